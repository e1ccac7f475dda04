/*
 * Offers shape images from one of two asset folders, chosen by the inner flag: "detect-inner" or
 * "detect-outer". The row count comes from the folder listing. Each row, however, loads its image
 * by position as detect-<position>.png, so a folder with n files must name them detect-0.png
 * through detect-(n-1).png. Tapping a row sends its position to the listener, which must be set
 * with setListener before the first tap.
 */
package com.selnotec.qrcode.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.qrcode.R;

import java.io.IOException;
import java.io.InputStream;

public class QrcodeDetectShapeAdapter extends RecyclerView.Adapter<QrcodeDetectShapeAdapter.QrCodeDetectStyleHolder> {

    private Context context;
    private LayoutInflater inflater;
    private DetectShapeListener listener;
    /**
     * Only the array's length is used; the file names in it never build a path.
     */
    private String[] shapeNames;
    /**
     * This is set only when listing succeeds. If the listing throws, both fields stay null and
     * getItemCount returns 0, so binding never runs.
     */
    private String assetDir;


    public QrcodeDetectShapeAdapter(Context context, boolean inner) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inner) {
            try {
                shapeNames = context.getAssets().list("detect-inner");
                assetDir = "detect-inner";
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                shapeNames = context.getAssets().list("detect-outer");
                assetDir = "detect-outer";
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBindViewHolder(QrCodeDetectStyleHolder holder, final int position) {
        try {
            AssetManager assetManager = context.getAssets();
            // The path is built from the position. For example, position 3 in inner mode opens
            // "detect-inner/detect-3.png", whatever order the listing returned.
            InputStream in = assetManager.open(assetDir + "/detect-" + position + ".png");
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // The stream is closed after decoding, and the bitmap is decoded synchronously on each
            // bind.
            in.close();
            holder.imageView.setImageBitmap(bitmap);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShapeSelected(position);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public QrCodeDetectStyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_qrcode_detect_style, parent, false);
        return new QrCodeDetectStyleHolder(view);
    }

    public void setListener(DetectShapeListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        if (shapeNames == null)
            return 0;
        return shapeNames.length;
    }

    public class QrCodeDetectStyleHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public QrCodeDetectStyleHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_item_qrcode_detect_style);
        }
    }

    public interface DetectShapeListener {
        void onShapeSelected(int position);
    }
}
