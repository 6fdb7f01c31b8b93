/*
 * Runs one records sync per start command. The fetch goes through HttpRequestManager. The listener
 * parses the list on the main thread, a worker thread writes the spreadsheet and marks the first
 * sync done, and a post back to the main thread toasts and stops. Each way out calls stopSelf with
 * its own startId, so an earlier start finishing does not stop the service while a later one still
 * runs.
 */
package com.norrefen.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.norrefen.app.R;
import com.norrefen.bean.JSONBase;
import com.norrefen.bean.Record_Version1;
import com.norrefen.common.UIHelper;
import com.norrefen.netwok.ABSTaskListener;
import com.norrefen.netwok.HTTPRequest;
import com.norrefen.netwok.Net;
import com.norrefen.ui.WriteExcelTest;
import com.norrefen.utils.HttpRequestManager;

import org.json.JSONObject;

import java.util.List;

/**
 * Syncs the fusion records: fetches page 1 (up to 1000) from the web API, writes them to the
 * spreadsheet off the main thread, records that the first sync is done and stops. Toasts tell the
 * outcome only when the intent's "skip_messages" is false (absent counts as true).
 */
public class AutoSyncService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Null because the service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent gives no messages.
        final boolean showMessages = intent != null && !intent.getBooleanExtra("skip_messages", true);
        final Handler main = new Handler(Looper.getMainLooper());
        HTTPRequest req = Net.getFusionlist(getApplicationContext(), 1, "1000", new ABSTaskListener() {

            @Override
            public void onTaskFinished(HTTPRequest request, boolean isOk, String jsonObj, String datastr,
                                       String message, JSONBase<String> response) {
                final List<Record_Version1> records;
                try {
                    if (!isOk) {
                        // A failed request goes into the same catch as a bad body, so the toast
                        // shows the request's message, e.g. "HTTP 500" or the API's msg.
                        throw new Exception(message);
                    }
                    // The records sit under "list" in the data text; a missing key makes org.json
                    // throw into the catch.
                    records = JSON.parseArray(new JSONObject(datastr).getString("list"), Record_Version1.class);
                } catch (Exception e) {
                    if (showMessages) {
                        UIHelper.ToastMessage(AutoSyncService.this, getString(R.string.sync_failed, e.getMessage()));
                    }
                    stopSelf(startId);
                    return;
                }
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The spreadsheet write runs off the main thread; records is final so this
                        // thread can read it.
                        WriteExcelTest.writeExcel(records);
                        PrefStore.setFirstSyncDone(AutoSyncService.this);
                        main.post(new Runnable() {

                            @Override
                            public void run() {
                                if (showMessages) {
                                    UIHelper.ToastMessage(AutoSyncService.this,
                                            getString(R.string.sync_done, records.size()));
                                }
                                // stopSelf with a startId stops the service only when this was the
                                // latest start.
                                stopSelf(startId);
                            }
                        });
                    }
                }).start();
            }
        });
        HttpRequestManager.getAppManager(this).addHTTPRequest(req);
        // Not sticky: if the process is killed, the sync is not restarted until something starts
        // it again.
        return START_NOT_STICKY;
    }
}
