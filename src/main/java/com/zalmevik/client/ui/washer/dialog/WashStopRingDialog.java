/*
 * Lets the user pick the pause ring from a list of names and stores the chosen index under
 * CommanVaribleWash.stopRingString. It works like the fault ring dialog but uses the flags
 * isFirst_StopRing and isCancelOrOk_StopRing. The private inner adapter and the click handlers
 * share mCurrentCheckPos and mLastCheckPos. The static flags decide whether a bound row shows the
 * stored index or the user's click. OK stores the current position, Cancel writes back the stored
 * one, and both set the name returned by getCheckedNameStr.
 */
package com.zalmevik.client.ui.washer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseDialog;
import com.zalmevik.client.ui.washer.WashSettingActivity;
import com.zalmevik.client.utils.washer.CommanVaribleWash;
import com.zalmevik.client.utils.xx.LogUtil;

/**
 * 暂停铃声列表
 *
 */
public class WashStopRingDialog extends BaseDialog{
	
	/**
	 * The type here is the private inner class below, not the adapter-package class of the same
	 * name. Only the inner one has changeCheckedID.
	 */
	private StopRingAdapter adapter;
	private String[] beans;
	private String checkedNameStr;
	private ListView listView_stopring;
	private Button cancel_stopring_btn, ok_stopring_btn;
	
	private TextView dialog_titleTextView; 
	
	private Context mContext;
	/**
	 * The position clicked last, passed as the previous row on the next click so its button gets
	 * unchecked. It keeps its value across openings.
	 */
	private int posLast = 0;
	
	// 手指点击时经过的次序(位置)
	private int mCurrentCheckPos = 0;
	// 手指点击取消时的次序(位置)
	private int mLastCheckPos = 0;
	/**
	 * 保存退出关闭按钮取消时的索引位置
	 */
	private int mPos_cancel = 0;


	public WashStopRingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	public WashStopRingDialog(Context context, int defStyle, String[] beans) {
		super(context, defStyle);
		LogUtil.d("WashStopRingDialog instructor !");
		mContext = context;
		this.beans = beans;
	}

	public WashStopRingDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public WashStopRingDialog(Context context, String[] data) {
		super(context);
		mContext = context;
		
		this.beans = data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("onCreate");
		setContentView(R.layout.xx_washstopring_dialog);
		initView();
		// isFirst stays true until the first click or until onStop. While it is true, rows show
		// the stored index, and isCancelOrOk false is also needed for that branch.
		WashSettingActivity.isFirst_StopRing=true;
		WashSettingActivity.isCancelOrOk_StopRing = false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.i("onStart");
		
		// Reads the stored choice each time the dialog is shown, so Cancel can write it back
		// unchanged and OK without a click keeps it; a click left from an earlier opening is cleared.
		mPos_cancel = getRingVluFromTable(CommanVaribleWash.stopRingString, 0, mContext);
		// onCreate builds the adapter in initView, and onCreate runs before onStart, so the
		// adapter is non-null here.
		adapter.changeCheckedID(mPos_cancel, posLast);
	}
	
	protected void onStop(){
		super.onStop();
		LogUtil.i("onStop");
		// On the next opening onCreate does not run again, so rows are drawn from
		// mCurrentCheckPos. onStart has just loaded the stored index into it.
		WashSettingActivity.isFirst_StopRing = false;
	};
	
