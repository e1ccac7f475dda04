// Stand-in for the app's config/update server and WeChat's QR lookup: serves the config file, files from a folder, and QR PNGs made from an account ID.
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

public class StubServer {
    // The QR content for an account: a WeChat-style profile link built from the ID.
    public static final String QR_PREFIX = "http://weixin.qq.com/r/";

    private final int port;
    private final File configFile;
    private final File filesDir;
    private HttpServer server;

    public StubServer(int port, File configFile, File filesDir) {
        this.port = port;
        this.configFile = configFile;
        this.filesDir = filesDir;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/appconfig")) {
            // 每次请求都重新读取，测试可随时修改配置
            send(ex, configFile.isFile() ? Files.readAllBytes(configFile.toPath()) : null, "text/plain; charset=utf-8");
        } else if (path.equals("/qr/code")) {
            String id = query(ex.getRequestURI().getRawQuery(), "username");
            send(ex, id.isEmpty() ? null : qrPng(QR_PREFIX + id), "image/png");
        } else {
            File file = new File(filesDir, path.substring(1));
            boolean ok = !path.contains("..") && file.isFile();
            send(ex, ok ? Files.readAllBytes(file.toPath()) : null, contentType(path));
        }
    }

    private static void send(HttpExchange ex, byte[] body, String type) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String contentType(String path) {
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static String query(String rawQuery, String key) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith(key + "=")) return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static byte[] qrPng(String content) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300,
                    Collections.singletonMap(EncodeHintType.MARGIN, 4));
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        s.start();
        System.out.println("StubServer listening on http://127.0.0.1:" + args[0] + "/");
    }
}
