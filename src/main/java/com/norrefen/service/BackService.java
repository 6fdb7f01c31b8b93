/*
 * Binder callers put frames in one shared queue, and connect starts a sender thread. That thread
 * opens the socket, then starts a reader thread and drains the queue, so frames queued before
 * connect wait until the link is up. Replies and failures from both threads go to the Handler
 * given to connect. The closed flag and the synchronized methods let only the first failure close
 * the link and tell the screen.
 */
package com.norrefen.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.norrefen.app.MyPreference;
import com.norrefen.app.R;
import com.norrefen.common.SysConvert;
import com.norrefen.ui.fragment.AppActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The TCP link to the splicer (PROTOCOL.md). Queued frames go out in order, each followed by its
 * delay; every reply frame reaches the screen's handler as its comma-joined hex text.
 */
public class BackService extends Service {

    /**
     * A reply frame; obj is its text, e.g. "5A,03,D0,F4,01,A5".
     */
    public static final int MSG_REPLY = 1;

    /**
     * The splicer could not be reached, or the link dropped.
     */
    public static final int MSG_LINK_FAILED = 2;

    private static final int CONNECT_TIMEOUT_MS = 3000;

    /**
     * Unbounded, so add never blocks the caller; frames leave in insertion order.
     */
    private final LinkedBlockingQueue<Frame> messageBox = new LinkedBlockingQueue<Frame>();

    private final LinkBinder binder = new LinkBinder();

    private Handler screen;

    private Socket socket;

    private Thread sender;

    /**
     * Set once by close and never cleared; it decides whether a failure still needs reporting.
     */
    private volatile boolean closed;

    private static class Frame {
        final byte[] bytes;
        final int delayMs;

        Frame(byte[] bytes, int delayMs) {
            this.bytes = bytes;
            this.delayMs = delayMs;
        }
    }

    /**
     * The service as the screen sees it.
     */
    public class LinkBinder extends Binder implements IBackService {

        @Override
        public void addToMessageBox(byte[] frame, int delayMs) {
            messageBox.add(new Frame(frame, delayMs));
        }

        /**
         * Opens the link; replies and link failures go to screen.
         */
        public void connect(Handler screen) {
            BackService.this.connect(screen);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void connect(Handler screen) {
        this.screen = screen;
        final String host = MyPreference.get(this, "SPLICER_HOST", getString(R.string.splicer_host));
        final int port = MyPreference.get(this, "SPLICER_PORT", getResources().getInteger(R.integer.splicer_port));
        socket = new Socket();
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A timeout or refused connection throws IOException here and goes to
                    // linkFailed; the caller of connect never waits for it.
                    socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                    linked();
                    // The reader starts only once the socket is connected.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            readReplies();
                        }
                    }, "splicer-replies").start();
                    OutputStream out = socket.getOutputStream();
                    while (true) {
                        Frame frame = messageBox.take();
                        out.write(frame.bytes);
                        out.flush();
                        // Pacing: with a delay of 200, the next frame leaves no sooner than 200 ms
                        // after this one; a delay of 0 sends it at once.
                        Thread.sleep(frame.delayMs);
                    }
                } catch (IOException e) {
                    linkFailed();
                } catch (InterruptedException e) {
                    // closing
                }
            }
        }, "splicer-link");
        sender.start();
    }

    /**
     * Reads {@code 5A LEN CMD DATA... A5} frames, LEN counting CMD and DATA.
     */
    private void readReplies() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                // Bytes before a 0x5A start byte are dropped one by one, so the reader resyncs
                // after noise.
                if (in.readUnsignedByte() != 0x5A) {
                    continue;
                }
                int length = in.readUnsignedByte();
                // LEN 3 gives a 6-byte array: 5A and 03 first, then readFully fills index 2 to 5
                // with CMD, two DATA bytes and the end byte.
                byte[] frame = new byte[length + 3];
                frame[0] = 0x5A;
                frame[1] = (byte) length;
                in.readFully(frame, 2, length + 1);
                screen.obtainMessage(MSG_REPLY, SysConvert.toHexText(frame, frame.length)).sendToTarget();
            }
        } catch (IOException e) {
            linkFailed();
        }
    }

    private synchronized void linked() {
        // If close ran while the socket was connecting, the flag stays false.
        AppActivity.IsConnectedToAI = !closed;
    }

    private synchronized void linkFailed() {
        // Both threads can fail together, since closing the socket also breaks the reader; only
        // the first call sends MSG_LINK_FAILED.
        if (!closed) {
            close();
            screen.sendEmptyMessage(MSG_LINK_FAILED);
        }
    }

    private synchronized void close() {
        closed = true;
        AppActivity.IsConnectedToAI = false;
        // A null sender means connect never ran, so there is no socket either.
        if (sender != null) {
            // The interrupt wakes the sender from take or sleep. Closing the socket makes the
            // blocked reader throw, and its linkFailed then stays silent because closed is set.
            sender.interrupt();
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }
}
