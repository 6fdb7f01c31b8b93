/*
 * Stand-in for the product's web API (the app's setting "API_BASE_URL"), on a loopback port:
 *   POST /api/checkUpdate        -> the version, APK URL and features it was started with
 *   POST /api/adpic              -> {"ad_pic": URL of the picture it serves}
 *   POST /api/fusionlist         -> page (from 1) of size records of its records JSON file,
 *                                   HTTP 500 when that file cannot be read
 *   POST /api/validate_electrode -> success while pre_counts < total_counts, else a message
 *   GET  /files/app.apk, /files/ad.png -> the APK file it was given, a PNG it drew itself
 *                                   (the APK with its length, or chunked after sendApkLength(false))
 * Answers are {"code":0|1|500,"msg":..,"data":..}. JDK only.
 */
package com.norrefen.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public class WebApiStandIn {

    private final HttpServer server;
    private final String version;
    private final File apk;
    private final String features;
    private final File records;
    private final byte[] picture;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private volatile boolean apkLength = true;

    /**
     * Starts serving on the loopback port (0: any free one).
     */
    public WebApiStandIn(int port, String version, File apk, String features, File records) throws IOException {
        this.version = version;
        this.apk = apk;
        this.features = features;
        this.records = records;
        BufferedImage image = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillRect(0, 0, 16, 8);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        picture = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The API base URL to give the app.
     */
    public String baseUrl() {
        return root() + "/api/";
    }

    /**
     * How many requests the path got.
     */
    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    /**
     * Whether the APK goes out with a Content-Length; without one it is sent chunked.
     */
    public void sendApkLength(boolean on) {
        apkLength = on;
    }

    public void stop() {
        server.stop(0);
    }

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        switch (path) {
            case "/api/checkUpdate":
                json(ex, 200, 0, "ok", "{\"a_ver\":" + q(version) + ",\"a_uri\":" + q(root() + "/files/app.apk")
                        + ",\"a_features\":" + q(features) + "}");
                break;
            case "/api/adpic":
                json(ex, 200, 0, "ok", "{\"ad_pic\":" + q(root() + "/files/ad.png") + "}");
                break;
            case "/api/fusionlist":
                fusionlist(ex, p);
                break;
            case "/api/validate_electrode":
                validate(ex, p);
                break;
            case "/files/app.apk":
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()), apkLength);
                break;
            case "/files/ad.png":
                send(ex, 200, "image/png", picture);
                break;
            default:
                json(ex, 404, 404, "no such call: " + path, "null");
        }
    }

    private void fusionlist(HttpExchange ex, Map<String, String> p) throws IOException {
        List<String> all;
        try {
            all = objects(new String(Files.readAllBytes(records.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            json(ex, 500, 500, "records unavailable", "null");
            return;
        }
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int size = Integer.parseInt(p.getOrDefault("size", "20"));
        int from = Math.min(all.size(), (page - 1) * size);
        List<String> list = all.subList(from, Math.min(all.size(), from + size));
        json(ex, 200, 0, "ok", "{\"page\":" + page + ",\"size\":" + size + ",\"total\":" + all.size()
                + ",\"list\":[" + String.join(",", list) + "]}");
    }

    private void validate(HttpExchange ex, Map<String, String> p) throws IOException {
        int used;
        int total;
        try {
            used = Integer.parseInt(p.get("pre_counts"));
            total = Integer.parseInt(p.get("total_counts"));
        } catch (NumberFormatException e) {
            json(ex, 200, 1, "counts must be numbers", "null");
            return;
        }
        if (used < total) {
            json(ex, 200, 0, "ok", "{\"remaining\":" + (total - used) + "}");
        } else {
            json(ex, 200, 1, "electrode " + p.get("elec_id") + " used up: " + used + " of " + total, "null");
        }
    }

    /**
     * The top-level {...} elements of a JSON array, as text.
     */
    private static List<String> objects(String array) {
        List<String> out = new ArrayList<>();
        int depth = 0;
        int start = 0;
        boolean inString = false;
        for (int i = 0; i < array.length(); i++) {
            char c = array.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' && depth++ == 0) {
                start = i;
            } else if (c == '}' && --depth == 0) {
                out.add(array.substring(start, i + 1));
            }
        }
        return out;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void json(HttpExchange ex, int status, int code, String msg, String data) throws IOException {
        send(ex, status, "application/json; charset=utf-8",
                ("{\"code\":" + code + ",\"msg\":" + q(msg) + ",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        send(ex, status, type, body, true);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, boolean sized) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, sized ? body.length : 0);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Args: port version apkFile features recordsJson, e.g.
     * 8090 1.1 app.apk "Faster sync" stubs/data/records.json
     */
    public static void main(String[] args) throws IOException {
        WebApiStandIn s = new WebApiStandIn(Integer.parseInt(args[0]), args[1], new File(args[2]), args[3],
                new File(args[4]));
        System.out.println("Web API stand-in at " + s.baseUrl());
    }
}
