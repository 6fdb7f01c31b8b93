/*
 * Stand-in for FinalBitmap of the afinal library (net.tsz.afinal), which no registry serves: the
 * calls BitmapManager makes. display() shows the loading bitmap, fetches the URL on a pool of the
 * configured thread count, decodes it and sets it on the main thread, on an ImageView as its image
 * and on any other View as its background, or through the configured Displayer. It keeps no cache:
 * the cache sizes are accepted and unused, and each display fetches again.
 */
package net.tsz.afinal.bitmap.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The URL last asked for each view, so a recycled view only shows its latest image.
    private final Map<View, String> requested = new WeakHashMap<View, String>();
    private int threadSize = 1;
    private ExecutorService pool;
    private Displayer displayer;

    private FinalBitmap(Context context) {
        this.context = context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    /** Number of threads fetching at once; takes effect before the first display. */
    public FinalBitmap configBitmapLoadThreadSize(int size) {
        threadSize = size;
        return this;
    }

    public FinalBitmap configDiskCacheSize(int size) {
        return this;
    }

    public FinalBitmap configMemoryCacheSize(int size) {
        return this;
    }

    /** Shows every later result through displayer instead of setting it directly. */
    public FinalBitmap configDisplayer(Displayer displayer) {
        this.displayer = displayer;
        return this;
    }

    /** Call on the main thread. */
    public void display(View view, String url, Bitmap loading, Bitmap failed) {
        if (loading != null) {
            show(view, loading);
        }
        load(view, url, 0, 0, failed);
    }

    /** Loads the image scaled to width x height; the view keeps what it shows until then. */
    public void display(View view, String url, int width, int height) {
        load(view, url, width, height, null);
    }

    private void load(final View view, final String url, final int width, final int height, final Bitmap failed) {
        requested.put(view, url);
        if (pool == null) {
            pool = Executors.newFixedThreadPool(threadSize);
        }
        pool.execute(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null && width > 0 && height > 0) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    public void run() {
                        // Only this very request (same String) still counts for the view.
                        if (requested.get(view) != url) {
                            return;
                        }
                        requested.remove(view);
                        if (result != null) {
                            if (displayer != null) {
                                displayer.loadCompleted(view, result);
                            } else {
                                show(view, result);
                            }
                        } else if (displayer != null) {
                            displayer.loadFailed(view, failed);
                        } else if (failed != null) {
                            show(view, failed);
                        }
                    }
                });
            }
        });
    }

    private void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
