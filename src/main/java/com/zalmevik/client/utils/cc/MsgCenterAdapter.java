package com.zalmevik.client.utils.cc;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.MsgCenterInfo;
import com.zalmevik.client.utils.xx.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: adapter of list view in message center
 * 
 */
public class MsgCenterAdapter extends BaseAdapter {

	/**
	 * The displayed rows; the constructor copies the caller's list, so later changes to that list
	 * are not seen here.
	 */
	private ArrayList<MsgCenterInfo> msgCenterInfos = new ArrayList<MsgCenterInfo>();
	/**
	 * Rows not currently checked; it starts equal to all rows, and updateData() rebuilds the
	 * visible list from it.
	 */
	private ArrayList<MsgCenterInfo> msgNoCheckedList = new ArrayList<MsgCenterInfo>();
	private ArrayList<MsgCenterInfo> msgCheckedList = new ArrayList<MsgCenterInfo>();
	/**
	 * Check state by row position, filled with false for every row at construction and kept in
	 * step by the row listeners; getView reads it, so each position must have an entry.
	 */
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private Context context;
	private DataCheckedUpdateListener dataCheckedUpdateListener;
	/**
	 * Kept in step with the checkbox callbacks, and capped to the range 0 to the row count by the
	 * guards in onCheckedChanged.
	 */
	private int checkedCount = 0;
	/**
	 * Set to true only when a row is unchecked while every row was checked; any other checkbox
	 * change clears it.
	 */
	private boolean isAutoNoSelectAll = false;
	private int unread_msg_sum = 0;

	public MsgCenterAdapter(Context context, ArrayList<MsgCenterInfo> infos,int unread_msg_sum) {
		LogUtil.i("MsgCenterAdapter contructor");
		this.context = context;
		this.msgCenterInfos.addAll(infos);
		msgNoCheckedList.addAll(infos);
		this.unread_msg_sum = unread_msg_sum;
		// Must run after msgCenterInfos is filled, because it creates one selection entry per row.
		initData();
		LogUtil.d("MsgCenterAdapter contructor over");
	}

	/**
	 * set the listener that deal with checkbox updata
	 * 
	 * @param dataCheckedUpdateListener
	 */
	public void setDataCheckedUpdateListener(DataCheckedUpdateListener dataCheckedUpdateListener) {
		this.dataCheckedUpdateListener = dataCheckedUpdateListener;
	}

