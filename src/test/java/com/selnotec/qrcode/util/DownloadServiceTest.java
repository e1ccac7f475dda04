/*
 * Runs DownloadService under Robolectric against a local test server that serves an APK, and
 * checks both the progress it reports and the file it writes. The service is built with the URL in
 * its Intent, then bound, then given a listener that appends each percentage to a list. The test
 * waits through idleUntil until 100 has been reported, so it relies on the download finishing.
 */
package com.selnotec.qrcode.util;

import static com.selnotec.qrcode.AppTestSupport.idleUntil;
import static com.selnotec.qrcode.activity.MainActivityTest.serveApk;
import static com.selnotec.qrcode.activity.MainActivityTest.url;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selnotec.qrcode.AppTestSupport.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule
    public Server server = new Server();

    @Test
    public void reportsRisingPercentagesUpTo100AndLeavesTheFile() throws Exception {
        byte[] apk = serveApk(server.folder.getRoot());
        server.start("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("url", url("qrcode.apk"));
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        List<Integer> seen = new ArrayList<>();
        service.onBind(intent);
        service.setProgressListener(seen::add);
        idleUntil(() -> seen.contains(100));
        // More than two values rules out a jump straight to 100, and strictly rising values mean
        // no percentage is reported twice.
        assertTrue(seen.toString(), seen.size() > 2 && seen.get(0) >= 0);
        for (int i = 1; i < seen.size(); i++) {
            assertTrue(seen.toString(), seen.get(i) > seen.get(i - 1));
        }
        assertEquals(100, (int) seen.get(seen.size() - 1));
        // The file at downloadDir/fileName is compared byte for byte with the served APK, so a
        // partial file fails.
        assertArrayEquals(apk, Files.readAllBytes(new File(DownloadService.downloadDir, DownloadService.fileName).toPath()));
    }
}
