/*
 * Turns a QRCodeConfig into a styled QR code bitmap. generate encodes the message with ZXing into
 * a module matrix and paints the background. It then maps the modules to whole-pixel cell edges
 * and draws the data modules in an offscreen layer, where an optional gradient is applied. The
 * finder patterns, logo and text go on top, and the corners are clipped last. drawModules and
 * drawDetects both place cells from the shared xs and ys edge arrays, so they always line up.
 */
package com.selnotec.qrcode.widget.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 QRCodeConfig 画出带样式的二维码。
 * 定位点形状编号（detectInnerShape / detectOuterShape，对应 assets detect-inner、detect-outer 的 detect-N.png）：
 * 0 方形，1 圆角方形，2 圆形。
 */
public class QrCodeGenerator {

    /**
     * 返回 w x h 的 ARGB_8888 位图；msg 为空或编码失败时返回 null。
     */
    public Bitmap generate(QRCodeConfig config) {
        // config.mQRCodeOption, mDetectOption and mLogoOption are read without null checks, so the
        // caller must fill all three.
        QRCodeConfig.QRCodeOption option = config.mQRCodeOption;
        if (TextUtils.isEmpty(option.msg)) {
            return null;
        }
        ByteMatrix matrix;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // The UTF-8 hint lets text outside Latin-1, such as Chinese, be encoded. ZXing's
            // default byte encoding is ISO-8859-1.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A failed encode, for example text too long for the chosen error grade, is logged and
            // returns null, the same as an empty message.
            matrix = Encoder.encode(option.msg, option.errorGrade, hints).getMatrix();
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int w = option.w;
        int h = option.h;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // 背景：有背景图时居中裁剪铺满，否则用背景色
        Bitmap bg = option.bgBitmap;
        if (bg != null) {
            // The larger ratio makes the background cover the whole output, and the source
            // rectangle is the centred part of it. Example: an 800x600 background for a 400x400
            // code gives scale 0.667 and a 600x600 source square at x 100, y 0.
            float scale = Math.max(w / (float) bg.getWidth(), h / (float) bg.getHeight());
            int sw = Math.round(w / scale);
            int sh = Math.round(h / scale);
            int sx = (bg.getWidth() - sw) / 2;
            int sy = (bg.getHeight() - sh) / 2;
            canvas.drawBitmap(bg, new Rect(sx, sy, sx + sw, sy + sh), new Rect(0, 0, w, h), bitmapPaint);
        } else {
            canvas.drawColor(option.bgColor);
        }

        // 模块边界取整，相邻方块之间不留缝
        int n = matrix.getWidth();
        // The code square is the smaller side minus the padding on both sides, floored at 0 and
        // split into n cells of fractional size.
        float cell = Math.min(w, h) - 2 * option.padding;
        cell = Math.max(cell, 0) / n;
        int[] xs = new int[n + 1];
        int[] ys = new int[n + 1];
        for (int i = 0; i <= n; i++) {
            // The edges are rounded, not the cell size, so neighbouring cells share an edge.
            // Example: 400x400 with padding 20 and n 25 gives a cell of 14.4 and edges 20, 34, 49
            // … 380. Cells are then 14 or 15 px wide and the code is centred.
            xs[i] = Math.round((w - cell * n) / 2 + i * cell);
            ys[i] = Math.round((h - cell * n) / 2 + i * cell);
        }
        RectF code = new RectF(xs[0], ys[0], xs[n], ys[n]);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // A qrBlankColor of 0 leaves the background showing. Any other value fills the code
        // square, and this happens outside the layer so the gradient never touches it.
        if (option.qrBlankColor != 0) {
            paint.setColor(option.qrBlankColor);
            canvas.drawRect(code, paint);
        }
        // 先在图层上用前景色画数据模块，有渐变时再用 SRC_IN 把渐变铺到已画的模块上
        int layer = canvas.saveLayer(code, null);
        paint.setColor(option.qrColor);
        drawModules(canvas, matrix, xs, ys, option, paint);
        Shader gradient = createGradient(option, code);
        if (gradient != null) {
            paint.setShader(gradient);
            // SRC_IN keeps the gradient only where the layer already has module pixels, using
            // their coverage as a mask.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawRect(code, paint);
            paint.setShader(null);
            paint.setXfermode(null);
        }
        canvas.restoreToCount(layer);
        // The finder patterns are drawn after the layer, so they keep their own colours and get no
        // gradient. drawModules leaves their 7x7 areas empty for them.
        drawDetects(canvas, n, xs, ys, config.mDetectOption, paint);
        drawLogo(canvas, config.mLogoOption, w, h, bitmapPaint);
        drawText(canvas, config.mLogoOption, code, w, h);

        // 整图圆角，圆角外透明
        if (option.radius > 0) {
            Bitmap rounded = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Paint roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The finished bitmap becomes the shader of a rounded rectangle on a new transparent
            // bitmap, so the cut-off corners stay transparent.
            roundPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(rounded).drawRoundRect(new RectF(0, 0, w, h), option.radius, option.radius, roundPaint);
            // The unrounded bitmap is recycled once it has been copied, and the caller gets the
            // new one.
            bitmap.recycle();
            bitmap = rounded;
        }
        return bitmap;
    }

