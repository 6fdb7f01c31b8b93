/*
 * Wraps one FinalBitmap loader that displays images from URLs into views, using a shared default
 * bitmap as both the loading image and the failure image. The constructor sets the loader's thread
 * count and cache sizes, and a static helper maps drawable names to resource ids.
 */
package com.norrefen.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.tsz.afinal.bitmap.display.Displayer;
import net.tsz.afinal.bitmap.display.FinalBitmap;

public class BitmapManager {

	private FinalBitmap finalBitmap;
	private Bitmap defaultBmp;

	public static int getIdentifier(Context mContext, String drawableImageName) {
		int imgid = mContext.getResources().getIdentifier(drawableImageName, "drawable", mContext.getPackageName());
		// Resources.getIdentifier returns 0 when no drawable has that name, so callers get -1
		// instead.
		if (imgid <= 0) {
			imgid = -1;
		}
		return imgid;
	}

	public BitmapManager(Context context, Bitmap def) {
		defaultBmp = def;
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configBitmapLoadThreadSize(10);
		finalBitmap.configDiskCacheSize(1024 * 10);
		finalBitmap.configMemoryCacheSize(1024 * 5);
	}

	public FinalBitmap getFinalBitmap() {
		return finalBitmap;
	}

	public void loadBitmap(String url, ImageView imageView) {
		finalBitmap.display(imageView, url, defaultBmp, defaultBmp);
	}

	public void loadBitmap(String url, ImageView imageView, Displayer dis) {
		// The displayer is set on the shared loader before the display call rather than passed
		// with it.
		finalBitmap.configDisplayer(dis);
		finalBitmap.display(imageView, url, defaultBmp, defaultBmp);
	}

	public void loadBitmap(String url, TextView imageView) {
		finalBitmap.display(imageView, url, defaultBmp, defaultBmp);
	}

	public void loadBitmap(String url, View view) {
		finalBitmap.display(view, url, defaultBmp, defaultBmp);
	}

	public void loadBitmap(String uri, View imageView, int imageWidth, int imageHeight) {
		finalBitmap.display(imageView, uri, imageWidth, imageHeight);
	}
}
