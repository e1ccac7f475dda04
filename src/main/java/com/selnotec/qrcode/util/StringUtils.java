/*
 * Minimal blocking HTTP GET that returns the body as UTF-8 text, plus an emptiness check. It
 * performs network I/O, so Android requires calling it off the main thread.
 */
package com.selnotec.qrcode.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StringUtils {

    /**
     * GET 请求 url，返回 UTF-8 文本；失败或非 200 时返回 null
     */
    public static String httpGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any other status, such as 204 or 404, returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            // The whole body is buffered before decoding, so a multi-byte UTF-8 character split
            // across two reads stays intact.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Timeouts, malformed URLs and I/O errors all give null, the same as a non-200 answer.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
