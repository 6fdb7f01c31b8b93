/*
 * Stand-in for the HTTP side of the fibre splicer, which the app's preview (SurfaceViewM) reads
 * over Wi-Fi: GET /preview answers a plain PNG frame it draws itself (one solid colour), GET
 * /battery the battery percentage it holds, as text. It counts the frames fetched.
 * Start: java com.norrefen.standin.SplicerPreviewServer [port]   (default 8081; 0 = any free port)
 */
package com.norrefen.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class SplicerPreviewServer {

    private final HttpServer server;
    private final byte[] frame;
    private final AtomicInteger framesFetched = new AtomicInteger();
    private volatile int battery = 80;

    public SplicerPreviewServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x20, 0x60, 0xA0));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        frame = png.toByteArray();
        server.createContext("/preview", exchange -> {
            framesFetched.incrementAndGet();
            send(exchange, "image/png", frame);
        });
        server.createContext("/battery", exchange ->
                send(exchange, "text/plain", String.valueOf(battery).getBytes(StandardCharsets.UTF_8)));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void setBattery(int percent) {
        battery = percent;
    }

    public int getFramesFetched() {
        return framesFetched.get();
    }

    public static void main(String[] args) throws IOException {
        SplicerPreviewServer server = new SplicerPreviewServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        server.start();
        System.out.println("SplicerPreviewServer on 127.0.0.1:" + server.getPort());
    }
}
