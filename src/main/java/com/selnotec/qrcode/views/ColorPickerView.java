/*
 * Touch color picker that holds the current color as HSV. onSizeChanged lays out the
 * saturation/value square and the hue bar, and onDraw paints both from hsv with markers at the
 * current values. onTouchEvent maps the finger position back into hsv, redraws and reports the new
 * color to the listener. setColor changes hsv from outside without notifying the listener.
 */
package com.selnotec.qrcode.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义颜色：左边饱和度/明度方块，右边竖向色相条，触摸选色。
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * svRect is the saturation/value square and hueRect is the hue bar, both in view pixels and
     * set only in onSizeChanged.
     */
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final float density;
    // hsv[0] 色相 0-360，hsv[1] 饱和度，hsv[2] 明度
    private final float[] hsv = {0f, 1f, 1f};
    /**
     * Chosen on ACTION_DOWN and kept through MOVE and UP, so a drag that starts on the hue bar
     * keeps changing hue even over the square.
     */
    private boolean trackingHue;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * density);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        // colorToHSV drops alpha, and HSVToColor rebuilds the color fully opaque, so the listener
        // always gets opaque colors.
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    private int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float pad = 8 * density;
        float barWidth = 24 * density;
        // With w=300, h=200 and density 1, pad is 8 and the bar is 24 wide. The square spans x
        // 8..260 and the bar x 268..292, both over y 8..192, leaving an 8 px gap between them.
        svRect.set(pad, pad, w - barWidth - 2 * pad, h - pad);
        hueRect.set(w - barWidth - pad, pad, w - pad, h - pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until the layout leaves room for the square, which also avoids a zero-size
        // gradient.
        if (svRect.width() <= 0 || svRect.height() <= 0) {
            return;
        }
        // 横向白色到纯色，再叠加竖向透明到黑色
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        paint.setShader(new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        // Color 0 is fully transparent, so the top keeps the first layer and the bottom turns
        // black, taking value from 1 at the top to 0 at the bottom.
        paint.setShader(new LinearGradient(0, svRect.top, 0, svRect.bottom, 0, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);

        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            // Stops at hues 0, 60 ... 300 and then 360 % 360 = 0, so the bar starts and ends on
            // the same hue and matches the 0..360 mapping in onTouchEvent.
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);

        // A black ring on bright, low-saturation areas and a white ring elsewhere keep the marker
        // visible.
        markerPaint.setColor(hsv[2] > 0.5f && hsv[1] < 0.5f ? Color.BLACK : Color.WHITE);
        // Inverse of the touch mapping. With s=0.5 and v=0.25 on a 252x184 square, the ring sits
        // 126 px from the left and 138 px from the top.
        float mx = svRect.left + hsv[1] * svRect.width();
        float my = svRect.top + (1 - hsv[2]) * svRect.height();
        canvas.drawCircle(mx, my, 6 * density, markerPaint);
        markerPaint.setColor(Color.BLACK);
        float hy = hueRect.top + hsv[0] / 360f * hueRect.height();
        // The hue marker reaches one dp past the bar on each side and is 4 dp tall.
        canvas.drawRect(hueRect.left - density, hy - 2 * density, hueRect.right + density, hy + 2 * density, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches from 8 dp left of the bar, inside the gap, count as hue, which widens
                // the bar's hit area; anything further left edits the square.
                trackingHue = x >= hueRect.left - 8 * density;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                break;
            default:
                // CANCEL and other actions are consumed without changing the color.
                return true;
        }
        if (trackingHue) {
            // Positions outside the bar are clamped, so dragging above it gives hue 0 and below
            // gives 360; halfway down gives 180.
            hsv[0] = clamp((y - hueRect.top) / hueRect.height()) * 360f;
        } else {
            hsv[1] = clamp((x - svRect.left) / svRect.width());
            // Value is inverted so the top of the square is brightest.
            hsv[2] = 1 - clamp((y - svRect.top) / svRect.height());
        }
        invalidate();
        if (listener != null) {
            // The listener is called on every DOWN, MOVE and UP, so it receives many calls during
            // one drag.
            listener.onColorChanged(getColor());
        }
        return true;
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
