/*
 * Runs the app end to end as a manual launch. It starts StubServer on port 18080 with the files
 * under stubs/server and opens SplashActivity from a launcher intent. For about five seconds it
 * keeps idling the main looper, replacing the current activity with any screen of this package
 * that it opens. The last screen reached, with any showing dialog drawn over it, is saved as
 * target/screen.png and the path is printed.
 */
package com.selnotec.qrcode;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selnotec.qrcode.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

/**
 * The README's start command (not part of `mvn test`): starts the stand-in server, launches the app
 * from its launcher intent under Robolectric, follows the screens it opens, and writes a PNG of the
 * screen (the front activity and any dialog on top) to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(18080, new File("stubs/server/config.txt"), new File("stubs/server/files"));
        server.start();
        // The server is stopped in finally, so a failed launch does not leave port 18080 bound.
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.selnotec.qrcode", SplashActivity.class.getName());
            Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            // 50 rounds of 100 ms real time let background threads, such as network calls, finish
            // between idles. One started intent is taken per round.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                shadowOf(getMainLooper()).idle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                ComponentName target = next == null ? null : next.getComponent();
                // Screens of other packages, and intents without a component, are ignored, and the
                // current activity stays.
                if (target != null && target.getPackageName().equals("com.selnotec.qrcode")) {
                    Class<? extends Activity> type = Class.forName(target.getClassName()).asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(type, next).setup().get();
                }
            }
            File png = new File("target/screen.png").getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(png)) {
                screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ": " + png);
        } finally {
            server.stop();
        }
    }

    private static Bitmap screen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor's size, and so the PNG's size, follows the screen qualifiers in the Config
        // annotation.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // A translucent black wash imitates the dimming behind a dialog, and then the dialog's
            // own decor is centred on the canvas.
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        return bitmap;
    }
}
