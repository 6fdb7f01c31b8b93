package com.norrefen.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.TextView;

import com.norrefen.service.IBackService;

public class SurfaceViewM extends SurfaceView {
    public static boolean pauseFetchImage = false;
    public SurfaceViewM(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setIsRunning(boolean isRunning) { }
    public void startMSurface(Activity activity, IBackService service, Handler handler, TextView battery) { }
}
