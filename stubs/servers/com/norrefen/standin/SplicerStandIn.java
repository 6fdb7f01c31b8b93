/*
 * Stand-in for the fibre splicer's TCP link (../shared/PROTOCOL.md), the machine BackService talks
 * to. It takes frames 5A 4A LEN CMD DATA... A5 on loopback, logs each one (and keeps them for
 * frames()), keeps every value written and answers reads from what it holds, starting from values
 * of its own. Writes and commands get no reply.
 *
 * Reads: D0/D1/D2 (heat time, discharge strength, discharge time; sets stored when value ==
 * check), D8 byte and word keys (written by D9), 44 electrode change times, 48 serial, 49 welding
 * times, C1 firmware version. Commands of the settings and parameters tabs, logged only: 91/93
 * mode, 96 screen saving, 98 push-rod release, 9A motor run, 9D save, 46 angle reset; and of the
 * auto tab (CoreControl): 92 accuracy (1 high, 0 normal), 94 discharge correction start, 95 work
 * continue, 97 welding continue. The preview and battery are SplicerPreviewServer, beside this file.
 *
 * Start: java com.norrefen.standin.SplicerStandIn [port [previewPort]]   (defaults 8080 and 8081,
 * the app's splicer_port and splicer_preview_port); it starts SplicerPreviewServer too.
 */
package com.norrefen.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplicerStandIn {

    private final ServerSocket server;
    /** Values by read command: D0, D1, D2, 44, 49, C1. */
    private final Map<Integer, Integer> values = new ConcurrentHashMap<>();
    /** Parameters by D8/D9 key. */
    private final Map<Integer, Integer> params = new ConcurrentHashMap<>();
    private final List<String> frames = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private volatile String serial = "S150417007";

    public SplicerStandIn(int port) throws IOException {
        values.put(0xD0, 4500);
        values.put(0xD1, 1556);
        values.put(0xD2, 500);
        values.put(0x44, 36);
        values.put(0x49, 1234);
        values.put(0xC1, 200);
        params.put(0xA0, 50);
        params.put(0xA2, 60);
        params.put(0xAC, 28);
        params.put(0xAD, 28);
        params.put(0xB1, 23);
        params.put(0xB2, 114);
        params.put(0xB3, 140);
        params.put(0xB5, 0xFF);
        params.put(0xB6, 40);
        params.put(0xB7, 30);
        params.put(0xB8, 52);
        params.put(0xD5, 681);
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "splicer-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Every frame received so far, as "5A,4A,03,D0,00,00,A5". */
    public List<String> frames() {
        return frames;
    }

    public Integer value(int command) {
        return values.get(command);
    }

    public void setValue(int command, int value) {
        values.put(command, value);
    }

    public Integer param(int key) {
        return params.get(key);
    }

    public void setParam(int key, int value) {
        params.put(key, value);
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /** Stops listening and drops every link. */
    public void close() throws IOException {
        server.close();
        for (Socket client : clients) {
            client.close();
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket client = server.accept();
                clients.add(client);
                Thread link = new Thread(() -> serve(client), "splicer-stand-in-link");
                link.setDaemon(true);
                link.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            while (true) {
                if (in.readUnsignedByte() != 0x5A || in.readUnsignedByte() != 0x4A) {
                    continue;
                }
                int length = in.readUnsignedByte();
                byte[] frame = new byte[length + 4];
                frame[0] = 0x5A;
                frame[1] = 0x4A;
                frame[2] = (byte) length;
                in.readFully(frame, 3, length + 1);
                String hex = hex(frame);
                frames.add(hex);
                System.out.println("splicer got " + hex);
                byte[] reply = answer(frame);
                if (reply != null) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // link closed
        }
    }

    /** The reply to one frame, or null. */
    private byte[] answer(byte[] frame) {
        int length = frame[2] & 0xFF;
        int command = frame[3] & 0xFF;
        int[] data = new int[length - 1];
        for (int i = 0; i < data.length; i++) {
            data[i] = frame[i + 4] & 0xFF;
        }
        switch (command) {
            case 0xD0:
            case 0xD1:
            case 0xD2:
                if (data.length == 4) {
                    int value = data[0] | data[1] << 8;
                    if (value == (data[2] | data[3] << 8)) {
                        values.put(command, value);
                    }
                    return null;
                }
                return word(command, values.get(command));
            case 0xD8: {
                int value = params.getOrDefault(data[0], 0);
                return data[1] == 2 ? reply(command, data[0], 2, value >> 8, value) : reply(command, data[0], 1, value);
            }
            case 0xD9:
                params.put(data[0], data[1] == 2 ? data[2] << 8 | data[3] : data[2]);
                return null;
            case 0x44:
                return reply(command, values.get(command));
            case 0x48: {
                byte[] text = serial.getBytes(StandardCharsets.US_ASCII);
                int[] ascii = new int[text.length];
                for (int i = 0; i < text.length; i++) {
                    ascii[i] = text[i];
                }
                return reply(command, ascii);
            }
            case 0x49:
            case 0xC1:
                return word(command, values.get(command));
            default:
                return null;
        }
    }

    private static byte[] word(int command, int value) {
        return reply(command, value, value >> 8);
    }

    /** 5A LEN CMD DATA... A5, LEN counting CMD and DATA. */
    private static byte[] reply(int command, int... data) {
        byte[] reply = new byte[data.length + 4];
        reply[0] = 0x5A;
        reply[1] = (byte) (data.length + 1);
        reply[2] = (byte) command;
        for (int i = 0; i < data.length; i++) {
            reply[i + 3] = (byte) data[i];
        }
        reply[reply.length - 1] = (byte) 0xA5;
        return reply;
    }

    private static String hex(byte[] frame) {
        StringBuilder text = new StringBuilder();
        for (byte b : frame) {
            text.append(text.length() == 0 ? "" : ",").append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }

    public static void main(String[] args) throws Exception {
        SplicerStandIn splicer = new SplicerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("splicer stand-in on 127.0.0.1:" + splicer.getPort());
        SplicerPreviewServer.main(new String[]{args.length > 1 ? args[1] : "8081"});
        Thread.currentThread().join();
    }
}
