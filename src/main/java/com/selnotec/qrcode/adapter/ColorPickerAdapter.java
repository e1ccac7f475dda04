/*
 * Shows color swatches where only one can be selected. Each ColorItem holds its color and a
 * selected flag inside the shared list. Binding shows the check mark for the selected item. A tap
 * clears every flag, marks the tapped item, reports its position and color to the listener, and
 * redraws all rows. A listener must be set with setOnColorSelectListener before the first tap,
 * because the click handler calls it without a null check.
 */
package com.selnotec.qrcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.views.ColorView;

import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorPickerHolder> {

    private Context context;
    private LayoutInflater inflater;
    public interface ColorSelectListener{
        void onColorSelected(int position, int color);
    }
    private ColorSelectListener listener;

    /**
     * The list is kept by reference, so selection flags changed here are visible to whoever
     * supplied the list.
     */
    private List<ColorItem> colors;
    public ColorPickerAdapter(List<ColorItem> colors, Context context){
        this.colors = colors;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(ColorPickerHolder holder, final int position) {
        final ColorItem item = colors.get(position);
        // The check mark is set on every bind because a recycled holder may still show the
        // previous row's state.
        if (item.selected){
            holder.checkMark.setVisibility(View.VISIBLE);
        }else {
            holder.checkMark.setVisibility(View.GONE);
        }
        holder.colorView.setBackgroundColor(item.color);
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 先将所有的颜色选择器都置为未选择
                for (ColorItem i: colors){
                    i.selected = false;
                }
                item.selected = true;
                listener.onColorSelected(position, item.color);
                // A full rebind is needed so the previously selected row also loses its check
                // mark.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ColorPickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dialog_color_picker, parent, false);
        return new ColorPickerHolder(view);
    }

    public void setOnColorSelectListener(ColorSelectListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public class ColorPickerHolder extends RecyclerView.ViewHolder{
        private ColorView colorView;
        private ImageView checkMark;

        public ColorPickerHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.view_item_dialog_color_picker);
            checkMark = itemView.findViewById(R.id.img_item_dialog_color_picker);
        }
    }

    /**
     * A plain mutable holder. The adapter changes selected directly, and color is an ARGB int used
     * as the swatch background.
     */
    public static class ColorItem{
        public int color;
        public boolean selected;
    }
}
