/*
 * Shows a dialog for an optimize operation in one of two states, chosen by the flag given to the
 * five-argument constructor: 0 plays a ten-frame loading animation with a wait text, and 1 shows a
 * done icon with the mode and degree strings. The constructor sets the layout and stores the
 * state, then onCreate finds the views and applies that state. The animation runs as message 223
 * on hintHandler, which reposts itself. dismiss removes that message so no frame is set after the
 * dialog closes.
 */
package com.zalmevik.client.utils.xx;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.SlidFragActivity;

/**
 * 
 * 
 * 优化操作的等待/完成提示对话框
 *
 */
@SuppressLint("HandlerLeak")
public class PopHintDialog extends Dialog{
	
	private ImageView  imageViewHint;
	private TextView modeValueOptimize;
	private TextView degreeValueOptimize;
	private TextView hintTextView;
	private Boolean  isLoad =  false;
	
	private Context mContext;
	private static final int LOAD_IMG_DELAY =  100;
	private String  modeString;
	private String  degreeAct;
	/**
	 * 0 means loading and 1 means finished; any other value leaves the views as the layout defines
	 * them.
	 */
	private int  flag;
	/**
	 * Counts animation ticks and keeps rising while the loading state shows; taken modulo 10 it
	 * picks the frame.
	 */
	private int count_img =0;
	
	private DeviceStatus statusObj = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtil.i("onCreate");
		
	    statusObj = SlidFragActivity.getStatusByID(SlidFragActivity.commandDevObj.getDeviceid());
		
		imageViewHint = (ImageView)findViewById(R.id.image_hint_top);

		hintTextView  = (TextView)findViewById(R.id.hint_optimize_text);
		
		modeValueOptimize  = (TextView)findViewById(R.id.speed_optimize_value);
		
		degreeValueOptimize  = (TextView)findViewById(R.id.indegree_value);
		
		if(flag == 0){
			LogUtil.d("00000000000000 optimize loading ");
			hintTextView.setVisibility(View.VISIBLE);

			// Starts the frame loop at once; each later frame follows LOAD_IMG_DELAY (100 ms)
			// after the one before.
			hintHandler.sendEmptyMessage(223);
			hintTextView.setText(mContext.getResources().getString(R.string.hint_wait));
			modeValueOptimize.setVisibility(View.INVISIBLE);

			degreeValueOptimize.setText(mContext.getResources().getString(R.string.hint_wait));
			degreeValueOptimize.setVisibility(View.INVISIBLE);
		}else if(flag ==1){
			LogUtil.d("11111111111111 optimize");

			// Cancels any pending frame message so the loop stops before the done icon and the
			// values are shown.
			hintHandler.removeMessages(223);
			imageViewHint.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.optimize_ok_icon));
			modeValueOptimize.setVisibility(View.VISIBLE);
			degreeValueOptimize.setVisibility(View.VISIBLE);
			modeValueOptimize.setText(modeString);
			degreeValueOptimize.setText(degreeAct);
		}
	}
	
	public ImageView getHintImage(){
		return imageViewHint;
	}

	public TextView getHintModeTX() {
		return modeValueOptimize;
	}

	public TextView getHintDegreeTX() {
		return degreeValueOptimize;
	}
	
	public TextView  getHintTextView(){
		return hintTextView;
	}
	public void setHintTextView(TextView hintTextView){
		this.hintTextView  = hintTextView;
	}
	
	private   Handler	hintHandler =	new	Handler(){

		@Override
    	public void handleMessage(Message msg) {
			switch (msg.what) {
			case 223:
				LogUtil.d("sssssssssssssssssssssssssssssssssssssssssssssssssssss");
				// Example: when count_img is 13, 13 % 10 is 3, so loading4 is shown; after
				// loading10 the cycle starts again at loading1.
				switch (count_img%10) {
				case 0:
					imageViewHint.setImageResource(R.drawable.loading1);
					break;
				case 1:
					imageViewHint.setImageResource(R.drawable.loading2);
					break;
				case 2:
					imageViewHint.setImageResource(R.drawable.loading3);
					break;
				case 3:
					imageViewHint.setImageResource(R.drawable.loading4);
					break;
				case 4:
					imageViewHint.setImageResource(R.drawable.loading5);
					break;
				case 5:
					imageViewHint.setImageResource(R.drawable.loading6);
					break;
				case 6:
					imageViewHint.setImageResource(R.drawable.loading7);
					break;
				case 7:
					imageViewHint.setImageResource(R.drawable.loading8);
					break;	
				case 8:
					imageViewHint.setImageResource(R.drawable.loading9);
					break;
				case 9:
					imageViewHint.setImageResource(R.drawable.loading10);
					break;	
				default:
					break;
				}
				// Reposts itself every LOAD_IMG_DELAY ms until dismiss removes message 223.
				hintHandler.sendEmptyMessageDelayed(223, LOAD_IMG_DELAY);
				count_img++;
				break;
			default:
				break;
			} 
    	};
	};
	
	
	@Override
	public void dismiss() {
		hintHandler.removeMessages(223);
		// From here on, getHintImage returns null.
		imageViewHint = null;
		//释放图片引用，提醒系统回收
		System.gc();
		super.dismiss();
	}
	
	public PopHintDialog(Context context) {
		super(context);
	} 	
	
	/**
	 * 
	 * @param context
	 * @param theme
	 * @param flaglod  0  正在加载   1表示加载ok啦
	 */
	public PopHintDialog(Context context, int theme,int flaglod,String modeStr,String indegree) {
		super(context, theme);
		LogUtil.d("PopHintDialog");
		
		// The layout is set here, before onCreate runs, so the findViewById calls in onCreate find
		// its views. Only this constructor sets the layout together with mContext, flag and the
		// two strings.
		setContentView(R.layout.xx_hint_dialog);
	    
	    getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		mContext = context;

		flag  = flaglod;
		modeString = modeStr;
		degreeAct = indegree;
	}

	public PopHintDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// KEYCODE_UNKNOWN is key code 0; after dismissing, the key still goes on to the default
		// handling below.
		case KeyEvent.KEYCODE_UNKNOWN:
			dismiss();
			break;
		
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
