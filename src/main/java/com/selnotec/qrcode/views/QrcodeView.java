/*
 * Shows a QR code in a View: setQrCodeConfig stores the config and invalidates, and every onDraw
 * recycles the previous bitmap, builds a new one from the shared QrCodeGenerator, and draws it
 * scaled to fit and centred. A null config, or a null result from the generator, leaves the view
 * blank.
 */
package com.selnotec.qrcode.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selnotec.qrcode.widget.zxing.QRCodeConfig;
import com.selnotec.qrcode.widget.zxing.QrCodeGenerator;

/**
 * 二维码预览：每次重绘都按当前配置重新生成，并等比缩放居中显示。
 */
public class QrcodeView extends View {
    private final QrCodeGenerator generator = new QrCodeGenerator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private QRCodeConfig config;
    private Bitmap bitmap;

    public QrcodeView(Context context) {
        super(context);
    }

    public QrcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setQrCodeConfig(QRCodeConfig config) {
        this.config = config;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap from the last pass is recycled first, so it is released even when this pass
        // ends up drawing nothing.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (config == null) {
            return;
        }
        bitmap = generator.generate(config);
        if (bitmap == null) {
            return;
        }
        // The smaller ratio makes the whole code fit. Example: a 400x400 bitmap in a 300x600 view
        // gives scale 0.75, which is a 300x300 square at left 0, top 150.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float bw = bitmap.getWidth() * scale;
        float bh = bitmap.getHeight() * scale;
        float left = (getWidth() - bw) / 2;
        float top = (getHeight() - bh) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + bw, top + bh), paint);
    }
}
