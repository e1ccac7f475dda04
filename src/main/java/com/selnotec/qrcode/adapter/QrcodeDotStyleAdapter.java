/*
 * Lists dot-style images from the "qrcodedots" asset folder. Each row decodes its file through
 * BitmapUtil, and a tap hands that bitmap to the listener. Position 0 reports null instead of its
 * bitmap, so receivers must handle a null choice. The count equals the folder listing, or 0 if
 * listing fails. The listener must be set with setListener before the first tap.
 */
package com.selnotec.qrcode.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.util.BitmapUtil;

import java.io.IOException;

public class QrcodeDotStyleAdapter extends RecyclerView.Adapter<QrcodeDotStyleAdapter.QrcodeDotStyleHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The names are used as AssetManager.list returns them, and that order decides which file sits
     * at position 0.
     */
    private String[] dotNames ;

    public interface DotStyleListener{
        void onDotSelected(Bitmap bitmap);
    }

    private DotStyleListener listener;

    public QrcodeDotStyleAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            dotNames = context.getAssets().list("qrcodedots");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(QrcodeDotStyleHolder holder, final int position) {
        // For example, a listed name "a.png" loads "qrcodedots/a.png". The bitmap is decoded on
        // every bind and captured for the click.
        final Bitmap bitmap = BitmapUtil.loadBitmapFromAssets(context, "qrcodedots" + "/" + dotNames[position]);
        holder.imageView.setImageBitmap(bitmap);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first listed entry always sends null rather than its bitmap, even though the
                // row still displays that image.
                if (position == 0)
                    listener.onDotSelected(null);
                else
                    listener.onDotSelected(bitmap);
            }
        });
    }

    @Override
    public QrcodeDotStyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_qrcode_dot_style, parent, false);
        return new QrcodeDotStyleHolder(view);
    }

    public void setListener(DotStyleListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // If the asset listing failed, the array stays null and the list is empty.
        if (dotNames == null)
            return 0;
        return dotNames.length;
    }

    public class QrcodeDotStyleHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public QrcodeDotStyleHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_item_qrcode_dot_style);
        }
    }
}
