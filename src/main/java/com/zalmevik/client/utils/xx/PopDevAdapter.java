/*
 * Backs a pop-up list of device id strings: each row shows one id, and tapping it points the
 * shared CommandDev at that device, starts its query command, then tells the owning screen which
 * row was chosen through the Handler. The list passed in is held, not copied, so the adapter
 * reflects whatever the caller later puts in it.
 */
package com.zalmevik.client.utils.xx;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevik.client.ui.R;

import java.util.ArrayList;

public class PopDevAdapter extends BaseAdapter{

	private Context context = null;
	private Handler handler;
	private ArrayList<String> list = new ArrayList<String>();
	private CommandDev commandDevObj;
	public PopDevAdapter(Context mContext,ArrayList<String> mList,Handler mHandler,CommandDev comDevObj) {
		context = mContext;
		handler = mHandler;
		list = mList;
		commandDevObj = comDevObj;
		
		LogUtil.d("------context-->"+context);
		LogUtil.d("------handler-->"+handler);
		LogUtil.d("------list-->"+list);
	
	}
	
	

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	/**
	 * Reuses a recycled row through its ViewHolderPop tag, so inflating and findViewById happen
	 * only the first time a row is created.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderPop holderPop;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.xx_title_popmenu_item, null);
			holderPop = new ViewHolderPop();
			convertView.setTag(holderPop);
			holderPop.groupItemText = (TextView)convertView.findViewById(R.id.popItemText);
		}else {
			holderPop = (ViewHolderPop)convertView.getTag();
		}
		
		holderPop.groupItemText.setText(list.get(position));//设置文本
		
		// The listener is set again on every bind, so a recycled row reports its current position,
		// not the position it was first built for.
		holderPop.groupItemText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.d(" select device in touch--->"+" "+list.get(position).toString());
				commandDevObj.setDeviceid(list.get(position).toString());
				commandDevObj.InitSendQueryCmd();
				// The message carries only the tapped index, under the key "selelctIndex"; its
				// what field is left at 0.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("selelctIndex", position);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		
		return convertView;
	}
	
	private class ViewHolderPop{
		TextView groupItemText;
	}
}
