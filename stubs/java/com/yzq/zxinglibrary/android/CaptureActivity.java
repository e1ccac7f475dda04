// Stand-in for the yzq zxing camera scanner (not served by Maven Central): decodes what the camera "sees", the file <external files>/camera/scan.png.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.selnotec.qrcode.widget.zxing.QRCodeDecoder;

import java.io.File;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No camera opens, unlike the library; a missing or undecodable file gives RESULT_CANCELED
        // with no extra.
        File frame = new File(getExternalFilesDir(null), "camera/scan.png");
        Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
        String text = bitmap == null ? null : QRCodeDecoder.decode(bitmap);
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
        }
        finish();
    }
}
