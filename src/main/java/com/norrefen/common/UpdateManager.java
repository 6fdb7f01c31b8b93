/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the package on a
 * background thread and starts installation once its signatures match the running app.
 * checkAppUpdate stores the context and notification helper, reads the installed versionName and
 * queues the checkUpdate request; its handler compares versions and, when the server's is higher,
 * stores apkUrl and updateMsg and shows the notice dialog. Accepting runs mdownApkRunnable, which
 * reports progress and completion back through mHandler, so checkAppUpdate must have run first.
 * One shared instance comes from getUpdateManager.
 */
package com.norrefen.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.norrefen.app.R;
import com.norrefen.bean.JSONBase;
import com.norrefen.bean.UpgradeInfo;
import com.norrefen.netwok.ABSTaskListener;
import com.norrefen.netwok.HTTPRequest;
import com.norrefen.netwok.Net;
import com.norrefen.utils.HttpRequestManager;
import com.zf.iosdialog.widget.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager
{

	/* 下载中 */
	private static final int DOWN_UPDATE = 1;

	/* 下载完成 */
	private static final int DOWN_OVER = 2;

	private static final int DOWN_NOSDCARD = 0;

	private static final int DIALOG_TYPE_LATEST = 0;

	private static final int DIALOG_TYPE_FAIL = 1;

	private ProgressDialog mProDialog;

	private final String TAG = "UpdateManager";

	private Context mContext;

	// 通知对话框
	public static CustomDialog noticeDialog;

	// 最新版本或检查失败对话框
	private Dialog latestOrFailDialog;

	private Thread downLoadThread;

	private boolean interceptFlag;

	private String updateMsg = "";

	// 下载链接
	private String apkUrl = "";

	// 保存路径
	private String savePath = "";

	// 安装包文件
	private String apkFilePath = "";

	// 临时下载文件
	private String tmpFilePath = "";

	private int progress;

	private String curVersionName = "";

	public static UpgradeInfo mUpdate;

	public static final int UPDATESTATEMAIN = 0;

	public static final int UPDATESTATEOTHER = 1;

	private static UpdateManager updateManager;

	/**
	 * Lazily creates the single instance; each call also clears interceptFlag, which ends the
	 * download loop when true.
	 */
	public static UpdateManager getUpdateManager()
	{
		if (updateManager == null)
		{
			updateManager = new UpdateManager();
		}
		updateManager.interceptFlag = false;
		return updateManager;
	}

	private DownNotifycationUtil mDownNotifycationUtil;

	/**
	 * The no-argument Handler binds to the Looper of the thread constructing this object, so
	 * messages from the download thread run notification updates and installApk there.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case DOWN_UPDATE:
				// progress is the shared field the download thread writes just before posting.
				mDownNotifycationUtil.updataNotifycation(progress);
				break;
			case DOWN_OVER:
				mDownNotifycationUtil.finishNotification("", "", "", "");
				mDownNotifycationUtil.cancelNotification();
				installApk();
				break;
			case DOWN_NOSDCARD:
				Toast.makeText(
						mContext,
						mContext.getString(R.string.update_check_sdcard),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	private Runnable mdownApkRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{

				String apkName = "hbmobile_APP.apk";
				String tmpApk = "hbmobile_APP.tmp";

				// 判断是否挂载了SD卡
				String storageState = Environment.getExternalStorageState();
				// apkFilePath is set only when external storage is mounted; otherwise it keeps its
				// earlier value, which starts empty.
				if (storageState.equals(Environment.MEDIA_MOUNTED))
				{
					savePath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/ZhuoShi/Update/";
					File file = new File(savePath);
					if (!file.exists())
					{// 如果文件夹不存在则创建
						file.mkdirs();
					}
					File ApkFile = new File(savePath + apkName);
					if (ApkFile.exists())
					{
						// A leftover package is removed so a mounted storage always fetches a
						// fresh copy.
						ApkFile.delete();
					}
					apkFilePath = savePath + apkName;
					tmpFilePath = savePath + tmpApk;
				}

				// 没有挂载SD卡，无法下载文件
				if (apkFilePath == null || apkFilePath == "")
				{
					// Reported to the handler thread as a toast; no download starts.
					mHandler.sendEmptyMessage(DOWN_NOSDCARD);
					return;
				}

				File ApkFile = new File(apkFilePath);

				// 是否已下载更新文件
				if (ApkFile.exists())
				{
					mDownNotifycationUtil.cancelNotification();
					installApk();
					return;
				}

				// 输出临时下载文件
				File tmpFile = new File(tmpFilePath);
				// Bytes go to the .tmp file and are renamed to .apk only at 100% (or at the end of a
				// stream without a length), so a partial download never carries the .apk name.
				FileOutputStream fos = new FileOutputStream(tmpFile);

				URL url = new URL(apkUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// Gives -1 when the server sends no length, which decides how end of stream is
				// read below.
				int length = conn.getContentLength();
				InputStream ins = conn.getInputStream();

				int count = 0;
				byte buf[] = new byte[1024];
				int temp_progress = 0;
				do
				// 循环读取
				{
					int numread = ins.read(buf);
					if (numread < 0)
					{// 读完：没有长度时即下载完成，否则下载中断
						if (length > 0)
						{
							mDownNotifycationUtil.downFailNotification("", progress);
						}
						else if (tmpFile.renameTo(ApkFile))
						{
							mHandler.sendEmptyMessage(DOWN_OVER);
						}
						break;
					}
					count += numread;
					fos.write(buf, 0, numread);
					// Percent of the known length, computed in long so count * 100 cannot
					// overflow; e.g. 51200 of 1024000 bytes gives 5. With length -1 the result is
					// negative, so neither the update post nor the 100 check fires.
					progress = (int) ((long) count * 100 / length);
					// Posts only after a rise of 5 points or more, e.g. 0 to 5 posts, 0 to 4 does
					// not, which limits notification updates.
					if (progress - temp_progress > 4)// 更新进度
					{
						mHandler.sendEmptyMessage(DOWN_UPDATE);
						temp_progress = progress;
					}

					// 100 is reached when count equals length; a failed rename sends nothing and
					// the loop still ends.
					if (progress == 100)// 下载完成
					{
						if (tmpFile.renameTo(ApkFile))
						{
							mHandler.sendEmptyMessage(DOWN_OVER);
						}
						break;
					}
				}
				while (!interceptFlag);// 点击取消就停止下载.

				fos.close();
				ins.close();
			}
			catch (IOException e)
			{
				// Any IOException, from storage, connection or reading, ends the download with a
				// failure notification at the last progress.
				mDownNotifycationUtil.downFailNotification("", progress); // 将通知显示在顶端状态栏
				e.printStackTrace();
			}

		}
	};

	public UpdateManager()
	{
	}

	/**
	 * 检查App更新
	 * 
	 * @param context
	 * @param isShowMsg
	 *            是否显示提示信息
	 */
	public void checkAppUpdate(Context context, final Toast toast,
			final boolean isShowMsg, String account, final int updatestate)
	{

		// Dialogs, toasts and the download thread all use the context of the latest check.
		mContext = context;
		getCurrentVersion();
		mDownNotifycationUtil = DownNotifycationUtil.getInstance(context);

		if (isShowMsg)
		{
			// A spinner is created only when none exists; if the existing spinner or the result
			// dialog is visible, the call returns without sending a second request.
			if (mProDialog == null)
			{
				mProDialog = ProgressDialog.show(mContext, null,
						mContext.getString(R.string.update_checking), true,
						true);
			}
			else if (mProDialog.isShowing()
					|| (latestOrFailDialog != null && latestOrFailDialog
							.isShowing()))
			{
				return;
			}
		}

		// Built here so results are handled on the calling thread; what 1 carries the parsed
		// UpgradeInfo, anything else counts as failure.
		final Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				// 进度条对话框不显示 - 检测结果也不显示
				if (mProDialog != null && !mProDialog.isShowing())
				{
					// Cancelled: the stale dialog goes too, so a later check shows its own.
					mProDialog = null;
					return;
				}
				if (isShowMsg && mProDialog != null)
				{
					mProDialog.dismiss();
					mProDialog = null;
				}
				if (msg.what == 1)
				{
					mUpdate = (UpgradeInfo) msg.obj;
					if (mUpdate != null)
					{

						android.util.Log.i(TAG, "mUpdate" + mUpdate);

						android.util.Log.i(TAG, "mUpdate.getA_ver(): "
								+ mUpdate.getA_ver());

						// Versions are read as decimal numbers with 0 passed as the default, so a
						// server version 1.10 reads as 1.1 and is not newer than 1.2.
						double update_version = StringUtils.toDouble(
								mUpdate.getA_ver(), 0);
						double current_version = StringUtils.toDouble(
								curVersionName, 0);

						android.util.Log.i(TAG, "update_version: "
								+ update_version);
						android.util.Log.i(TAG, "current_version: "
								+ current_version);
						if (update_version > current_version)
						{ // 检测到新版本
							apkUrl = mUpdate.getA_uri();
							updateMsg = mUpdate.getA_features();
							if (toast != null)
							{
								toast.cancel();
							}
							showNoticeDialog();
						}
						else if (updatestate == UPDATESTATEOTHER)
						{ // 没有检测到新版本
							// Only an UPDATESTATEOTHER check reports that nothing is newer; an
							// UPDATESTATEMAIN check stays silent.
							UIHelper.ToastMessage(mContext,
									R.string.update_state_final);
						}
					}
				}
				else
				{
					if (isShowMsg)
					{
						if (toast != null)
						{
							toast.cancel();
						}
						// A failure dialog appears only for checks started with isShowMsg; silent
						// checks drop failures.
						showLatestOrFailDialog(DIALOG_TYPE_FAIL);
					}
				}
			}
		};
		HttpRequestManager mHttpReqMgr = HttpRequestManager
				.getAppManager(mContext);

		HTTPRequest req = com.norrefen.netwok.Net.checkUpdate(mContext,
				new ABSTaskListener()
				{
					@Override
					public void onTaskFinished(HTTPRequest request, boolean isDone,
							String path, String msg, String message,
							JSONBase<String> response)
					{

						// what stays 0 when the request did not finish, which the handler treats
						// as failure.
						Message m = new Message();
						if (isDone)
						{

							android.util.Log.i(TAG, ">>>>>>response.getData() "
									+ response.getData());
							// Parsing happens in the listener and the result is handed to the
							// handler, so dialog work runs on the handler's thread.
							UpgradeInfo update = JSON.parseObject(
									response.getData(), UpgradeInfo.class);
							m.what = 1;
							m.obj = update;
						}
						handler.sendMessage(m);
					}
				});

		// The request is queued through the shared manager; the listener fires later, not within
		// this call.
		mHttpReqMgr.addHTTPRequest(req);

	}

	/**
	 * 对话框显示最新或获取失败
	 * 
	 * @param dialog_type
	 */
	private void showLatestOrFailDialog(int dialog_type)
	{
		// At most one result dialog is kept; an open one is closed first.
		if (latestOrFailDialog != null)
		{// 关闭之前的对话框
			latestOrFailDialog.dismiss();
			latestOrFailDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.update_prompt));
		if (dialog_type == DIALOG_TYPE_LATEST)
		{
			builder.setMessage(mContext
					.getString(R.string.update_prompt_state_final));
		}
		else if (dialog_type == DIALOG_TYPE_FAIL)
		{
			builder.setMessage(mContext
					.getString(R.string.update_prompt_state_error));
		}
		// With a null listener the button only closes the dialog.
		builder.setPositiveButton(mContext.getString(R.string.update_ok), null);
		latestOrFailDialog = builder.create();
		latestOrFailDialog.show();
	}

	/**
	 * 获取当前客户端版本信息
	 */
	private void getCurrentVersion()
	{
		try
		{
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			// On lookup failure curVersionName keeps its previous value, initially empty, which is
			// then compared with the 0 default.
			curVersionName = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace(System.err);
		}
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog()
	{
		try
		{

			CustomDialog.Builder builder = new CustomDialog.Builder(mContext)
					.setGravity(Gravity.LEFT);

			builder.setTitle(mContext
					.getString(R.string.update_soft_version_update));
			builder.setMessage(updateMsg);
			builder.setPositiveButton(
					mContext.getString(R.string.update_now_update),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The notification exists before the thread starts, since the download
							// loop updates it right away.
							mDownNotifycationUtil
									.createDownNotification(mContext
											.getString(R.string.update_download));
							UIHelper.ToastMessage(mContext,
									R.string.update_background_downloading);
							downloadApk();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(
					mContext.getString(R.string.update_tell_me_later),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
			// Static, so it can be reached without this instance.
			noticeDialog = builder.create();
			noticeDialog.show();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk()
	{
		// A new thread per call; apkUrl must already hold the link from the update check.
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装apk
	 */
	private void installApk()
	{
		File apkfile = new File(apkFilePath);
		if (apkfile.exists())
		{
			// A package whose signatures differ from the installed app is deleted instead of
			// offered for install.
			if (!hasSameSignatures(apkfile))
			{
				apkfile.delete();
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			// ACTION_VIEW on a file URI with the package-archive MIME type hands the file to the
			// system installer.
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}

	/**
	 * 安装包签名是否与当前客户端一致
	 */
	private boolean hasSameSignatures(File apkfile)
	{
		try
		{
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo current = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| current.signatures == null)
			{
				return false;
			}
			// Set comparison ignores order and duplicates: archive {A} against installed {A}
			// matches, {A, B} against {A} does not. Missing signature data or any exception gives
			// false.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(current.signatures)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
