/*
 * Runs one form-encoded POST on a new background thread and hands the outcome back through a
 * Handler on the main looper. The worker fills a JSONBase with code, msg and data from the body.
 * It then posts a Runnable that marks the request finished and calls the listener, unless cancel
 * came first. cancelled and finished are volatile because the worker, the main thread and callers
 * all touch them.
 */
package com.norrefen.netwok;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrefen.bean.JSONBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One POST of form parameters to the web API. The answer {"code":..,"msg":..,"data":..} reaches
 * the listener on the main thread; a cancelled request calls nothing.
 */
public class HTTPRequest {

    /**
     * The API's "code" of a successful answer.
     */
    public static final int CODE_OK = 0;

    private final String url;
    private final Map<String, String> params;
    private final ABSTaskListener listener;
    private volatile boolean cancelled;
    private volatile boolean finished;

    public HTTPRequest(String url, Map<String, String> params, ABSTaskListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    /**
     * Sends the request on its own thread.
     */
    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {

            @Override
            public void run() {
                final JSONBase<String> response = new JSONBase<String>();
                boolean ok = false;
                String body = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form().getBytes("UTF-8"));
                    out.close();
                    int status = conn.getResponseCode();
                    // From status 400 up the error stream is read, so a JSON error body from the
                    // API is still parsed for its msg.
                    body = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
                    conn.disconnect();
                    // Set before parsing, so if the body is not JSON the catch keeps this status
                    // text in place of the exception text.
                    response.setMsg("HTTP " + status);
                    JSONObject json = JSON.parseObject(body);
                    response.setCode(json.getIntValue("code"));
                    response.setMsg(json.getString("msg"));
                    // data is kept as JSON text, e.g. {"list":[...]} stays a string for the
                    // listener.
                    response.setData(json.getString("data"));
                    // Both must hold: HTTP 200 with code 1 gives false, carrying the API's own
                    // msg.
                    ok = status == HttpURLConnection.HTTP_OK && response.getCode() == CODE_OK;
                } catch (Exception e) {
                    // Only when no message was set yet, e.g. a failed connection gives the
                    // exception's text.
                    if (response.getMsg() == null) {
                        response.setMsg(e.toString());
                    }
                }
                final boolean isOk = ok;
                final String jsonObj = body;
                main.post(new Runnable() {

                    @Override
                    public void run() {
                        // Set even when cancelled, so isFinished turns true once the answer
                        // arrives either way.
                        finished = true;
                        if (!cancelled) {
                            listener.onTaskFinished(HTTPRequest.this, isOk, jsonObj,
                                    response.getData(), response.getMsg(), response);
                        }
                    }
                });
            }
        }).start();
    }

    public void cancel() {
        // Only stops the callback; the connection and parsing still run to their end.
        cancelled = true;
    }

    /**
     * True once the answer was handed on (or dropped, when cancelled).
     */
    public boolean isFinished() {
        return finished;
    }

    private String form() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are URL-encoded and joined in the map's order, e.g. page 1 and size
            // 1000 give page=1&size=1000.
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads 4096 bytes at a time until -1. Decoding UTF-8 only at the end keeps characters
        // that are split across chunks whole.
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
