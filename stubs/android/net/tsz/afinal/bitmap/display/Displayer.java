/*
 * Stand-in for the Displayer of the afinal library (net.tsz.afinal), which no registry serves:
 * a minimal interface of our own through which FinalBitmap shows a loaded or failed image.
 */
package net.tsz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

public interface Displayer {

    /** Shows the bitmap loaded for view. Runs on the main thread. */
    void loadCompleted(View view, Bitmap bitmap);

    /** Shows the failure bitmap (may be null) when loading failed. Runs on the main thread. */
    void loadFailed(View view, Bitmap failed);
}
