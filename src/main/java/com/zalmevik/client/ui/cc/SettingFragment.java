/*
 * Runs the settings screen. It shows the installed version and the stored user name, and keeps two
 * on/off preferences in the base class's table. It opens the user info and about screens and runs
 * an app update check. Tapping the update row shows a wait dialog and submits checkVersionThread
 * to a shared pool. That worker stores the reply in the info field and sends one of three message
 * codes to MyHandler, which, on its own thread, closes the wait dialog and then either shows a
 * toast or builds the update dialog. Choosing "update now" in that dialog hands the download URL
 * to UpGradeApp and submits DownloadApkFILEThread to the same pool.
 */
package com.zalmevik.client.ui.cc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseFragment;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.ui.fridge.AboutUsActiviity;
import com.zalmevik.client.utils.cc.WaitDialog;
import com.zalmevik.client.utils.fridge.SystemUtil;
import com.zalmevik.client.utils.fridge.ThreadPool;
import com.zalmevik.client.utils.fridge.UpGradeApp;
import com.zalmevik.client.utils.fridge.UpdateDialog;
import com.zalmevik.client.utils.fridge.entity.UpgradeInfo;
import com.zalmevik.client.utils.xx.CommanVariable;
import com.zalmevik.client.utils.xx.LogUtil;
import com.zalmevik.client.utils.xx.ProgressDialog;
import com.zalmevik.client.utils.xx.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SettingFragment extends BaseFragment implements OnClickListener {

	private View rootView;
	private Context mContext;

	private View rl_user_info;
	private View rl_check_update;
	private View rl_sound;
	private View rl_about_us;
	private TextView versionTextFrag;
	
	private TextView mUsrName;
	private ToggleButton mReceiveBtn;
	private ToggleButton mSoundBtn;

	private ImageView img_slid;

	/**
	 * Read once in onCreateView; onResume fetches the version again itself instead of using this
	 * field.
	 */
	private String oldVersionStr;

	/** Labels for the version and size texts */
	private String versionSign = CommanVariable.versionSign;
	private String sizeSign = CommanVariable.sizeSign;

	/**
	 * Codes sent by checkVersionThread and switched on in MyHandler.handleMessage; each outcome of
	 * a check maps to exactly one of them.
	 */
	private static final int MSG_CHECK_VERSION_SUCCESS = 1;
	private static final int MSG_CHECK_VERSION_FAILED = 2;
	private static final int MSG_CHECK_NONEED = 3;

	public UpdateDialog updateDialog;
	private WaitDialog waitDialog = null;
	private ProgressDialog proDialog;

	private DownloadApkFILEThread dlApkFileThread = null;
	private checkVersionThread checkVerThread = null;

	private SystemUtil sysUtilsObj = null;

	private String curVersion;
	private Long curApkSize;
	private String updateContent;
	private String envLanguage = null;

	private String curVersionWithSign;
	private String curApkSizeStr;
	private String updataPromptStr;
	private String downloadUrl;

	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that creates the
	 * fragment, so messages sent from pool threads are handled there rather than on the worker.
	 */
	private MyHandler mHandler = new MyHandler(this);
	/**
	 * Written by checkVersionThread on a pool thread and read later by MyHandler and
	 * DownloadApkFILEThread; it stays null until a check has returned.
	 */
	private UpgradeInfo info;
	private View v;
	private String updateTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i("onCreateView");

		// The hosting activity, kept for use by the worker threads and the handler after view
		// creation.
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.cc_fragment_setting, container,
				false);

		// Must be read before initView, which writes it into versionTextFrag.
		oldVersionStr = UpGradeApp.getApkVersion(mContext);
		LogUtil.d("app oldVersion--->" + oldVersionStr);

		sysUtilsObj = new SystemUtil();
		// Sent with the version check; a successful check overwrites it with the language given in
		// the reply.
		envLanguage = sysUtilsObj.getCurEnvLanguage(mContext);

		updataPromptStr = mContext.getResources().getString(
				R.string.prompt_title);

		initView();
		setViewClickListeners();

		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		LogUtil.i("onActivityCreated");
	}

	private void initView() {
		img_slid = (ImageView) rootView.findViewById(R.id.img_slid);
		rl_user_info = (RelativeLayout) rootView
				.findViewById(R.id.rl_user_info);
		rl_check_update = (RelativeLayout) rootView
				.findViewById(R.id.rl_check_update);
		rl_sound = (RelativeLayout) rootView.findViewById(R.id.rl_sound);
		
		versionTextFrag = (TextView) rootView.findViewById(R.id.versionTextFrag);
		versionTextFrag.setText(oldVersionStr);
		
		rl_about_us = (RelativeLayout) rootView.findViewById(R.id.rl_about_us);
		mUsrName = (TextView) rootView.findViewById(R.id.txt_name);
		mReceiveBtn = (ToggleButton) rootView.findViewById(R.id.tb_item2);
		// Both toggles default to on when no value has been stored yet.
		mReceiveBtn.setChecked(getBooleanToTable("receivemessage", true));
		
		mReceiveBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogUtil.d("receive msg check = " +  isChecked);
				// The new flag reaches the service only while its interface exists, but the stored
				// value is written in either case.
				if (SipService.getMyInterface() != null) {
					SipService.getMyInterface().setNotificationReciveFlag(isChecked);
				}
				putBooleanToTable("receivemessage", isChecked);
			}
		});
		
		mSoundBtn = (ToggleButton) rootView.findViewById(R.id.tb_item3);
		mSoundBtn.setChecked(getBooleanToTable("soundstatus", true));
		
		mSoundBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogUtil.d("sound status: " +  isChecked);
				putBooleanToTable("soundstatus", isChecked);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		LogUtil.i("onResume");
		
		// Read again on every resume, so a name changed while another screen was on top shows on
		// return; an empty string is used when no name is stored.
		mUsrName.setText(getValueFromTable("name", ""));
		versionTextFrag.setText(UpGradeApp.getApkVersion(mContext));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		LogUtil.i("onStart");
	}


	@Override
	public void onClick(View v) {
		// Only the four views registered in setViewClickListeners arrive here; rl_sound is not
		// among them.
		switch (v.getId()) {
		case R.id.rl_user_info:
			LogUtil.d("R.id.rl_user_info");
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserInfoActivity.class);
			// Request code 0 is the one onActivityResult checks to detect a logoff.
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_check_update:
			LogUtil.d("R.id.rl_check_update");
			// The wait dialog is shown before the check is submitted; every one of the three
			// message cases closes it again.
			startShowWaitDlg();
			checkVerThread = new checkVersionThread();
			ThreadPool.getThreadPool().submit(checkVerThread);
			break;
		case R.id.rl_about_us:
			LogUtil.d("R.id.rl_about_us");
			Intent intent_aboutus = new Intent();
			intent_aboutus.setClass(getActivity(), AboutUsActiviity.class);
			startActivity(intent_aboutus);
			break;
		case R.id.img_slid:
			LogUtil.d("R.id.img_slid");
			startHomeActivity();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i("onActivityResult");
		
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				// Only a result carrying extra "logoff" equal to 0 counts as a logoff; the default
				// of -1 covers a RESULT_OK without that extra.
				if (data.getIntExtra("logoff", -1) == 0) {
					// Static state shared with SlidFragActivity and SipService is reset before the
					// login screen starts, and the host activity is then finished.
					SlidFragActivity.getStatusList().clear();
					SipService.ifAlreadyGetDevInfo =false;
					SipService.isFirstEnterHome =true;
					startActivity(new Intent(getActivity(), LoginActivity.class));
					getActivity().finish();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LogUtil.i("onDestroy");

		mHandler.removeCallbacks(checkVerThread);
		mHandler.removeCallbacks(dlApkFileThread);
	}

	private void setViewClickListeners() {
		img_slid.setOnClickListener(this);
		rl_user_info.setOnClickListener(this);
		rl_check_update.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
	}

	/**
	 * Builds a new dialog on every call, anchors it at the bottom and fills the four texts;
	 * touches outside do not close it, so one of its buttons must be used.
	 */
	private void startUpdateDlg(final String updataPrompt,
			final String curVersionStr, final String curApkSizeStr,
			final String updateContent) {
		updateDialog = null;
		if (updateDialog == null) {
			updateDialog = new UpdateDialog(getActivity(), R.style.dialog_style);
			updateDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
			updateDialog.getUpdataPromptTx().setText(updataPrompt);
			updateDialog.getCurVersionText().setText(curVersionStr);
			updateDialog.getCurapkSizeText().setText(curApkSizeStr);
			updateDialog.getUpdateContentText().setText(updateContent);
			updateDialog.show();
			updateDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Setting the field to null afterwards makes any later call do nothing.
	 */
	private void dismissUpdateDlg() {
		LogUtil.d("dismiss updata dialog !");
		if (updateDialog != null) {
			mHandler.removeCallbacks(dlApkFileThread);
			updateDialog.dismiss();
			updateDialog = null;
		}
	}

	/**
	 * Each call builds a fresh dialog and replaces the reference, so dismissWaitDlg closes only
	 * the one assigned last.
	 */
	private void startShowWaitDlg() {
		waitDialog = null;
		if (waitDialog == null) {
			waitDialog = new WaitDialog(getActivity(), R.style.dialog_style);
			waitDialog.getTxWaitTip().setText(
					getResources().getString(R.string.check_new_version));
			waitDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
			waitDialog.show();
		}
	}

	private void dismissWaitDlg() {
		if (waitDialog != null) {
			mHandler.removeCallbacks(checkVerThread);
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	private void startShowLoadApkDlg() {
		// Built only once until dismissLoadDlg sets proDialog back to null.
		if (proDialog == null) {
			proDialog = new ProgressDialog(getActivity(), R.style.dialog_style);
			proDialog.setCanceledOnTouchOutside(true);
			proDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
			proDialog.show();
		}
	}

	private void dismissLoadDlg() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	/**
	 * Holds the fragment weakly so queued messages do not keep it alive. The handlers read the
	 * outer fields (info, mContext, updateDialog) directly; a message for a collected or detached
	 * fragment is dropped.
	 */
	public class MyHandler extends Handler {

		WeakReference<SettingFragment> fragmentReference;

		MyHandler(SettingFragment fg) {
			fragmentReference = new WeakReference<SettingFragment>(fg);
		}

		@Override
		public void handleMessage(Message msg) {

			SettingFragment fg = fragmentReference.get();
			if (fg == null || fg.getActivity() == null) {
				return;
			}
			switch (msg.what) {

			case MSG_CHECK_VERSION_SUCCESS:
				fg.dismissWaitDlg();
				// Values are derived from info; for example, version "2.1" becomes versionSign +
				// "2.1" and size 12 becomes "12" + sizeSign. A null size would print as "null",
				// since String.valueOf of a null object gives that text.
				curVersion = info.getmUpgradeVer();
				curApkSize = info.getmFileSize();
				updateContent = info.getVersionDes();
				curVersionWithSign = versionSign + curVersion;
				curApkSizeStr = String.valueOf(curApkSize) + sizeSign;
				envLanguage = info.getEnvLanguage();

				LogUtil.d("--curVersion-->" + curVersion);
				LogUtil.d("--curApkSize-->" + String.valueOf(curApkSize));
				LogUtil.d("--updateContent-->" + updateContent);
				LogUtil.d("--envLanguage-->" + envLanguage);

				downloadUrl = info.getmDownLoadUrl();

				// updateDialog holds the dialog just built only after this call, so the button
				// wiring below must come after it.
				fg.startUpdateDlg(updataPromptStr, curVersionWithSign,
						curApkSizeStr, updateContent);

				updateDialog.getUpdateNowBtn().setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The update dialog is closed first; then the URL goes to
								// UpGradeApp's download dialog and the download worker is
								// submitted to the same pool as the check.
								dismissUpdateDlg();
								UpGradeApp.getUpdataInstance().showDownloadDialog(
										mContext, info.getmDownLoadUrl(), false);
								dlApkFileThread = new DownloadApkFILEThread();
								ThreadPool.getThreadPool().submit(
										dlApkFileThread);
							}
						});

				updateDialog.getUpdateLaterBtn().setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								LogUtil.d("download later....");
								// Both calls do nothing when their dialog is already null; the
								// wait dialog was already closed on entering this case.
								fg.dismissWaitDlg();
								fg.dismissUpdateDlg();
							}
						});
				break;

			case MSG_CHECK_VERSION_FAILED:
				fg.dismissWaitDlg();
				// Toasts use the activity context stored in mContext, not the handler's fragment
				// reference.
				ToastUtils.checkFailedToast(mContext);
				break;

			case MSG_CHECK_NONEED:
				fg.dismissWaitDlg();
				ToastUtils.isNewVersionToast(mContext);
				break;
			}

		}
	}

	private class DownloadApkFILEThread implements Runnable {
		@Override
		public void run() {
			LogUtil.d("************ into down thresd ***********");
			// Starts a download only when isFirstIntoLoad() is false and getProgress() is 0; in
			// any other state this runnable does nothing.
			if (!(UpGradeApp.getUpdataInstance().isFirstIntoLoad())
					&& (UpGradeApp.getUpdataInstance().getProgress() == 0)) {
				LogUtil.d("************ into down thread first ***********");
				UpGradeApp.getUpdataInstance().downLoadFile(mContext,
						info.getmDownLoadUrl());
			}
		}
	}

	private class checkVersionThread implements Runnable {
		@Override
		public void run() {
			try {
				// info is assigned before any message is sent, so the handler reads the new value.
				// A flag of 1 leads to the update dialog and any other value to the "no need"
				// toast; a null reply or any of the four caught exceptions leads to the failure
				// toast.
				info = UpGradeApp.checkNewVersion(mContext, envLanguage);
				LogUtil.d("get update info--->" + String.valueOf(info));
				if (info != null) {
					if (info.getIsNeedUpgrade() == 1) {
						LogUtil.d("success! content: " + info.toString());
						mHandler.sendEmptyMessage(MSG_CHECK_VERSION_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(MSG_CHECK_NONEED);
					}
				} else {
					LogUtil.e("failed check 01 --info is null !");
					mHandler.sendEmptyMessage(MSG_CHECK_VERSION_FAILED);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				LogUtil.e("failed check 02 --name not found err!");
				mHandler.sendEmptyMessage(MSG_CHECK_VERSION_FAILED);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				LogUtil.e("failed check 03 --protocol err!");
				mHandler.sendEmptyMessage(MSG_CHECK_VERSION_FAILED);
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.e("failed check 04 --io err!");
				mHandler.sendEmptyMessage(MSG_CHECK_VERSION_FAILED);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.e("failed check 05--json err!");
				mHandler.sendEmptyMessage(MSG_CHECK_VERSION_FAILED);
			}
		}
	}

}
