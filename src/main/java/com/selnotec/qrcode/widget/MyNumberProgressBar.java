/*
 * Draws a horizontal progress line with the percentage text sitting at the end of the reached
 * part, followed by the unreached line. setProgress clamps the value and asks for a redraw,
 * onMeasure sizes the height to the text, and onDraw lays out the bar, the text and the gaps from
 * the current width.
 */
package com.selnotec.qrcode.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条，进度后面画出百分比数字，如 "45%"。
 */
public class MyNumberProgressBar extends View {
    private static final int REACHED_COLOR = 0xFF3498DB;
    private static final int UNREACHED_COLOR = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int progress;

    public MyNumberProgressBar(Context context) {
        this(context, null);
    }

    public MyNumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 0-100；负数（下载失败时传 -1）不改变进度。
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            return;
        }
        // Values over 100 are clamped to 100. postInvalidate lets this be called from a thread
        // other than the UI thread.
        this.progress = Math.min(progress, 100);
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The wanted height is the text height plus the vertical padding. resolveSize still lets
        // an exact or smaller height spec win.
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = progress + "%";
        float textWidth = paint.measureText(text);
        float gap = 4 * density;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // The bar excludes the text and a gap on each side of it, so at 100% the text ends one gap
        // before the right edge and no grey line is drawn. Example at density 2, width 300, no
        // padding and "45%" 24 px wide: gap is 8, barWidth is 260, reachedEnd is 117, the text
        // starts at 125, and the grey line runs from 157 to 300.
        float barWidth = right - left - textWidth - 2 * gap;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float reachedEnd = left + barWidth * progress / 100f;

        paint.setStrokeWidth(2 * density);
        paint.setColor(REACHED_COLOR);
        if (progress > 0) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, paint);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Subtracting the mean of ascent and descent centres the glyphs vertically on the line.
        canvas.drawText(text, reachedEnd + gap, centerY - (fm.ascent + fm.descent) / 2, paint);
        float unreachedStart = reachedEnd + textWidth + 2 * gap;
        if (unreachedStart < right) {
            paint.setColor(UNREACHED_COLOR);
            canvas.drawLine(unreachedStart, centerY, right, centerY, paint);
        }
    }
}
