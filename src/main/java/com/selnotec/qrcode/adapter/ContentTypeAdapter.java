/*
 * Shows a row of content-type icons where only one can be selected. Selection is stored as the
 * checked flag on each ContentItem and shown through the ImageView's selected state. A tap checks
 * only the tapped item, rebinds every row, and then passes the position to an optional listener.
 */
package com.selnotec.qrcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.bean.ContentItem;

import java.util.List;

public class ContentTypeAdapter extends RecyclerView.Adapter<ContentTypeAdapter.ContentTypeHolder> {

    public interface ContentTypeListener{
        void onTypeSelected(int position);
    }

    private ContentTypeListener listener;

    private Context context;
    private List<ContentItem> items;
    private LayoutInflater inflater;
    public ContentTypeAdapter(Context context, List<ContentItem> items){
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(ContentTypeHolder holder, final int position) {
        final ContentItem contentItem = items.get(position);
        holder.imageView.setImageResource(contentItem.getIconRes());
        // The selected state lets a state-list drawable show the chosen icon differently. It is
        // set on every bind so recycled holders do not keep stale state.
        holder.imageView.setSelected(contentItem.isChecked());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ContentItem item: items){
                    // The comparison uses identity (==), so only the exact tapped object is
                    // checked, even if other items have equal contents.
                    if (contentItem == item){
                        item.setChecked(true);
                    }else {
                        item.setChecked(false);
                    }
                }
                // Rows are refreshed before the listener runs, so the new selection is already on
                // screen when the callback fires.
                notifyDataSetChanged();
                if (listener != null){
                    listener.onTypeSelected(position);
                }
            }
        });
    }

    @Override
    public ContentTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_content_type,parent,false);
        return new ContentTypeHolder(view);
    }

    public void setOnTypeSelectListener(ContentTypeListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        if (items == null)
            return 0;
        return items.size();
    }

    public class ContentTypeHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        public ContentTypeHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_item_content_type);
        }
    }
}
