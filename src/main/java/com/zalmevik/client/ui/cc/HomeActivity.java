/*
 * Serves as the app's home screen: five tiles open SlidFragActivity on a chosen fragment, and a
 * version check starts on the shared thread pool during onCreate. The check stores the server's
 * UpgradeInfo in info and posts a message to MyHandler. On the main thread, MyHandler fills the
 * update dialog and wires its buttons, and choosing to update submits a download runnable to the
 * pool. The first onStart after SipService raises isFirstEnterHome loads the user's devices and
 * seeds SlidFragActivity's shared status list. Back must be pressed twice within two seconds to
 * leave, with a delayed handler message resetting the exit flag.
 */
package com.zalmevik.client.ui.cc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.ui.common.DevInfo;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.cc.WaitDialog;
import com.zalmevik.client.utils.fridge.SystemUtil;
import com.zalmevik.client.utils.fridge.ThreadPool;
import com.zalmevik.client.utils.fridge.UpGradeApp;
import com.zalmevik.client.utils.fridge.UpdateDialog;
import com.zalmevik.client.utils.fridge.entity.UpgradeInfo;
import com.zalmevik.client.utils.xx.DeviceStatus;
import com.zalmevik.client.utils.xx.LogUtil;
import com.zalmevik.client.utils.xx.ParseDataFromDev;
import com.zalmevik.client.utils.xx.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class HomeActivity extends BaseActivity implements   View.OnClickListener{
	
	/**
	 * Static, so other classes can read it; filled in onStart from the stored "username" value on
	 * the first home entry only.
	 */
	public static String userName;
	/**
	 * True when SystemUtil reports the language as "chn", otherwise false; recomputed on every
	 * onCreate.
	 */
	public static boolean mLocalLanguage = true;

	private ArrayList<DevInfo> mDevInfoList = new ArrayList<DevInfo>();
	/**
	 * Set by the first back press and cleared by message 901 two seconds later; a back press while
	 * it is true exits.
	 */
	private boolean isAppExit;
	private Context mContext;
	private TextView tx_title;
	
	/**
	 * Created once by checkVersion and reused for every later submission.
	 */
	private checkVersionThread checkVerThread = null;
	private static final int MSG_CHECK_VERSION_SUCCESS = 1;
	private static final int MSG_CHECK_VERSION_FAILED = 2;
	private static final int MSG_CHECK_NONEED = 3;
	private String versionSign = "V";
	private String sizeSign = "MB";
	/**
	 * Passed to checkNewVersion; null on the first check and set only from a successful result in
	 * MyHandler.
	 */
	private String envLanguage = null;

	private WaitDialog waitDialog = null;
	private String oldVersionStr;
	private String curVersion;
	private String curVersionWithSign;
	private Long curApkSize;
	private String curApkSizeStr;
	private String updateContent;
	private String updateTime;
	private String updataPromptStr;
	
	public UpdateDialog updateDialog;

	private DownloadApkFILEThread dlApkFileThread = null;
	private String downloadUrl;
	/**
	 * Written by checkVersionThread on a pool thread and read on the main thread by MyHandler and
	 * the dialog buttons.
	 */
	private UpgradeInfo info;

	private MyHandler mHandler = new MyHandler(this);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i("onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_home);
		
		mContext = this;
		findViewById(R.id.img_back).setVisibility(View.GONE);
		tx_title = (TextView) findViewById(R.id.tx_title);
		tx_title.setText(getResources().getString(R.string.smart_house));

		findViewById(R.id.rl_my_dev).setOnClickListener(this);
		findViewById(R.id.rl_online_mall).setOnClickListener(this);
		findViewById(R.id.rl_after_service).setOnClickListener(this);
		findViewById(R.id.rl_msg_center).setOnClickListener(this);
		findViewById(R.id.rl_setting).setOnClickListener(this);
		

		// The flag is static, so each new HomeActivity overwrites the value every other class
		// sees.
		if(new SystemUtil().getCurEnvLanguage(mContext).equals("chn")){
			mLocalLanguage = true;
		} else {
			mLocalLanguage = false;
		}
		
		updataPromptStr = mContext.getResources().getString(R.string.updata_auto_prompt);
		checkVersion();
	}
    
    @Override
	protected void onResume() {
		super.onResume(); 
	}

	@Override
	protected void onPause() {
		super.onPause();
	} 

	@Override
	protected void onStart() {
		LogUtil.i("onStart");
		super.onStart();
		
		// Clearing the SipService flag first keeps later onStart calls from reloading devices
		// until the flag is raised again.
		if(SipService.isFirstEnterHome){
			SipService.isFirstEnterHome = false; 
			userName = getValueFromTable("username", "");
			mDevInfoList = getDevInfo(userName);
			LogUtil.d("SlidFragActivity.getStatusList().size()= " + SlidFragActivity.getStatusList().size());
			// Items are seeded only into an empty shared list, so returning here does not
			// duplicate them.
			if(SlidFragActivity.getStatusList().size() == 0){
				for(int i = 0 ; i < mDevInfoList.size(); i++){  //默认设备类型：2(厨房)；3（洗衣）；
					addStatusItem(mDevInfoList.get(i).getType(), mDevInfoList.get(i).getDevId(), mDevInfoList.get(i).getBarCode());
				}
			}
			ParseDataFromDev.getInstance().checkOnce(mDevInfoList);
			ParseDataFromDev.getInstance().checkOnce(mDevInfoList); 
		} 
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogUtil.i("onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rl_my_dev:   // 设备
			LogUtil.i("appliances_btn");
			goToSlidActivity(0);  
			break;
			
		case R.id.rl_online_mall:
			LogUtil.i("shop_btn");
			goToSlidActivity(1);
			break;
			
		case R.id.rl_after_service:
			LogUtil.i("service_btn");
			goToSlidActivity(2);  
			break;
			
		case R.id.rl_msg_center:
			LogUtil.i("messages_btn");
			goToSlidActivity(3);  
			break;
		
		case R.id.rl_setting:
			LogUtil.i("setting_btn");
			goToSlidActivity(4); 
			break;

		default:
			break;
		} 

	}
	
	private void startShopUrl(Context context) {
		Uri uri = Uri.parse("http://shop.example/");  
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Returning true consumes Back so the default handling does not finish the activity;
		// AppExit decides instead.
		case KeyEvent.KEYCODE_BACK:
			LogUtil.v("KEYCODE_BACK");
			AppExit();
			return true;
		default:
			return  super.onKeyDown(keyCode, event);
		}
	}
	public void AppExit() {

		// Example: presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show
		// the toast twice, because 901 disarms the flag at 2000 ms.
		if (isAppExit == false) {
			isAppExit = true;
			ToastCustom.makeText(this, getResources().getString(R.string.app_exit), Toast.LENGTH_LONG).show();
			mHandler.sendEmptyMessageDelayed(901, 2000);

		} else {
			// Shows the launcher, finishes this activity, then releases the SipService interface
			// if one exists.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			finish();
			if (SipService.getMyInterface() != null) {
				SipService.getMyInterface().destroyInstance();
			}
		}
	}
	
	
	/**
	 * Appends a DeviceStatus to SlidFragActivity's static list only for type 2 (fridge) or 3
	 * (washing machine); for any other type, the item is built and dropped.
	 */
	public void addStatusItem(int devType, String devId, String barCodeStr){
		LogUtil.i("addStatusItem--devType: " + devType);
		DeviceStatus item = new DeviceStatus();
		switch (devType) { 
		case 2:  //fridge
			item.setmDevID(devId);
			item.setmBarCodeStr(barCodeStr);
			item.setPoweronoff(-1); //   -1代表未连接； 0代表短信控制         
			item.setModeFridge(barCodeStr);
			SlidFragActivity.addStatusToList(item); 
			break;
		case 3: // washing mechine
			item.setmDevID(devId);
			item.setmBarCodeStr(barCodeStr);
			item.setWashOnOffLineFlag(0); //0代表不在线，1代表在线,-1代表短信  
			SlidFragActivity.addStatusToList(item);
			break; 
		default:
			break;
		} 
	}
	
	
	/**
	 * Uses the application context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK is
	 * required; goToSlidActivity calls the Intent overload, not this one.
	 */
	private void startActivity(Class<?> cls) {
		Intent i = new Intent(getApplicationContext(), cls);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(i);
	}
	
	public void goToSlidActivity(int id){
		Intent intent = new Intent(this, SlidFragActivity.class);
		Bundle bd = new Bundle();
		// The id selects the fragment SlidFragActivity shows: 0 devices, 1 online mall, 2 after-sales
		// service, 3 messages, 4 settings.
		bd.putInt("id", id);  //传递要显示的fragment id
		intent.putExtras(bd);
		
		startActivity(intent);
	}
	
	/****************************检查新版本*************************************/
	private checkVersionThread checkVersion(){
		// The runnable instance is shared, but each call submits it again, so two calls run two
		// checks.
		if(checkVerThread == null) {
			checkVerThread = new checkVersionThread();
		}
		ThreadPool.getThreadPool().submit(checkVerThread);  //提交到线程池
		return checkVerThread; 
	}
	
	private void startShowWaitDlg(){
		waitDialog = null;
		if(waitDialog == null){
			waitDialog = new WaitDialog(this, R.style.dialog_style);
			waitDialog.getTxWaitTip().setText(this.getResources().getString(R.string.check_new_version));
			waitDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
			waitDialog.show(); 
		}
	}
	private void startUpdateDlg(String updataPrompt, String curVersionStr , String curApkSizeStr, String updateContent,  Context mContext){
		// Builds a fresh dialog on every call; with setCanceledOnTouchOutside(false), the two
		// buttons are the way to close it.
		updateDialog = null;
		if(updateDialog == null){
		    updateDialog = new UpdateDialog(mContext, R.style.dialog_style);
		    updateDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
			updateDialog.getUpdataPromptTx().setText(updataPrompt);
		    updateDialog.getCurVersionText().setText(curVersionStr);
		    updateDialog.getCurapkSizeText().setText(curApkSizeStr);
		    updateDialog.getUpdateContentText().setText(updateContent);
		    updateDialog.show(); 
			updateDialog.setCanceledOnTouchOutside(false); 
		}
	}
	
	private void dismissWaitDlg(){
		// Nulling the field after dismissing makes repeat calls do nothing, which the later button
		// relies on.
		if(waitDialog != null){
			mHandler.removeCallbacks(checkVerThread);
			waitDialog.dismiss();
			waitDialog = null; 
		}
	}

	private void dismissUpdateDlg(){
		LogUtil.d("dismiss updata dialog !");
		if(updateDialog != null){
			mHandler.removeCallbacks(dlApkFileThread);
			updateDialog.dismiss();
			updateDialog = null; 
		}
	}
	
	 private class checkVersionThread implements Runnable {

			@Override
			public void run() {
				try {
					// Runs on a pool thread; the result goes into a field so the main-thread
					// handler can read it once the message arrives.
					info = UpGradeApp.checkNewVersion(HomeActivity.this, envLanguage);  //从服务器获取信息
					LogUtil.d("get update info--->" + String.valueOf(info));
					 
					// Only a non-null result with isNeedUpgrade equal to 1 sends a message; a null
					// result, any other flag value or a caught exception is only logged.
					if (info != null) {
						if (info.getIsNeedUpgrade() == 1) {  //判断是否有新版本
							LogUtil.d("success! content: " + info.toString());
							mHandler.sendEmptyMessage(MSG_CHECK_VERSION_SUCCESS);
						}
					} else {
						LogUtil.e("failed check 01 --info is null !");
					} 
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					LogUtil.e("failed check 02 --name not found err!");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					LogUtil.e("failed check 03 --protocol err!");
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.e("failed check 04 --io err!");
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.e("failed check 05--json err!");
				}
			} 
	}
	
	 
	 private class DownloadApkFILEThread implements Runnable {

			@Override
			public void run() {
				LogUtil.d("************ into down thresd ***********");
				// Starts the download only when UpGradeApp reports isFirstIntoLoad false and
				// progress 0, so a resubmitted runnable does nothing once progress has moved.
				if (UpGradeApp.getUpdataInstance().isFirstIntoLoad() == false) {
					if (UpGradeApp.getUpdataInstance().getProgress() == 0) {
						LogUtil.d("************ into down thresd first ***********");
						UpGradeApp.getUpdataInstance().downLoadFile(mContext, info.getmDownLoadUrl());
					}
				}
			}

	 }

	 public class MyHandler extends Handler {
		 
		  /**
		   * A weak reference lets the activity be collected while messages such as the delayed 901
		   * are still queued.
		   */
		  WeakReference<HomeActivity> homeRef;
		  
		  MyHandler(HomeActivity homeAct) {
		      homeRef = new WeakReference<HomeActivity>(homeAct);
		  }

	      @Override
	      public void handleMessage(Message msg) {
	    	  HomeActivity homeAct = homeRef.get();
	    	  // Messages arriving after the activity is gone or finishing are dropped, so no
	    	  // dialog opens on a closing window.
	    	  if (homeAct == null || homeAct.isFinishing()) {
	    		  return;
	    	  }
	          switch (msg.what) {
	          
				case MSG_CHECK_VERSION_SUCCESS:
					homeAct.dismissWaitDlg();
					curVersion = info.getmUpgradeVer();//版本
					curApkSize = info.getmFileSize();//安装包大小
					updateContent = info.getVersionDes();//更新内容
					// Example: version "2.1" and size 12 give "V2.1" and "12MB".
					curVersionWithSign = versionSign + curVersion;
					curApkSizeStr = String.valueOf(curApkSize) + sizeSign;
					// Stored so the next checkVersion call sends the server's language back.
					envLanguage = info.getEnvLanguage();
					LogUtil.d("--curVersion-->" + curVersion); 
					LogUtil.d("--curApkSize-->" + String.valueOf(curApkSize)); 
					LogUtil.d("--updateContent-->" + updateContent);
					LogUtil.d("--envLanguage-->" + envLanguage);
					
					downloadUrl = info.getmDownLoadUrl();
					
					homeAct.startUpdateDlg(updataPromptStr, curVersionWithSign, curApkSizeStr,updateContent, mContext);
					// Listeners are attached after startUpdateDlg because updateDialog exists only
					// once that call has built it.
					updateDialog.getUpdateNowBtn().setOnClickListener(new View.OnClickListener() { 
						@Override
						public void onClick(View view) {
							dismissUpdateDlg();
							UpGradeApp.getUpdataInstance().showDownloadDialog(mContext, info.getmDownLoadUrl(), true);
							dlApkFileThread = new DownloadApkFILEThread(); 
							ThreadPool.getThreadPool().submit(dlApkFileThread);
						}
					});
					updateDialog.getUpdateLaterBtn().setOnClickListener(new View.OnClickListener() { 
						@Override
						public void onClick(View view) {
							LogUtil.d("download later....");
							// Both dismiss methods are null-guarded, so calling them on closed
							// dialogs is harmless.
							homeAct.dismissWaitDlg();
							homeAct.dismissUpdateDlg();
						}
					});
					break;
				case MSG_CHECK_VERSION_FAILED:
					homeAct.dismissWaitDlg();
					ToastUtils.checkFailedToast(mContext);
					break;
				case MSG_CHECK_NONEED:
					homeAct.dismissWaitDlg();
					ToastUtils.isNewVersionToast(mContext);
					break;
					
				// Disarms the exit so a later Back press starts the two-press cycle again.
				case 901:
					isAppExit = false;
					break;

				default:
					break;
				}
	      }
	 }

}
