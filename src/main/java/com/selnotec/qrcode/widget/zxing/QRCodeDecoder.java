/*
 * Decodes a QR code from a Bitmap: its pixels become a BitmapLuminanceSource, HybridBinarizer
 * turns them black and white, and a MultiFormatReader limited to QR_CODE reads the text, returning
 * null when nothing is found.
 */
package com.selnotec.qrcode.widget.zxing;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 解码类
 */

public class QRCodeDecoder {


    public static String decode(Bitmap bitmap) {
        String result = null;
        MultiFormatReader multiFormatReader = new MultiFormatReader();

        //解码的参数
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>(2);
        // 可以解析的编码类型
        Vector<BarcodeFormat> decodeFormats = new Vector<>();
        //如果没有支持可以解码的码 则默认添加二维码
        if (decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();

            // 这里设置可扫描的类型，只支持二维码
            decodeFormats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
        }

        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        multiFormatReader.setHints(hints);

        try {
            //解码
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap)));
            Result rawResult = multiFormatReader.decodeWithState(binaryBitmap);
            Log.i("解析结果", rawResult.getText());
            result = rawResult.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
