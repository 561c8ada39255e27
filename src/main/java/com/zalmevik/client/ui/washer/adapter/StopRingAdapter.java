/*
 * Shows each string in the array as a row with a radio button, and keeps at most one row checked
 * through a map from position to checked flag. getView fills the row text and attaches a click
 * listener to the button. The listener sets every flag in the map to false, records the clicked
 * button's state and calls notifyDataSetChanged. The list then binds its visible rows again, and
 * each row sets its button from the map.
 */
package com.zalmevik.client.ui.washer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.xx.LogUtil;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ViewHolder")
public class StopRingAdapter extends BaseAdapter{

	/**
	 * Keys are String.valueOf(position), and every row shares this map. A row's entry is added the
	 * first time it is bound, so the reset loop only covers rows already shown.
	 */
	private HashMap<String,Boolean> states = new HashMap<String,Boolean>();  
	
	private List ringList;
	private Context mContext;
	private int pos_cpy;
	private String[] beans;

	
	public StopRingAdapter(){}

	
	public StopRingAdapter(Context context, String[] data) {       
        this.beans = data;
        this.mContext = context;  
    } 
	
	public int getCount() {
		return beans != null ? beans.length : 0;
	}

	public Object getItem(int arg0) {
		return beans[arg0];
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		pos_cpy = position;
		ViewHolder viewHolder = new ViewHolder();
		String bean = beans[position];
		LayoutInflater layoutInflator = LayoutInflater.from(mContext);
		if (convertView == null) {
			convertView = layoutInflator.inflate(R.layout.xx_washstopring_item, null);
			viewHolder.ringName = (TextView) convertView.findViewById(R.id.washstopring_item_tx);
			viewHolder.radioBtn = (RadioButton) convertView.findViewById(R.id.washstopring_item_rb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LogUtil.d("==== ringName:"+viewHolder.ringName);
		
		viewHolder.ringName.setText(bean);
		// The button is fetched again into a final local so the anonymous listener can read its
		// checked state when clicked.
		final RadioButton radioBtn =(RadioButton) convertView.findViewById(R.id.washstopring_item_rb);
		viewHolder.radioBtn = radioBtn ;
		
		//同一时间只能有一个radioBtn被选中，所用这里用它就要设置事件的监听 
		viewHolder.radioBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//重置，确保最多只有一项被选中  
				for(String key : states.keySet()){
					states.put(key, false);  
				}  
				// For example, clicking row 2 after row 0 gives {"0": false, "2": true}, and the
				// rebind then leaves only row 2 checked.
				states.put(String.valueOf(position), radioBtn.isChecked());  
				StopRingAdapter.this.notifyDataSetChanged();
			}
		});   
		
		boolean res = false;                                
		// A missing entry counts as unchecked and is stored as false, so later clicks can reset
		// it.
		if(states.get(String.valueOf(position)) == null  || states.get(String.valueOf(position)) == false){  
			res = false;  
			states.put(String.valueOf(position), false);  
		} else  
			res = true;  
		// The button has only a click listener, so setChecked here does not call it again.
		viewHolder.radioBtn.setChecked(res);  
		
		return convertView;
	}

	class ViewHolder {
		private TextView ringName;
		private RadioButton radioBtn ;
	}
}
