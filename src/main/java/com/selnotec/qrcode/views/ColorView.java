/*
 * View's own background paints the fill before onDraw, and onDraw only strokes the one-dp outline
 * on top of it.
 */
package com.selnotec.qrcode.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 色块：颜色由 setBackgroundColor 设置，外加一圈细灰边，白色也看得见。
 */
public class ColorView extends View {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFCCCCCC);
        // One dp converted to pixels, e.g. a 3 px stroke at density 3.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centered on its path, so insetting by half the width keeps the whole line
        // inside the view; at 3 px the rectangle runs from 1.5 to width - 1.5.
        float half = borderPaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
    }
}
