package com.zalmevik.client.utils.cc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevik.client.ui.R;

/**
 * @Description: adapter of list view in popwindow
 * 
 */
public class PopWindowAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mItemList;

	public PopWindowAdapter(Context context, String[] items) {
		this.mContext = context;
		// The array is cloned, so later changes to the caller's array do not change the rows
		// shown.
		this.mItemList = items.clone();
	}

	@Override
	public int getCount() {
		return mItemList.length;
	}

	@Override
	public Object getItem(int position) {
		return mItemList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder tHolder;
		
		if (convertView == null) {
			tHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cc_pop_window_item, null);
			tHolder.groupItem = (TextView) convertView.findViewById(R.id.tx_pop_window_item);
			// The holder is stored on the row, so recycled rows skip the findViewById lookups.
			convertView.setTag(tHolder);  
		} else {
			tHolder = (Holder) convertView.getTag();
		}
		
		tHolder.groupItem.setText(mItemList[position]);

		return convertView;
	}

	static class Holder {
		TextView groupItem;
	}

}
