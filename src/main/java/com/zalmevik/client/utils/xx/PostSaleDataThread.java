/*
 * Runs one after-sale upload on its own thread and reports the result on the thread that built the
 * object. run picks the PostHttpAfterSale call by flagType, stores its int result and posts
 * message 219 or 220 to handler. The handler shows a success or network-check toast and, on
 * success, finishes an Activity. Flags 1 to 3 post 219 and finish activity, so they go with the
 * constructor that takes the Activity first. Flags 4 and 5 post 220 and finish feedbackActivity,
 * which is set by the constructor that takes it last.
 */
package com.zalmevik.client.utils.xx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.xx.httppost.PostHttpAfterSale;

@SuppressLint("HandlerLeak")
public class PostSaleDataThread extends Thread{
	/**
	 * These plain Thread constructors leave flagType at 0, so run makes no upload.
	 */
	public PostSaleDataThread() {
	}

	public PostSaleDataThread(Runnable runnable) {
		super(runnable);
	}

	public PostSaleDataThread(String threadName) {
		super(threadName);
	}

	public PostSaleDataThread(Runnable runnable, String threadName) {
		super(runnable, threadName);
	}

	public PostSaleDataThread(ThreadGroup group, Runnable runnable) {
		super(group, runnable);
	}

	public PostSaleDataThread(ThreadGroup group, String threadName) {
		super(group, threadName);
	}

	public PostSaleDataThread(ThreadGroup group, Runnable runnable,
			String threadName) {
		super(group, runnable, threadName);
	}

	public PostSaleDataThread(ThreadGroup group, Runnable runnable,
			String threadName, long stackSize) {
		super(group, runnable, threadName, stackSize);
	}

	private Activity activity;
	
	private int flagType; //1 上报安装数据 2上报故障数据  3维保数据
	
	private PostHttpAfterSale postHttpObj;
	
	private int isPostData_ok; //0 上报成功  非0 上报失败
	
	private Context mContext;
	
	private Activity feedbackActivity;
	
	private String msg ;
	
	/**
	 * 各种数据上报结果通知界面
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler is bound to the Looper of the thread that creates this
			// object, so the toasts and finish run there rather than on the upload thread.
			switch (msg.what) {
			case 219:
				if(isPostData_ok == 0){
					ToastCustom.makeText(mContext, mContext.getResources().getString(R.string.post_saledata_ok), 1).show();
					activity.finish();
				}else{
					ToastCustom.makeText(mContext, mContext.getResources().getString(R.string.check_net_sta), 1).show();
				}
				
				break;
				
			case 220:
				if(isPostData_ok == 0){
					ToastCustom.makeText(mContext, mContext.getResources().getString(R.string.post_saledata_ok), 1).show();
					feedbackActivity.finish();
				}else{
					ToastCustom.makeText(mContext, mContext.getResources().getString(R.string.check_net_sta), 1).show();
				}
				
				break;

			default:
				break;
			}

		}
		
	};
	
	/**
	 * 
	 * @param activity
	 * @param flag  1 上报安装数据 2上报故障数据  3维保数据
	 * @param object
	 * @param context
	 */
	public PostSaleDataThread(Activity activity,int flag,PostHttpAfterSale object,Context context) {
		this.activity =  activity;
		flagType =  flag;
		mContext =  context;
		postHttpObj  = object;
	}
	
	public PostSaleDataThread(int flag,PostHttpAfterSale object,Context context,Activity activity) {
		flagType = flag;
		mContext = context;
		postHttpObj = object;
		feedbackActivity =  activity;
	}
	
	@Override
	public void run() {
		// The flag constructors set no Runnable, so Thread.run does nothing here; with a Runnable
		// constructor it runs that Runnable first.
		super.run();
		
		switch (flagType) {
		case 1:
			isPostData_ok = postHttpObj.postInstallInfo();
			handler.sendEmptyMessage(219);
			break;
			
		case 2:
			isPostData_ok = postHttpObj.postFaultInfo();
			handler.sendEmptyMessage(219);
			break;
			
		case 3:
			isPostData_ok = postHttpObj.postMaintainInfo();
			handler.sendEmptyMessage(219);
			break;
		
		case 4:
			isPostData_ok = postHttpObj.postFeedBack();
			handler.sendEmptyMessage(220);
			break;
			
		case 5:
			isPostData_ok = postHttpObj.postEvaluatInfo();
			handler.sendEmptyMessage(220);
			break;
		
		// An unknown flag sends no message, so no toast appears and no Activity is finished.
		default:
			break;
		}
	}
	
	
	
}
