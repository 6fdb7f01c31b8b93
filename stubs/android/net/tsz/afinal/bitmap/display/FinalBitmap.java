package net.tsz.afinal.bitmap.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class FinalBitmap {
    public static FinalBitmap create(Context context) { return new FinalBitmap(); }
    public FinalBitmap configBitmapLoadThreadSize(int size) { return this; }
    public FinalBitmap configDiskCacheSize(int size) { return this; }
    public FinalBitmap configMemoryCacheSize(int size) { return this; }
    public FinalBitmap configDisplayer(Displayer displayer) { return this; }
    public void display(View view, String url, Bitmap loading, Bitmap failed) { }
    public void display(View view, String url, int width, int height) { }
}