	// initialize the hashMap to store the select states
	private void initData() {
		// Keys are the positions 0 to size-1; with an empty list the map stays empty.
		for (int i = 0; i < msgCenterInfos.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public int getCount() {
		return msgCenterInfos.size();
	}

	public String getItem(int position) {
		return msgCenterInfos.get(position).getTitle();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder tHolder;

		if (convertView == null) {
			tHolder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cc_list_item_msgcenter, null);
			tHolder.icon = (ImageView) convertView.findViewById(R.id.img_item_icon);
			tHolder.title = (TextView) convertView.findViewById(R.id.tx_item_title);
			tHolder.latestMsgDetail = (TextView) convertView.findViewById(R.id.tx_item_content);
			tHolder.latestMsgTime = (TextView) convertView.findViewById(R.id.tx_item_time);
			tHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item);
			tHolder.rl_unread_count = (RelativeLayout) convertView.findViewById(R.id.rl_unread_count);
			tHolder.tx_unread_sum = (TextView) convertView.findViewById(R.id.tx_unread_count);
			convertView.setTag(tHolder);
		} else {
			tHolder = (Holder) convertView.getTag();
		}
		tHolder.icon.setImageResource(getIcon(msgCenterInfos.get(position).getTitle()));
		tHolder.title.setText(msgCenterInfos.get(position).getTitle());
		tHolder.latestMsgDetail.setText(msgCenterInfos.get(position).getLatestMsgDetail());
		tHolder.latestMsgTime.setText(msgCenterInfos.get(position).getLatestMsgTime());
		// A row recycled from another position first loses that position's listener, so restoring
		// the state does not report a change for it. This unboxes the stored value, so a position
		// with no map entry would throw here.
		if (tHolder.position != position) {
			tHolder.checkBox.setOnCheckedChangeListener(null);
		}
		tHolder.position = position;
		tHolder.checkBox.setChecked(getIsSelected().get(position));
		
		// The badge reads the stored "unread_msg_sum" preference, not the unread_msg_sum field.
		if(getUnreadCountFromTable("unread_msg_sum",0) <= 0){
			LogUtil.i("getUnreadCountFromTable(unread_msg_sum, 0) <= 0");
			tHolder.rl_unread_count.setVisibility(View.INVISIBLE);
		} else {
			tHolder.rl_unread_count.setVisibility(View.VISIBLE);
		}
		tHolder.tx_unread_sum.setText(String.valueOf(getUnreadCountFromTable("unread_msg_sum",0)));

		// Set after setChecked above; a rebind of the same position (select all) fires the listener
		// this one replaces, which is for the same row.
		tHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isAutoNoSelectAll = false; // make sure that when select or 
										   // cancel a few item, this variable is false
				getIsSelected().put(position, isChecked);
				
				if (isChecked) {
					LogUtil.i("isChecked--position = "+ position +", checkedCount = " + checkedCount );
					
					// The guard keeps the count from going past the row count if a check event
					// repeats.
					if(checkedCount < msgCenterInfos.size()){
						LogUtil.v("item count = "+ msgCenterInfos.size());
						
						checkedCount++;
						msgCheckedList.add(msgCenterInfos.get(position));
						msgNoCheckedList.remove(msgCenterInfos.get(position));
					}
				} else {
					LogUtil.i("is not Checked--position = "+ position);
					
					if (checkedCount > 0) {
						// Unchecking from the all-checked state is flagged so the listener can
						// tell it apart from a user clearing single rows.
						if (checkedCount == msgCenterInfos.size()) {
							LogUtil.d("set isAutoNoSelectAll = true");
							isAutoNoSelectAll = true;
						}

						checkedCount--;
						msgCheckedList.remove(msgCenterInfos.get(position));
						msgNoCheckedList.add(msgCenterInfos.get(position));
					}
				}
				
				LogUtil.v("checkedCount change over = " + checkedCount); 
				// The listener must be set before any checkbox is toggled, or this call throws.
				dataCheckedUpdateListener.DataCheckedUpdate();
			}
		});
		
		return convertView;
	}
	
	static class Holder {
		int position = -1;
		ImageView icon;
		TextView title;
		TextView latestMsgDetail;
		TextView latestMsgTime;
		CheckBox checkBox;
		RelativeLayout rl_unread_count;
		TextView tx_unread_sum;
	}

	public interface DataCheckedUpdateListener {
		public void DataCheckedUpdate();
	}

	/**
	 * Matches the title against localized strings; an unknown title returns 0, which sets no
	 * image.
	 */
	private int getIcon(String title) {
		if (title.equals(context.getResources().getString(R.string.warning_msg))) {
			return R.drawable.icon_warning;
		} else if (title.equals(context.getResources().getString(R.string.customer_service))) {
			return R.drawable.icon_customer_service;
		} else if (title.equals(context.getResources().getString(R.string.official_mall))) {
			return R.drawable.icon_official_mall;
		} else if (title.equals(context.getResources().getString(R.string.service_notify))) {
			return R.drawable.icon_service_notify;
		}

		return 0;
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public int getCheckedCount() {
		return checkedCount;
	}

	public void setcheckedCount(int checkedCount) {
		this.checkedCount = checkedCount;
	}
	
	public boolean getAutoNoSelectAll() {
		return isAutoNoSelectAll;
	}

	public void setAutoNoSelectAll(boolean isAutoNoSelectAll) {
		this.isAutoNoSelectAll = isAutoNoSelectAll;
	}
	
	public ArrayList<MsgCenterInfo> getCheckedMsgList() {
		return msgCheckedList;
	}
	
	/**
	 * Drops the checked rows from the displayed list. The selection map, the checked list and the
	 * count are not reset here.
	 */
	public ArrayList<MsgCenterInfo> updateData() {
		msgCenterInfos.clear();
		msgCenterInfos.addAll(msgNoCheckedList);
		return msgCenterInfos;
	}
	
	/**
	 * get unread result from table
	 * @param:key
	 * @param:defaultVale
	 * @return:int,the result
	 */
	public int getUnreadCountFromTable(String key,int defaultVale){
		// The count is read again on every call, so a value written elsewhere shows up the next
		// time rows bind.
		SharedPreferences sp = context.getSharedPreferences("unread_msg_number", Context.MODE_PRIVATE);
		return sp.getInt(key, defaultVale);
	}
}