	private void initView(){
		dialog_titleTextView = (TextView) findViewById(R.id.washstopring_dialog_title);
		dialog_titleTextView.setText(mContext.getResources().getString(R.string.wash_stop_rings));
		
		listView_stopring = (ListView) findViewById(R.id.wash_stopring_list);
		cancel_stopring_btn = (Button) findViewById(R.id.cancel_stopring_dialg);
		ok_stopring_btn = (Button) findViewById(R.id.ok_stopring_dialg);

		adapter = new StopRingAdapter(mContext, beans);//此处的传入的参数，字符串数组；是需要用的到的。
		listView_stopring.setAdapter(adapter);
		
		listView_stopring.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.d("=====click item pos:"+position);
				// For example, with posLast 0 a click on row 2 sets current to 2 and last to 0.
				// The rebind then unchecks row 0 and checks row 2, and posLast becomes 2.
				adapter.changeCheckedID(position, posLast);// 只能同时选中一个按钮
				adapter.notifyDataSetChanged();
				posLast = position;
				
				// From here on getView follows the clicks instead of the stored index.
				WashSettingActivity.isFirst_StopRing = false;

			}
		});

		// 取消按钮
		cancel_stopring_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				WashSettingActivity.isCancelOrOk_StopRing = false;
				setStopCheckIndexAndRingName(WashSettingActivity.isCancelOrOk_StopRing, beans, mContext);
				// cancel calls the cancel listener given to the constructor, if there is one, and
				// then closes the dialog.
				cancel();
			}
		});
		// 确定按钮
		ok_stopring_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				WashSettingActivity.isCancelOrOk_StopRing = true;
				setStopCheckIndexAndRingName(WashSettingActivity.isCancelOrOk_StopRing, beans, mContext);
				// dismiss closes without calling the cancel listener.
				dismiss();
			}
		});
	}
	
	/**
	 * 将索引位置存入表中，并将铃声名称放入成员变量中
	 * @param isCancleOrOk 是否为确定按钮
	 */
	private void setStopCheckIndexAndRingName(boolean isCancleOrOk, String[] beans, Context mContext){
		// OK stores the clicked position, or the one read at onStart if nothing was clicked.
		// Otherwise the position read at onStart is stored again. Both index beans.
		if(isCancleOrOk) {
			// 存入表中，用于多次选择单次保存的结果
			putRingCheckVluToTable(CommanVaribleWash.stopRingString, mCurrentCheckPos, mContext);
			setCheckedNameStr( beans[mCurrentCheckPos] );
			
		} else {
			// 存入表中，用于多次选择单次保存的结果
			putRingCheckVluToTable(CommanVaribleWash.stopRingString, mPos_cancel, mContext);
			setCheckedNameStr(beans[mPos_cancel]);
		}

	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void cancel() {
		super.cancel();
	}

	/**
	 * Null until OK or Cancel has run on this instance.
	 */
	public String getCheckedNameStr() {
		return checkedNameStr;
	}

	public void setCheckedNameStr(String check_RingName) {
		this.checkedNameStr = check_RingName;
	}
	
	private class StopRingAdapter extends BaseAdapter {

		private Context mContext;

		/**
		 * Holds the holder of the row being bound. Each getView call replaces it.
		 */
		private ViewHolder viewHolder = null;
		private String[] beans;

		public StopRingAdapter(Context context, String[] data) {       
			this.beans = data;
			this.mContext = context;  
		} 

		public int getCount() {
			return beans != null ? beans.length : 0;
		}

		public Object getItem(int position) {
			// Returns the position itself, not the ring name.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent) {
			
			LogUtil.d("=====getView pos:"+position);
			
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.xx_washstopring_item, null);
				viewHolder = new ViewHolder();
				viewHolder.ringName = (TextView) convertView.findViewById(R.id.washstopring_item_tx);
				viewHolder.radioBtn = (RadioButton) convertView.findViewById(R.id.washstopring_item_rb);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.ringName.setText(beans[position]);
			
			// The stored index is read once for this log and again in the branches below, on every
			// bind.
			LogUtil.d(" isFirst :"+ WashSettingActivity.isFirst_StopRing+" isCancelOrOk :"+ WashSettingActivity.isCancelOrOk_StopRing+" pos old:"+getRingVluFromTable(CommanVaribleWash.stopRingString, 0, mContext));
			
			if (WashSettingActivity.isFirst_StopRing && !WashSettingActivity.isCancelOrOk_StopRing) { //如果是本次打开第一次并且点击为非确定按钮
				// In this branch only the stored row is set checked. No row is unchecked.
				if (getRingVluFromTable(CommanVaribleWash.stopRingString, 0, mContext) == position) {
					viewHolder.radioBtn.setChecked(true);
				}
			} else {
				
				// The order counts. The stored row and the previous row are cleared first and the
				// current row is checked last, so it wins when the positions coincide. For
				// example, stored 1, last 1 and current 1 ends with row 1 checked.
				if (getRingVluFromTable(CommanVaribleWash.stopRingString, 0, mContext) == position) {//以前的位置设置为未选中
					viewHolder.radioBtn.setChecked(false);
				}

				// 设置取消时选择的列表项设置为未选中
				if (position == mLastCheckPos ) {
					viewHolder.radioBtn.setChecked(false);
				}
				// 设置确定时选的列表项设置为选中状态
				if (position == mCurrentCheckPos) {
					viewHolder.radioBtn.setChecked(true);
				}
			}

			return convertView;
		}

		/**
		 * 选择一次只能有一个按钮被选中，改变上次按钮选中状态
		 */
		public void changeCheckedID(int curpos, int lastpos) {
			// Only records the positions. The rows change on the next bind, which a click triggers
			// with notifyDataSetChanged.
			mCurrentCheckPos = curpos;
			mLastCheckPos = lastpos;
		}
	}

	private class ViewHolder {
		private TextView ringName;
		private RadioButton radioBtn;
	}
	
}
