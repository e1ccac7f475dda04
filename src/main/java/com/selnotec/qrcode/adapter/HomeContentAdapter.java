/*
 * Shows home menu entries from a HomeMenuEnum array, each row displaying the entry's title and
 * icon. A tap reports the row position to an optional listener, which can index the same array to
 * find which entry was chosen. Display order is array order, and the array length is the item
 * count.
 */
package com.selnotec.qrcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.bean.HomeMenuEnum;

public class HomeContentAdapter extends RecyclerView.Adapter<HomeContentAdapter.HomeContentHolder> {

    private Context context;
    private LayoutInflater inflater;
    private HomeMenuEnum[] menus;

    public interface HomeItemClickListener{
        void onItemClick(int position);
    }

    private HomeItemClickListener listener;
    public HomeContentAdapter(Context context, HomeMenuEnum[] menus){
        this.context = context;
        this.menus = menus;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(HomeContentHolder holder, final int position) {
        // The position indexes the array directly, so menus[position] is the entry the listener's
        // position refers to.
        HomeMenuEnum menu = menus[position];
        holder.title.setText(menu.getTitle());
        holder.icon.setImageResource(menu.getDrawableId());
        // The listener is set on the whole row, so a tap anywhere in it counts, not just on the
        // icon.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public HomeContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_home_content, parent, false);
        return new HomeContentHolder(view);
    }

    public void setOnItemClickListener(HomeItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Each row's id is its position, which stays consistent as long as the array is not reordered
     * while it is displayed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list.
        if (menus == null)
            return 0;
        return menus.length;
    }

    public class HomeContentHolder extends RecyclerView.ViewHolder{
        private RelativeLayout container;
        private ImageView icon;
        private TextView title;
        public HomeContentHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_item_home_content);
            icon = itemView.findViewById(R.id.img_item_home_content);
            title = itemView.findViewById(R.id.tv_item_home_content);
        }
    }
}