    /**
     * 渐变从 qrColor 到 gradientColor：1 椭圆（中心向外），2 水平，3 垂直，4 右上到左下，5 左上到右下。
     */
    private Shader createGradient(QRCodeConfig.QRCodeOption option, RectF r) {
        int from = option.qrColor;
        int to = option.gradientColor;
        Shader.TileMode clamp = Shader.TileMode.CLAMP;
        switch (option.gradientStyle) {
            case 1:
                // The radius is 0.71 of the width, just over half the square's diagonal, so the
                // gradient reaches the corners. RadialGradient rejects a radius of 0 or less,
                // which is why an empty code square gets a floor of 1.
                return new RadialGradient(r.centerX(), r.centerY(), Math.max(r.width() * 0.71f, 1), from, to, clamp);
            case 2:
                return new LinearGradient(r.left, r.top, r.right, r.top, from, to, clamp);
            case 3:
                return new LinearGradient(r.left, r.top, r.left, r.bottom, from, to, clamp);
            case 4:
                return new LinearGradient(r.right, r.top, r.left, r.bottom, from, to, clamp);
            case 5:
                return new LinearGradient(r.left, r.top, r.right, r.bottom, from, to, clamp);
            default:
                // Any other style, including 0, leaves the modules in plain qrColor.
                return null;
        }
    }

