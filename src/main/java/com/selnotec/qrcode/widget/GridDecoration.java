/*
 * Spaces the items of a grid RecyclerView. getItemOffsets converts the dp spacing to pixels on
 * every call and splits each column gap between the two items beside it, so every cell loses the
 * same width.
 */
package com.selnotec.qrcode.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距（dp）：horizontal 为列间距，vertical 为行间距，各列宽度相同，四周不留边。
 */
public class GridDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;

    public GridDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = parent.getResources().getDisplayMetrics().density;
        int h = Math.round(horizontal * density);
        int v = Math.round(vertical * density);
        // The parent must use a GridLayoutManager, because any other layout manager fails this
        // cast.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Example: spanCount 3 and h 30 give the columns (left, right) offsets of (0, 20), (10,
        // 10) and (20, 0). Every cell gives up 20 px and each gap is 30.
        outRect.left = column * h / spanCount;
        outRect.right = h - (column + 1) * h / spanCount;
        outRect.top = position >= spanCount ? v : 0;
    }
}
