package com.zalmevik.client.utils.cc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.cc.MsgCenterDetailActivity;

import java.util.ArrayList;

public class MsgCenterDetailAdapter extends BaseAdapter {
	private Context context;
	private Handler mHandler;
	private ArrayList<MsgCenterDetailActivity.FaultData> msgList = new ArrayList<MsgCenterDetailActivity.FaultData>();
	/**
	 * Static, so it is shared by every instance; it only holds the holder of the row being bound.
	 */
	private static ViewHolder tHolder;

	public MsgCenterDetailAdapter(Context context, Handler mHandler, ArrayList<MsgCenterDetailActivity.FaultData> items) {
		this.context = context;
		this.msgList.addAll(items);
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			tHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cc_item_msg_center_detail, null);
			tHolder.txMsg = (TextView) convertView.findViewById(R.id.tv_content);
			tHolder.txTime = (TextView) convertView.findViewById(R.id.tx_time);
			tHolder.txClick = (TextView) convertView.findViewById(R.id.tv_click);
			tHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);

			// each row's listener keeps its own holder, not the shared static one
			final ViewHolder holder = tHolder;
			tHolder.ll_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// pos is read when the click happens, so the click follows whatever position
					// the row was last bound to.
					MsgCenterDetailActivity.FaultData data = msgList.get(holder.pos);
					// The message uses what = MSG_CLICK_FAULT and carries the FaultData as obj.
					Message msg = mHandler.obtainMessage(MsgCenterDetailActivity.MSG_CLICK_FAULT, data);
					mHandler.sendMessage(msg);
				}
			});
			
			// Associate the holder as an attribute with an item view
			convertView.setTag(tHolder);
		} else {
			tHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, including recycled rows, so the click handler sees the current
		// position.
		tHolder.pos = position;

		tHolder.txMsg.setText(msgList.get(position).mDetail);
		tHolder.txTime.setText(msgList.get(position).mTime);

		return convertView;
	}

	static class ViewHolder {
		public TextView txMsg;
		public TextView txTime;
		public TextView txClick;
		public LinearLayout ll_content;
		public int pos;
	}

	/**
	 * Only the adapter's own copy is cleared; call notifyDataSetChanged for the list to redraw.
	 */
	public void clearMsgList() {
		if(msgList != null) {
			msgList.clear();
		}
	}

}