    /**
     * 数据模块（跳过三个定位点）：0 方块，1 圆点，2 液态（圆角并与右、下方的深色邻居相连），3 点图。
     */
    private void drawModules(Canvas canvas, ByteMatrix matrix, int[] xs, int[] ys,
                             QRCodeConfig.QRCodeOption option, Paint paint) {
        int n = matrix.getWidth();
        int style = option.qrStyle;
        // 点图只取透明度，用 paint 的颜色画
        Bitmap dot = style == 3 && option.mQRBitmap != null ? option.mQRBitmap.extractAlpha() : null;
        RectF r = new RectF();
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                if (matrix.get(x, y) != 1 || locate(x, y, n).detectedArea()) {
                    continue;
                }
                r.set(xs[x], ys[y], xs[x + 1], ys[y + 1]);
                if (style == 1) {
                    // A radius of 0.45 of the cell leaves a small gap between neighbouring dots.
                    canvas.drawCircle(r.centerX(), r.centerY(), r.width() * 0.45f, paint);
                } else if (style == 2) {
                    canvas.drawRoundRect(r, r.width() / 2, r.height() / 2, paint);
                    if (x + 1 < n && matrix.get(x + 1, y) == 1) {
                        // The bridge runs from this cell's centre to the right neighbour's centre,
                        // joining the two circles. The check x + 1 < n guarantees that xs[x + 2]
                        // exists.
                        canvas.drawRect(r.centerX(), r.top, (xs[x + 1] + xs[x + 2]) / 2f, r.bottom, paint);
                    }
                    if (y + 1 < n && matrix.get(x, y + 1) == 1) {
                        canvas.drawRect(r.left, r.centerY(), r.right, (ys[y + 1] + ys[y + 2]) / 2f, paint);
                    }
                } else if (dot != null) {
                    canvas.drawBitmap(dot, null, r, paint);
                } else {
                    canvas.drawRect(r, paint);
                }
            }
        }
        if (dot != null) {
            // This method made the alpha copy, so it is freed here.
            dot.recycle();
        }
    }

    /**
     * 所在的定位点（7x7），不在定位点内时为 NONE。
     */
    private static DetectLocation locate(int x, int y, int n) {
        // Finder patterns sit in the top-left, top-right and bottom-left corners only, so the
        // bottom-right corner counts as NONE.
        if (y < 7 && x < 7) {
            return DetectLocation.LT;
        } else if (y < 7 && x >= n - 7) {
            return DetectLocation.RT;
        } else if (y >= n - 7 && x < 7) {
            return DetectLocation.LD;
        }
        return DetectLocation.NONE;
    }

    /**
     * 定位点：外框（7x7 去掉 5x5，中间留白一圈）用外框色和形状，中心 3x3 用内部色和形状。
     */
    private void drawDetects(Canvas canvas, int n, int[] xs, int[] ys, QRCodeConfig.DetectOption option, Paint paint) {
        DetectLocation[] locations = {DetectLocation.LT, DetectLocation.RT, DetectLocation.LD};
        Path path = new Path();
        // EVEN_ODD makes the inner shape a hole in the outer one, which leaves a ring.
        path.setFillType(Path.FillType.EVEN_ODD);
        for (DetectLocation location : locations) {
            // A getPosition() of 1 moves the pattern to the last seven columns, and 2 moves it to
            // the last seven rows. Anything else keeps it at the top-left.
            int fx = location.getPosition() == 1 ? n - 7 : 0;
            int fy = location.getPosition() == 2 ? n - 7 : 0;
            // s is one module's width inside this pattern. It is taken from the rounded edges, so
            // it matches the drawn cells.
            float s = (xs[fx + 7] - xs[fx]) / 7f;
            path.reset();
            // The 7x7 outline gets a corner radius of two modules and the 5x5 hole gets one
            // module. Both corner arcs therefore share a centre, and a rounded ring stays exactly
            // one module thick at the corners too.
            addShape(path, new RectF(xs[fx], ys[fy], xs[fx + 7], ys[fy + 7]), option.detectOuterShape, 2 * s);
            addShape(path, new RectF(xs[fx + 1], ys[fy + 1], xs[fx + 6], ys[fy + 6]), option.detectOuterShape, s);
            paint.setColor(option.detectOuterColor);
            canvas.drawPath(path, paint);
            path.reset();
            addShape(path, new RectF(xs[fx + 2], ys[fy + 2], xs[fx + 5], ys[fy + 5]), option.detectInnerShape, s);
            paint.setColor(option.detectInnerColor);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Shape 1 is a rounded rectangle and 2 is an oval. Every other value, including 0, is a plain
     * rectangle, and radius is used only for shape 1.
     */
    private static void addShape(Path path, RectF r, int shape, float radius) {
        if (shape == 1) {
            path.addRoundRect(r, radius, radius, Path.Direction.CW);
        } else if (shape == 2) {
            path.addOval(r, Path.Direction.CW);
        } else {
            path.addRect(r, Path.Direction.CW);
        }
    }

    /**
     * logo 居中，宽 logoWidth 像素，高按比例；logoStyle 0 不画，1 原图，2 白边，3 圆角。
     */
    private void drawLogo(Canvas canvas, QRCodeConfig.LogoOption option, int w, int h, Paint paint) {
        Bitmap logo = option.logoBitmap;
        if (option.logoStyle == 0 || logo == null || option.logoWidth <= 0) {
            return;
        }
        float lw = option.logoWidth;
        // The height keeps the logo's aspect ratio, and the logo is centred on the whole bitmap,
        // not on the code square. Example: a 200x100 logo with logoWidth 80 in 400x400 gets an
        // 80x40 box from (160, 180) to (240, 220).
        float lh = lw * logo.getHeight() / logo.getWidth();
        RectF dst = new RectF((w - lw) / 2, (h - lh) / 2, (w + lw) / 2, (h + lh) / 2);
        if (option.logoStyle == 3) {
            BitmapShader shader = new BitmapShader(logo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // The matrix maps the whole logo onto dst, so the shader fills the rounded rectangle
            // with the scaled logo. The radius is a fifth of the shorter side, which is 8 px in
            // the example above.
            matrix.setRectToRect(new RectF(0, 0, logo.getWidth(), logo.getHeight()), dst, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            Paint roundPaint = new Paint(paint);
            roundPaint.setShader(shader);
            float radius = Math.min(lw, lh) / 5;
            canvas.drawRoundRect(dst, radius, radius, roundPaint);
            return;
        }
        if (option.logoStyle == 2) {
            // The white frame is a tenth of the logo width, at least 2 px. It is drawn first so
            // the logo covers its middle.
            float border = Math.max(2, lw / 10);
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.WHITE);
            canvas.drawRect(dst.left - border, dst.top - border, dst.right + border, dst.bottom + border, borderPaint);
        }
        // Style 1, and any other nonzero style, draws the logo as it is.
        canvas.drawBitmap(logo, null, dst, paint);
    }

    /**
     * 文字：textSize 按 300px 的图计算并随图片大小缩放（400px 的图上 16 约为 21px），描边宽度同样缩放。
     * 位置 中间（码的中心）、顶部（上边留白内，留白不够时贴图片顶边）、底部（下边留白内）。
     */
    private void drawText(Canvas canvas, QRCodeConfig.LogoOption option, RectF code, int w, int h) {
        String text = option.logoText;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        float scale = Math.min(w, h) / 300f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(option.textSize * scale);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float th = fm.descent - fm.ascent;
        float top;
        if (option.postion == QRCodeConfig.POSTION_TOP) {
            // The text is centred in the margin above the code and clamped to 0 when that margin
            // is shorter than the text. Example: code.top 40 and th 20 give top 10.
            top = Math.max(0, (code.top - th) / 2);
        } else if (option.postion == QRCodeConfig.POSTION_BOTTOM) {
            // The text is centred between code.bottom and h, clamped so it never runs past the
            // bottom edge.
            top = Math.min(h - th, (code.bottom + h - th) / 2);
        } else {
            top = (h - th) / 2;
        }
        float baseline = top - fm.ascent;
        if (option.textStroke != QRCodeConfig.STROKE_NO) {
            // The outline is drawn first and the fill over it, so only the outer part of the
            // stroke shows.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(option.strokeWidth * scale);
            paint.setColor(option.textStroke == QRCodeConfig.STROKE_WHITE ? Color.WHITE : Color.BLACK);
            canvas.drawText(text, w / 2f, baseline, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(option.textColor);
        canvas.drawText(text, w / 2f, baseline, paint);
    }
}
