/*
 * Lists the caller's integer text sizes as tappable labels. A tap passes the size value itself,
 * not its position, to the listener. The listener must be set with setOnTextSizeSelectListener
 * before the first tap, because the click calls it without a null check.
 */
package com.selnotec.qrcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.qrcode.R;

import java.util.List;

public class QrCodeTextSizeAdapter extends RecyclerView.Adapter<QrCodeTextSizeAdapter.QrCodeTextSizeHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<Integer> sizes;

    public interface TextSizeListener{
        void onTextSizeSelected(int size);
    }

    public QrCodeTextSizeAdapter(List<Integer> sizes, Context context) {
        this.sizes = sizes;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private TextSizeListener listener;

    @Override
    public void onBindViewHolder(QrCodeTextSizeHolder holder, final int position) {
        // Adding "" turns the number into a String. Passing the int directly to setText would
        // treat it as a string resource id.
        holder.textView.setText(sizes.get(position) + "");
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is read from the list again when clicked, so
                // a list such as [12, 14, 16] reports 14 for the second label.
                listener.onTextSizeSelected(sizes.get(position));
            }
        });
    }

    @Override
    public QrCodeTextSizeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_qrcode_text_size, parent, false);
        return new QrCodeTextSizeHolder(view);
    }

    public void setOnTextSizeSelectListener(TextSizeListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if (sizes != null)
            return sizes.size();
        return 0;
    }

    public class QrCodeTextSizeHolder extends RecyclerView.ViewHolder{

        private TextView textView;
        public QrCodeTextSizeHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_item_qrcode_text_size);
        }
    }
}
