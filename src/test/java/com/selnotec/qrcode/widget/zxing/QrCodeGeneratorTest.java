/*
 * Generates QR bitmaps from many QRCodeConfig variants and decodes each one back with
 * QRCodeDecoder, so every styling option is checked to leave the code readable. A second test
 * checks output size, padding, corner rounding and the null result for an empty message against
 * single pixel values.
 */
package com.selnotec.qrcode.widget.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.selnotec.qrcode.util.BitmapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QrCodeGeneratorTest {

    /**
     * Mixes non-ASCII text with a path and a query, so the round trip covers more than plain
     * ASCII.
     */
    private static final String MSG = "https://example.com/二维码?id=42";
    private final QrCodeGenerator generator = new QrCodeGenerator();

    private static QRCodeConfig config() {
        QRCodeConfig config = new QRCodeConfig();
        config.mQRCodeOption.msg = MSG;
        return config;
    }

    /**
     * Fails, labelled with what, unless the decoded text equals MSG, and returns the bitmap for
     * further pixel checks.
     */
    private Bitmap decodes(QRCodeConfig config, String what) {
        Bitmap bitmap = generator.generate(config);
        assertEquals(what, MSG, QRCodeDecoder.decode(bitmap));
        return bitmap;
    }

    @Test
    public void everyStyleDecodesBackToTheContent() {
        decodes(config(), "default");
        for (int style = 0; style <= 3; style++) {
            QRCodeConfig c = config();
            c.mQRCodeOption.qrStyle = style;
            // Every module style is run with the same dot image loaded from assets.
            c.mQRCodeOption.mQRBitmap = BitmapUtil.loadBitmapFromAssets(RuntimeEnvironment.getApplication(), "qrcodedots/dot1.png");
            decodes(c, "module style " + style);
        }
        for (int gradient = 1; gradient <= 5; gradient++) {
            QRCodeConfig c = config();
            c.mQRCodeOption.gradientStyle = gradient;
            // Odd gradient styles use green and even ones use red.
            c.mQRCodeOption.gradientColor = gradient % 2 == 0 ? 0xFFFF0000 : 0xFF008800;
            decodes(c, "gradient " + gradient);
        }
        for (int inner = 0; inner <= 2; inner++) {
            for (int outer = 0; outer <= 2; outer++) {
                QRCodeConfig c = config();
                c.mDetectOption.detectInnerShape = inner;
                c.mDetectOption.detectOuterShape = outer;
                decodes(c, "finder " + inner + "/" + outer);
            }
        }
        // A solid, non-square 30x20 logo is drawn at logoWidth 80 in each logo style, and the code
        // must still decode.
        Bitmap logo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFF3366CC);
        for (int style = 1; style <= 3; style++) {
            QRCodeConfig c = config();
            c.mLogoOption.logoBitmap = logo;
            c.mLogoOption.logoStyle = style;
            c.mLogoOption.logoWidth = 80;
            decodes(c, "logo style " + style);
        }
        for (int position = 0; position <= 2; position++) {
            QRCodeConfig c = config();
            // Caption text with a white stroke of width 4 is tried at each postion from 0 to 2.
            c.mLogoOption.logoText = "扫一扫";
            c.mLogoOption.postion = position;
            c.mLogoOption.textStroke = QRCodeConfig.STROKE_WHITE;
            c.mLogoOption.strokeWidth = 4;
            decodes(c, "caption " + position);
        }
    }

    @Test
    public void sizeMarginAndCornersFollowTheConfig() {
        QRCodeConfig c = config();
        c.mQRCodeOption.w = 360;
        c.mQRCodeOption.h = 300;
        Bitmap bitmap = decodes(c, "360x300");
        assertEquals(360, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());

        c = config();
        c.mQRCodeOption.padding = 40;
        c.mQRCodeOption.bgColor = 0xFFFFF0D0;
        bitmap = decodes(c, "padding");
        // Column 399 as the last pixel implies a 400-pixel default size, so with padding 40 the
        // diagonal and the right edge stay background, and (41,41) is the first black module.
        for (int i = 0; i < 40; i++) {
            assertEquals(0xFFFFF0D0, bitmap.getPixel(i, i));
            assertEquals(0xFFFFF0D0, bitmap.getPixel(399 - i, 200));
        }
        assertEquals(Color.BLACK, bitmap.getPixel(41, 41));

        // Reuses the padded config: the corners turn fully transparent while the top-edge midpoint
        // keeps the background colour.
        c.mQRCodeOption.radius = 30;
        bitmap = decodes(c, "radius");
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(0, Color.alpha(bitmap.getPixel(399, 399)));
        assertEquals(0xFFFFF0D0, bitmap.getPixel(200, 0));

        // An empty message yields null rather than a bitmap.
        c.mQRCodeOption.msg = "";
        assertNull(generator.generate(c));
    }
}
