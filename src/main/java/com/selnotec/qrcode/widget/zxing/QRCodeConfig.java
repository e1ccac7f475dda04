/*
 * Holds QR generation settings in three serializable groups (code, logo and detect options), each
 * created with its defaults when the config is built, so none starts out null.
 */
package com.selnotec.qrcode.widget.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.Serializable;

public class QRCodeConfig implements Serializable {
    public static class QRCodeOption implements Serializable {
        public Bitmap bgBitmap;
        // 大小 size 原始 raw 宽 width 高 height
        public Integer w=400; //二维码宽
        public Integer h=400; //二维码高
        public String msg; //二维码内容
        public int padding=22; //二维码留白
        public int radius = 0; //二维码圆角
        /**
         * H is ZXing's highest error-correction level, so the code still decodes with part of it
         * covered, for example by a logo.
         */
        public ErrorCorrectionLevel errorGrade = ErrorCorrectionLevel.H;
        /**
         * Colors are ARGB ints: 0xFF000000 is opaque black, and qrBlankColor 0 is fully
         * transparent.
         */
        public int qrColor=0xFF000000; //二维码内容颜色
        public int qrBlankColor=0; //二维码外颜色
        public int bgColor=0xFFFFFFFF; //背景颜色
        public int gradientColor = Color.BLACK;
        public int gradientStyle = 0;
        public int qrStyle = 0;
        public Bitmap mQRBitmap;
    }

    public static class LogoOption implements Serializable{
        public int logoWidth =50;
        public Bitmap logoBitmap;
        public int strokeWidth;
        public int logoStyle;
        public String logoText;
        public int textColor = Color.BLACK;
        public int textSize = 16;
        public int textStroke = 0;
        /**
         * Takes one of the POSTION_ constants and is middle by default.
         */
        public int postion = POSTION_MIDDLE;
    }

    public static class DetectOption implements Serializable {
        public int detectInnerColor =Color.BLACK;
        public int detectOuterColor = Color.BLACK;
        public int detectInnerShape = 0;
        public int detectOuterShape= 0;
        public DetectShape mQrcodeDetectShape = new DetectShape(0,0);
    }


    public QRCodeOption mQRCodeOption = new QRCodeOption();
    public LogoOption mLogoOption = new LogoOption();
    public DetectOption mDetectOption = new DetectOption();


    /**
     * POSTION_ values 0 to 2 place the logo, and STROKE_ values 0 to 2 pick none, white or black.
     */
    public static final int POSTION_MIDDLE  = 0;
    public static final int POSTION_TOP     = 1;
    public static final int POSTION_BOTTOM  = 2;
    public static final int STROKE_NO       = 0;
    public static final int STROKE_WHITE    = 1;
    public static final int STROKE_BLACK    = 2;
}
