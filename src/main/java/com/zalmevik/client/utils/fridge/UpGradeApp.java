/*
 * Checks a remote server for a newer build of this app, downloads the APK into the app's data
 * directory and hands it to the system installer. checkNewVersion sends the package name, version
 * name and device ID as query parameters, and getFileInfo turns the JSON reply into an
 * UpgradeInfo. The single shared instance from getUpdataInstance drives both showDownloadDialog,
 * which builds the progress dialog, and downLoadFile, which streams the file and posts progress
 * messages to myHandler. The handler redraws the bar and, on finish, checks the archive's package
 * and signatures before starting installation.
 */
package com.zalmevik.client.utils.fridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.NetworkOnMainThreadException;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.cc.WaitDialog;
import com.zalmevik.client.utils.fridge.entity.UpgradeInfo;
import com.zalmevik.client.utils.xx.LogUtil;
import com.zalmevik.client.utils.xx.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpGradeApp implements WaitDialog.onKeyBackListener {
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int SHOWDIALOG = 3;
	/**
	 * Directory for the downloaded APK; the app.data.dir system property, when set, replaces the
	 * fixed default path.
	 */
	private final String fileSavapath = System.getProperty("app.data.dir", "/data/data/com.zalmevik.client.ui");
	private final String apkStr = "HiGalabotClient.apk";
	/**
	 * Percent downloaded, written by downLoadFile and read by myHandler when it redraws the bar;
	 * reset to 0 on cancel and on finish.
	 */
	private int progress;
	private HttpURLConnection conn;

	private ProgressBar mProgress;
	private TextView mProgressText;

	/**
	 * Set by the dialog's cancel button; downLoadFile checks it after writing each chunk and
	 * leaves the loop without sending DOWNLOAD_FINISH, so nothing is installed.
	 */
	private boolean cancelUpdate = false;
	private boolean isFirstIntoLoad = false;
	private File apkFile;
	/**
	 * Static and assigned only in checkNewVersion; installApk and matchesInstalledPackage use it,
	 * so a version check must run before a download finishes.
	 */
	private static Context mContext;

	private ProgressDialog proDialog;
	private static UpGradeApp instance;
	private Button cancelBtn;

	public UpGradeApp() {
	}

	/**
	 * Blocking network call that sends empty ip, mac and reserve values and a fixed argot of 1. It
	 * waits at most 10 seconds to connect and 10 seconds between reads, and returns null unless
	 * the server reports resultcode 0.
	 */
	public static UpgradeInfo checkNewVersion(Context context, String envLanguage)
			throws NameNotFoundException, ClientProtocolException, IOException,
			JSONException {
		mContext = context;
		String pgname = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		PackageInfo pinfo = pm.getPackageInfo(pgname, 0);
		String vercode = pinfo.versionName;
		String ip = "";
		String mac = "";

		String devID = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();

		String url = "http://update.example:8000/checkversion/?pgname="
				+ pgname + "&cver=" + vercode + "&ip=" + ip + "&did=" + devID
				+ "&mac=" + mac + "&argot=" + "1" + "&reserve=" + ""
				+ "&language=" + envLanguage;

		LogUtil.i("url: " + url);

		HttpClient mHttpClient = new DefaultHttpClient();
		mHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		mHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

		HttpGet httpget = new HttpGet(url);
		HttpResponse response = mHttpClient.execute(httpget);
		HttpEntity resEntity = response.getEntity();
		String reString = EntityUtils.toString(resEntity);
		if (resEntity != null) {
			LogUtil.i("resEntity_g: " + reString);
			resEntity.consumeContent();
		}
		// Releases this client's connections; each check builds its own client.
		mHttpClient.getConnectionManager().shutdown();
		return getFileInfo(reString);
	}

	/**
	 * Any resultcode other than 0, including a missing one read as -1, yields null. With 0,
	 * missing fields fall back to an empty string, 0, or the language chn.
	 */
	private static UpgradeInfo getFileInfo(String jsonString)
			throws JSONException {

		JSONObject js = new JSONObject(jsonString);

		int code = js.optInt("resultcode", -1);
		UpgradeInfo item = null;
		if (code == 0) {
			item = new UpgradeInfo();
			item.setmDownLoadUrl(js.optString("downloadurl", ""));
			item.setIsNeedUpgrade(js.optInt("updateflag", 0));
			item.setmUpgradeVer(js.optString("latestversionname", ""));
			item.setVersionDes(js.optString("versiondesp", ""));
			item.setmFileSize(js.optLong("filesize", 0));
			item.setEnvLanguage(js.optString("language", "chn"));
			LogUtil.d("    language   :" + js.optString("language", "chn"));
		} else {
			return item;
		}

		return item;
	}

	/**
	 * Lazily creates the one shared instance, so the dialog, the handler and the download loop all
	 * see the same progress and cancel state.
	 */
	public static UpGradeApp getUpdataInstance() {
		if (instance == null) {
			instance = new UpGradeApp();
		}

		return instance;
	}

	/**
	 * Blocking download of the APK into fileSavapath. It returns the directory, not the APK, which
	 * is kept in apkFile instead. Errors are logged and swallowed, so a caller gets the directory
	 * either way.
	 */
	public File downLoadFile(Context context, String httpUrlStr) {
		LogUtil.i("downloadApk isCancelUpdata ：" + isCancelUpdate());
		LogUtil.d("load apk file url: " + httpUrlStr);

		setFirstIntoLoad(true);
		File file = new File(fileSavapath);
		if (!file.exists()) {
			file.mkdir();
		}
		try {

			URL url = new URL(httpUrlStr);
			conn = (HttpURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			apkFile = new File(fileSavapath + "", apkStr);

			FileOutputStream fos = new FileOutputStream(apkFile);
			int numread;
			byte[] buf = new byte[256];
			conn.connect();
			double count = 0;
			int length = conn.getContentLength();

			// Only status codes below 400 are streamed; otherwise a connect_timeout message is
			// shown and the created APK file stays empty.
			if (conn.getResponseCode() < 400) {
				// 在这里进行更新进度操作。
				while (true) {
					numread = is.read(buf);
					count += numread;
					// Example: after 512 of 2048 bytes, 512 / 2048 * 100 gives 25. The value is
					// posted to myHandler rather than set on the bar here, because the views
					// belong to the handler's thread.
					progress = (int) (((float) count / length) * 100);
					myHandler.sendEmptyMessage(DOWNLOAD);
					// At end of stream, read returns -1, and DOWNLOAD_FINISH starts the install.
					if (numread <= 0) {
						myHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}

					fos.write(buf, 0, numread);
					if (cancelUpdate) {
						break;
					}
				}
			} else {
				FridgeCommonUtil.makeResText(
						context,
						context.getResources().getString(
								R.string.connect_timeout), false).show();

			}

			conn.disconnect();
			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			LogUtil.e("MalformedURLException:" + e.toString());

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.e("stop download! IOException:" + e.toString());
		} catch (NetworkOnMainThreadException e) {
			LogUtil.e("network :" + e.toString());
		}

		return file;
	}

	/**
	 * cancelUpdate is reset first, so the condition below holds and each call builds a new dialog
	 * with a fresh bar, text and cancel button. The queued DOWNLOAD message paints the current
	 * progress once it is handled.
	 */
	public void showDownloadDialog(Context context, String httpUrl,
			boolean touchOutCancelFlag) {
		LogUtil.e("show Download Dialog :" + proDialog + "    cancelUpdate : "+cancelUpdate);
		cancelUpdate = false;
		if (proDialog == null || (!cancelUpdate && proDialog != null)) {
			proDialog = new ProgressDialog(context, R.style.dialog_style);
			proDialog.setCanceledOnTouchOutside(touchOutCancelFlag);
			proDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
			proDialog.show();
			myHandler.sendEmptyMessage(DOWNLOAD);
			mProgress = proDialog.getProgressBar();
			mProgressText = proDialog.getProgressText();
			cancelBtn = proDialog.getCancelBtn();
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.i("click cancel btn!");
					// Cancelling stops the download loop at its next check and zeros progress
					// before the dialog closes.
					setCancelUpdate(true);
					setProgress(0);
					proDialog.dismiss();
				}
			});
		}
	}

	public void dismissLoadDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
		}

	}

	/**
	 * Built with the default constructor, so it runs on the looper of the thread that creates the
	 * instance. DOWNLOAD repaints the bar and the percent text. DOWNLOAD_FINISH drops pending
	 * repaints, resets state, closes the dialog and installs.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				mProgressText.setText(progress + "%");
				break;
			case DOWNLOAD_FINISH:
				LogUtil.i("load finish,begin install Apk~~");

				myHandler.removeMessages(DOWNLOAD);
				setFirstIntoLoad(false);
				setProgress(0);
				dismissLoadDialog();
				installApk(mContext);
				myHandler.removeMessages(DOWNLOAD_FINISH);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Installs only if the saved APK exists and matches this app's package and signatures; a file
	 * that does not match is deleted. chmod 644 makes the file world-readable so the package
	 * installer can open it from the private directory.
	 */
	private void installApk(Context context) {
		File apkfile = new File(fileSavapath, apkStr);
		if (!apkfile.exists()) {
			return;
		}
		if (!matchesInstalledPackage(mContext, apkfile)) {
			LogUtil.e("apk package or signature does not match installed app");
			apkfile.delete();
			return;
		}
		try {
			Runtime.getRuntime().exec("chmod 644 " + apkfile.getCanonicalPath());
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);

	}

	/**
	 * True only when the archive parses, declares this app's package name, and has a non-empty
	 * signature array equal element by element to the installed app's. A failed package lookup
	 * gives false.
	 */
	private static boolean matchesInstalledPackage(Context context, File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures != null && installed.signatures != null
					&& archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns the installed versionName, or null if the package lookup fails.
	 */
	public static String getApkVersion(Context context) {
		String pgname;
		String vercode = null;
		try {
			pgname = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(pgname, 0);
			vercode = pinfo.versionName;
			LogUtil.d("vercode---->" + vercode);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return vercode;
	}

	public boolean isCancelUpdate() {
		return cancelUpdate;
	}

	public void setCancelUpdate(boolean cancelUpdate) {
		this.cancelUpdate = cancelUpdate;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isFirstIntoLoad() {
		return isFirstIntoLoad;
	}

	public void setFirstIntoLoad(boolean isFirstIntoLoad) {
		this.isFirstIntoLoad = isFirstIntoLoad;
	}

	@Override
	public void onKeyBack() {
		if (getProgress() > 0) {
			setFirstIntoLoad(true);
		}
		setProgress(getProgress());
	}
}
