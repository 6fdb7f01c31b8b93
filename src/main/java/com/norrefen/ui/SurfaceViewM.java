/*
 * startMSurface reads the host and preview port and starts a worker thread. On each turn, that
 * thread fetches and draws the preview image, fetches the battery text and posts it, sends message
 * 0 to the handler, and sleeps. The static pauseFetchImage flag skips the fetches and the message
 * but keeps the loop sleeping. setIsRunning(false) ends the loop at its next test. Each
 * startMSurface call starts a new thread.
 */
package com.norrefen.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.litesuits.android.log.Log;
import com.norrefen.app.MyPreference;
import com.norrefen.app.R;
import com.norrefen.common.Consts;
import com.norrefen.service.IBackService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The splicer's live preview. A worker loop fetches the preview frame and the battery level from
 * the splicer's HTTP side (settings SPLICER_HOST and SPLICER_PREVIEW_PORT), draws the frame and
 * gives the handler a message each turn so CoreControl's steps run.
 */
public class SurfaceViewM extends SurfaceView {
    private static final String TAG = SurfaceViewM.class.getSimpleName();

    /** While true the loop neither fetches nor steps; shared by every SurfaceViewM. */
    public static volatile boolean pauseFetchImage = false;
    /**
     * Volatile so a write from the UI thread reaches the worker's loop test; startMSurface sets it
     * true before starting the thread, so the first test passes.
     */
    private volatile boolean isRunning;

    public SurfaceViewM(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * False ends the loop after its current turn.
     */
    public void setIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    /**
     * Starts the loop, one turn every Consts.UpdateTime_300ms. The battery text is set on the
     * handler's thread.
     */
    public void startMSurface(Activity activity, IBackService service, final Handler handler, final TextView battery) {
        String host = MyPreference.get(activity, "SPLICER_HOST", activity.getString(R.string.splicer_host));
        int port = MyPreference.get(activity, "SPLICER_PREVIEW_PORT", activity.getResources().getInteger(R.integer.splicer_preview_port));
        final String base = "http://" + host + ":" + port;
        isRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunning) {
                    if (!pauseFetchImage) {
                        try {
                            // The preview comes first; if it fails, the battery fetch is skipped
                            // for this turn and the text keeps its old value.
                            drawFrame(fetch(base + "/preview"));
                            // Trimmed so a trailing newline does not land before the percent sign,
                            // e.g. "87\n" shows as 87%.
                            final String level = new String(fetch(base + "/battery"), "UTF-8").trim();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    battery.setText(level + "%");
                                }
                            });
                        } catch (IOException e) {
                            Log.e(TAG, "preview: " + e);
                        }
                        // Sent even after an IOException, so the handler's steps keep running
                        // while the HTTP side is down; it is skipped only while paused.
                        handler.sendEmptyMessage(0);
                    }
                    try {
                        // A turn lasts this sleep plus the time of both fetches.
                        Thread.sleep(Consts.UpdateTime_300ms);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, TAG).start();
    }

    private void drawFrame(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Data that does not decode as an image draws nothing this turn.
        if (bitmap == null) {
            return;
        }
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        // lockCanvas gives null while the surface is not ready, e.g. before it is created or after
        // it is destroyed.
        if (canvas == null) {
            return;
        }
        // A null source rect takes the whole bitmap, scaled to fill the canvas without keeping its
        // aspect ratio.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        holder.unlockCanvasAndPost(canvas);
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each fetch waits at most Consts.UpdateTime_3s to connect and the same between reads, so
        // a stuck splicer delays a turn rather than hanging the loop.
        connection.setConnectTimeout(Consts.UpdateTime_3s);
        connection.setReadTimeout(Consts.UpdateTime_3s);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // In finally so the connection is released on errors too, including the IOException
            // getInputStream throws for an HTTP error status.
            connection.disconnect();
        }
    }
}
