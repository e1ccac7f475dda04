/*
 * Adds the same fixed spacing around every RecyclerView item, and converts the dp values to pixels
 * once in the constructor.
 */
package com.selnotec.qrcode.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距：vertical、horizontal 单位 dp，分别加在每项的上下、左右两侧。
 */
public class CommonDecoration extends RecyclerView.ItemDecoration {
    private final int vertical;
    private final int horizontal;

    public CommonDecoration(Context context, int vertical, int horizontal) {
        float density = context.getResources().getDisplayMetrics().density;
        // The value is rounded to whole pixels, so 5 dp becomes 10 px at density 2.0. Each item
        // gets this margin on both sides, so two neighbours end up twice that far apart.
        this.vertical = Math.round(vertical * density);
        this.horizontal = Math.round(horizontal * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(horizontal, vertical, horizontal, vertical);
    }
}
