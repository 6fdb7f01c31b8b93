/*
 * Runs the home screen: on creation it asks for runtime permissions, clears the log, starts
 * AutoSyncService and fills a grid whose four handled taps set the inherited currentCheckIndex and
 * open the matching screen. On resume it may check for an app update and request an image URL
 * through Net.adpic, which a background thread downloads, writes to internal storage and records
 * in BitmapCacheDB. Resume can also jump straight to ChooseWIFIAct in fast mode and show a
 * connection-failed dialog when the static flag asks for it. Requests go through the shared
 * HttpRequestManager, and getDatasTest hands fetched records to WriteExcelTest for a spreadsheet
 * export.
 */
package com.norrefen.ui;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.norrefen.adapter.HomepageGridAdapter;
import com.norrefen.app.AppContext;
import com.norrefen.app.MyPreference;
import com.norrefen.app.R;
import com.norrefen.bean.BitmapCacheBean;
import com.norrefen.bean.JSONBase;
import com.norrefen.bean.Record_Version1;
import com.norrefen.common.DeviceUtil;
import com.norrefen.common.FileUtils;
import com.norrefen.common.MediaPlayerUtils;
import com.norrefen.common.UIHelper;
import com.norrefen.common.UpdateManager;
import com.norrefen.database.BitmapCacheDB;
import com.norrefen.netwok.ABSTaskListener;
import com.norrefen.netwok.HTTPRequest;
import com.norrefen.netwok.Net;
import com.norrefen.service.AutoSyncService;
import com.norrefen.service.PrefStore;
import com.norrefen.ui.base.BaseFragment;
import com.norrefen.ui.fragment.AppActivity;
import com.norrefen.ui.widget.CustomProgressDialog;
import com.norrefen.utils.HttpRequestManager;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends AppActivity {

    /*
     * 请求获取位置权限
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    /*
     * 请求读取外部存储权限
     */
    private static final int PERMISSION_REQUEST_READ_EXTERNAL_STORAGE = 2;
    /*
     * 请求写入外部存储权限
     */
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    private final String TAG = "MainActivity";
    /**
     * Static, so it is shared by every instance; onResume shows the connection-failed dialog when
     * it is true and clears it first, so the dialog appears once per setting.
     */
    public static boolean isShowConnectFailed = false;

    /**
     * The service starts without waiting for the permission answer, because askPermissions only
     * shows a dialog and returns at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        askPermissions();
        // A failure while clearing the log is only printed, so the screen still loads.
        try {
            FileUtils.clearLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Start sync service
        Intent intent = new Intent(this, AutoSyncService.class);
        // Only the first sync sends skip_messages=false; later starts send the intent with no such
        // extra.
        if (PrefStore.isFirstSync(this)) {
            intent.putExtra("skip_messages", false);
        }
        startService(intent);

        // Grid labels come from a string array resource; the click switch handles positions 0 to 3
        // and ignores any other position.
        String[] array = getResources().getStringArray(
                R.array.main_activity_gridview_item);
        HomepageGridAdapter homepageGridAdapter = new HomepageGridAdapter(
                this, array);
        GridView homepage_gridView = (GridView) findViewById(R.id.homepage_gridView);
        homepage_gridView.setAdapter(homepageGridAdapter);
        homepage_gridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // currentCheckIndex is always position + 1; for example tapping position 2
                        // sets 3 and opens ReadRecordAct.
                        switch (position) {
                            case 0:
                                currentCheckIndex = 1;
                                startActivity(ChooseWIFIAct.class);
                                break;
                            case 1:
                                currentCheckIndex = 2;
                                startActivity(StudyOperationAct.class);
                                break;
                            case 2:
                                currentCheckIndex = 3;
                                startActivity(ReadRecordAct.class);
                                break;
                            case 3:
                                currentCheckIndex = 4;
                                startActivity(AftersalesServiceAct.class);
                                break;
                            default:
                                break;
                        }

                    }
                });

        DeviceUtil.getLanguage(this);
    }

    /**
     * Returns null when the asset cannot be opened or the decode yields nothing; an IOException is
     * only printed.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Decodes p1.jpg from assets at full size (sample size 1) and does not keep the bitmap; the
     * log lines only mark how far it got.
     */
    private void test2() {
        Resources r = this.getResources();
        Log.e("TAG", "111111111111111");
        InputStream inputstream = null;
        try {
            Log.e("TAG", "7777777");
            inputstream = r.getAssets().open("p1.jpg");
            BitmapFactory.Options options = new BitmapFactory.Options();
            Log.e("TAG", "666666666");
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            BitmapFactory.decodeStream(inputstream, null,
                    options);
            Log.e("TAG", "55555555555");
            Log.e("TAG", "4444444444444");

        } catch (Exception e) {
            Log.e("TAG", "33333333333333");
            e.printStackTrace();
        }
        Log.e("TAG", "222222222222");
    }

    /**
     * Kept so a dialog left open from an earlier resume can be dismissed before a new one replaces
     * it.
     */
    private AlertDialog connectFailedDialog;

    /**
     * Asks for page 1 with a page size of 1000 and stores the shared manager in mHttpReqMgr, so
     * cancelling the progress dialog cancels this request through mCancelListener.
     */
    private void getDatasTest() {
        mHttpReqMgr = HttpRequestManager.getAppManager();
        CustomProgressDialog.show(this, mCancelListener);
        String countOfPage = "1000";
        int currentPage = 1;
        HTTPRequest req = Net.getFusionlist(getApplicationContext(),
                currentPage, countOfPage, new ABSTaskListener() {

                    @Override
                    public void onTaskFinished(HTTPRequest request,
                                               boolean isOk, String jsonObj, String datastr,
                                               String message, JSONBase<String> response) {
                        if (isOk) {
                            try {
                                JSONObject json = new JSONObject(datastr);
                                // Records sit under the list key of the data string; a missing key
                                // or malformed JSON throws and is only printed.
                                String list = json.getString("list");
                                final List<Record_Version1> records = JSON.parseArray(
                                        list, Record_Version1.class);
                                if (records != null && records.size() > 0) {
                                    // Writing the spreadsheet is file I/O, so it runs on its own
                                    // thread; the progress dialog is closed here only when the
                                    // list is empty.
                                    new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            WriteExcelTest.writeExcel(records);
                                        }
                                    }).start();
                                } else {
                                    CustomProgressDialog.finish();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On failure the message carried in response is shown as a long toast.
                            UIHelper.ToastMessage(MainActivity.this,
                                    response.getMsg(), Toast.LENGTH_LONG);
                        }
                    }
                });

        mHttpReqMgr.addHTTPRequest(req);
    }

    /**
     * Cancels every request held by mHttpReqMgr, which getDatasTest assigns before it shows the
     * dialog that uses this listener.
     */
    DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mHttpReqMgr.cancelAllHttpRequest();
        }
    };

    /**
     * Cleared after the first fast-mode redirect, so coming back to this screen does not redirect
     * again.
     */
    private boolean isAutoRedirect = true;
    /**
     * Cleared on the first qualifying resume, which limits the update check and image fetch to
     * once per activity instance.
     */
    private boolean isUpdate = true;

    @Override
    protected void onResume() {
        super.onResume();

        boolean isFastMode = MyPreference.get(this, "IS_FAST_MODE", false);
        boolean isShowMsg = false;
        String account = "";
        int updatestate = 1;
        Toast showToast = null;
        // Runs only while the inherited IsConnectedToAI is false; isUpdate is cleared before the
        // calls, so later resumes skip them even if they fail.
        if (!IsConnectedToAI && isUpdate) {
            isUpdate = false;
            UpdateManager.getUpdateManager().checkAppUpdate(this, showToast, isShowMsg, account, updatestate);
            getImageData();
        }

        // The redirect needs all three: the app-wide flag, this instance not having redirected
        // yet, and the IS_FAST_MODE preference, which defaults to false.
        if (AppContext.appContextIsAutoRedirect) {
            if (isAutoRedirect) {
                if (isFastMode) {
                    isAutoRedirect = false;
                    currentCheckIndex = 1;
                    startActivity(ChooseWIFIAct.class);
                }
            }
        }

        if (isShowConnectFailed) {
            isShowConnectFailed = false;
            try {
                // An earlier dialog is dismissed first so two do not stack; a fresh builder is
                // made each time.
                if (connectFailedDialog == null) {
                    connectFailedDialog = new AlertDialog(this).builder();
                } else {
                    connectFailedDialog.dismiss();
                    connectFailedDialog = new AlertDialog(this).builder();
                }
                connectFailedDialog.setTitle(getString(R.string.hint))
                        .setMsg(getString(R.string.connecte_is_faild_reset));
                // Not cancelable, so the user has to tap the positive button, whose handler does
                // no work of its own.
                connectFailedDialog.setCancelable(false);
                connectFailedDialog.setPositiveButton(getString(R.string.sure),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Null until getDatasTest assigns the shared manager; getImageData and validate_electrode use
     * their own local reference instead.
     */
    private HttpRequestManager mHttpReqMgr;

    /**
     * The reply's data string must hold ad_pic; the download runs on a new thread because
     * getImageSave opens a network connection, which Android does not allow on the main thread.
     */
    private void getImageData() {
        HttpRequestManager httpReqMgr = HttpRequestManager.getAppManager();
        HTTPRequest req = Net.adpic(getApplicationContext(),
                new ABSTaskListener() {
                    @Override
                    public void onTaskFinished(HTTPRequest request,
                                               boolean isOk, String jsonObj, String datastr,
                                               String message, JSONBase<String> response) {
                        if (isOk) {
                            try {
                                JSONObject json = new JSONObject(datastr);
                                final String ad_pic = json.getString("ad_pic");
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        getImageSave(ad_pic);
                                    }
                                }).start();

                                if (LANG.equalsIgnoreCase("cn_ZH")) {

                                } else {

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        httpReqMgr.addHTTPRequest(req);
    }

    /**
     * Blocks while downloading, so it is run off the main thread. The image is downloaded and
     * decoded before the cache check, and a bitmap that fails to decode (null) leaves the cache
     * untouched.
     */
    public void getImageSave(String ad_pic) {
        InputStream inputstream = null;
        HttpURLConnection conn = null;
        try {
            URL imageUrl = null;

            try {
                imageUrl = new URL(ad_pic);
                conn = (HttpURLConnection) imageUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                inputstream = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputstream);

                if (bitmap != null) {

                    BitmapCacheBean bitmapCacheBean = BitmapCacheDB.get(this);
                    // The key comparison ignores case, so a cached key that differs from ad_pic
                    // only in letter case counts as the same image and nothing is written.
                    if (bitmapCacheBean == null
                            || !bitmapCacheBean.getKey()
                            .equalsIgnoreCase(ad_pic)) {//如果不是当前的 图片才保存，否则不保存了。
                        String sdpath = saveCroppedImage(bitmap);

                        // The cache entry keeps the URL, the file path and LANG together; an
                        // image that could not be written is not recorded.
                        if (sdpath != null) {
                            BitmapCacheDB.save(this, new BitmapCacheBean(ad_pic,
                                    sdpath, LANG));
                        }

                    }
                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        } finally {
            // When the stream was opened, closing it is followed by a disconnect; otherwise only a
            // connection that exists is disconnected.
            if (inputstream != null) {
                try {
                    inputstream.close();
                    conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Always writes one fixed file, overwriting the previous image. Worked path: f1's name
     * "demo1.jpg" gives sName ".jpg", so newFilePath is <files>/xqbb/imageTemp.jpg, next to the
     * imageTemp directory rather than inside it. Null when the file cannot be written.
     */
    private String saveCroppedImage(Bitmap bmp) {
        String path = getFilesDir().getAbsolutePath();
        Log.e("path", "path " + path);
        File f = new File(path + "/xqbb/imageTemp");
        if (!f.exists()) {
            f.mkdirs();
        }
        File f1 = new File(path + "/xqbb/imageTemp" + "/demo1.jpg".trim());
        String fileName = f1.getName();
        String sName = fileName.substring(fileName.lastIndexOf("."));
        String newFilePath = path + "/xqbb/imageTemp" + sName;
        Log.e("path", "newFilePath: " + newFilePath);
        File file = new File(newFilePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Try-with-resources closes the stream even when compress fails; JPEG is written at
        // quality 90 out of 100.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return newFilePath;
    }

    /**
     * Created lazily on the first playHintVoice call and reused after that.
     */
    MediaPlayerUtils mediaPlayerUtils;

    /**
     * 播放语音
     *
     * @param index
     */
    private void playHintVoice(int index) {

        if (mediaPlayerUtils == null) {
            mediaPlayerUtils = MediaPlayerUtils.getInstance(this);
        }

        MediaPlayerUtils.WavPath(this, index);

        String wavPath = "wav_v1/en/32_more_than_2000_electrodes_expired.wav";

        UIHelper.ToastMessage(this, wavPath);

        mediaPlayerUtils.startAssetsOrSDPlayer(this, wavPath);

        // The listener is set again on each call; when playback finishes it stops the player and
        // only prints a failure.
        mediaPlayerUtils.setOnCompletionListener(new MediaPlayerUtils.MyOnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    mediaPlayerUtils.stopPlayer();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Below API 23 nothing happens here. The explanation dialog appears only when none of the four
     * checked permissions is granted; once any one of them is granted, nothing is requested.
     */
    private void askPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean isReadPhoneState = this.checkSelfPermission(permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;

            boolean isAccessCoarseLocation = this.checkSelfPermission(permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;

            boolean isReadExternalStorage = this.checkSelfPermission(permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

            boolean isWriteExternalStorage = this.checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

            if (isReadPhoneState && isAccessCoarseLocation
                    && isReadExternalStorage && isWriteExternalStorage) {

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(this
                        .getString(R.string.hint_access_your_location));
                builder.setMessage(this
                        .getString(R.string.message_access_your_location));
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        // The request starts only after the explanation dialog is dismissed and
                        // asks for six permissions under code PERMISSION_REQUEST_COARSE_LOCATION,
                        // two of which are not checked above.
                        requestPermissions(
                                new String[]{
                                        permission.READ_PHONE_STATE,
                                        permission.ACCESS_COARSE_LOCATION,
                                        permission.READ_EXTERNAL_STORAGE,
                                        permission.WRITE_EXTERNAL_STORAGE,
                                        permission.ACCESS_FINE_LOCATION,
                                        //手机位置访问权限
                                        permission.LOCATION_HARDWARE
                                }, PERMISSION_REQUEST_COARSE_LOCATION);
                    }

                });
                builder.show();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first result, for READ_PHONE_STATE, decides whether the limited-functionality
        // notice appears; an empty result array, as Android sends when the request is interrupted,
        // shows nothing.
        switch (requestCode) {
            case PERMISSION_REQUEST_COARSE_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                            this);
                    builder.setTitle(this
                            .getString(R.string.hint_functionality_limited));
                    builder.setMessage(this
                            .getString(R.string.message_access_your_permission));
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialog) {

                        }
                    });
                    builder.show();
                }
            }
            break;

            default:
                break;

        }
    }

    /**
     * Queues one validation request with fixed identifiers and counts; the listener ignores the
     * reply.
     */
    private void validate_electrode() throws Exception {

        HttpRequestManager httpReqMgr = HttpRequestManager.getAppManager();

        String machine_id = "S1504170070036";
        String elec_id = "0EBCB32K92";
        String pwds = "YOUR_PASSWORD";

        String pre_counts = "1";
        String total_counts = "2000";
        HTTPRequest req = com.norrefen.netwok.Net.validate_electrode(this,
                machine_id, pwds, elec_id, pre_counts, total_counts,
                new ABSTaskListener() {

                    @Override
                    public void onTaskFinished(HTTPRequest request,
                                               boolean isOk, String jsonObj, String datastr,
                                               String message, JSONBase<String> response) {
                    }
                });

        httpReqMgr.addHTTPRequest(req);
    }

    /**
     * Starts a screen by class with no extras; the grid clicks and the fast-mode redirect both use
     * it.
     */
    private void startActivity(
            Class<? extends android.app.Activity> mActivityClass) {
        Intent mIntent = new Intent(this, mActivityClass);
        startActivity(mIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press calls UIHelper.Exit; auto-repeat events from a held key are
        // consumed and ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            UIHelper.Exit(this);
        }
        // Back is always consumed; other keys, volume included, get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Supplies no first fragment; this screen's content comes from activity_main, set in onCreate.
     */
    @Override
    protected BaseFragment getFirstFragment() {
        return null;
    }

}
