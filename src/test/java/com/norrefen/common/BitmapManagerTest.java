/*
 * Exercises BitmapManager against a local HTTP server that serves a 5 by 3 PNG. An ImageView and a
 * plain View get the default bitmap at once, then get the fetched image once background work and
 * the main looper have run. After the server stops, a Displayer passed in receives the default
 * bitmap through loadFailed. The polling helper alternates idling the main looper with short
 * sleeps, so that results posted from worker threads get delivered.
 */
package com.norrefen.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import net.tsz.afinal.bitmap.display.Displayer;

@RunWith(RobolectricTestRunner.class)
public class BitmapManagerTest {

    @Test
    public void loadsFromUrlWithDefaultWhileLoadingAndOnFailure() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
        Context c = RuntimeEnvironment.getApplication();
        Bitmap def = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        BitmapManager manager = new BitmapManager(c, def);
        ImageView image = new ImageView(c);
        View panel = new View(c);
        try {
            manager.loadBitmap(url, image);
            // The requested 10 by 6 size shows up in the background bitmap: its height is 6 rather
            // than the source height of 3.
            manager.loadBitmap(url, panel, 10, 6);
            // The default bitmap is shown before any download can have finished.
            assertSame(def, bitmap(image.getDrawable()));
            waitFor(() -> bitmap(image.getDrawable()) != def && panel.getBackground() != null);
            assertEquals(5, bitmap(image.getDrawable()).getWidth());
            assertEquals(6, bitmap(panel.getBackground()).getHeight());
        } finally {
            server.stop(0);
        }
        // The server has stopped, so this load must fail.
        Bitmap[] failed = new Bitmap[1];
        manager.loadBitmap(url, image, new Displayer() {
            public void loadCompleted(View view, Bitmap bitmap) { }
            public void loadFailed(View view, Bitmap bitmap) { failed[0] = bitmap; }
        });
        assertSame(def, bitmap(image.getDrawable()));
        waitFor(() -> failed[0] != null);
        assertSame(def, failed[0]);

        // getIdentifier answers -1 for a name that has no matching resource.
        assertEquals(-1, BitmapManager.getIdentifier(c, "no_such_picture"));
    }

    private static Bitmap bitmap(Drawable d) {
        return ((BitmapDrawable) d).getBitmap();
    }

    /**
     * Gives up quietly after 300 rounds of about 10 ms each, and leaves the assertions that follow
     * to report the timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
