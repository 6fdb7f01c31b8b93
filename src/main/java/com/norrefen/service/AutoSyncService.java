package com.norrefen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AutoSyncService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }
}
