/*
 * Lists stored messages of one type, read from `msg_table` in the `msg_receive_db` database. The
 * type comes from the "msg_type" extra and is also shown as the title. The adapter receives
 * `mHandler`; a MSG_CLICK_FAULT message carrying a FaultData returns that entry to the caller as a
 * RESULT_OK result. The clear button deletes every row of the type and empties the list. The
 * database opened in `getMsgList` is kept in a field for deletion and closed in `finish`.
 */
package com.zalmevik.client.ui.cc;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.utils.cc.DatabaseHelper;
import com.zalmevik.client.utils.cc.MsgCenterDetailAdapter;
import com.zalmevik.client.utils.xx.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MsgCenterDetailActivity extends BaseActivity {

	/**
	 * The adapter sends this with the clicked FaultData in `msg.obj`.
	 */
	public static final int MSG_CLICK_FAULT = 0;
	private static final int MSG_COUNT = 100;
	private LinearLayout ll_back;
	private Button b_clear;
	private TextView tx_title;
	private ListView lv_msg_detail;

	/**
	 * Stays null when the intent has no extras, and is then passed to the adapter as null.
	 */
	ArrayList<FaultData> msgList = null;

	private String type_msg = null;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase sqliteDatabase;
	private MsgCenterDetailAdapter msgCenterDetailAdapter;
	private MyHandler mHandler = new MyHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cc_msg_center_detail);

		initView();
		if (getIntent() != null && getIntent().getExtras() != null) {
			type_msg = getIntent().getExtras().getString("msg_type");
			tx_title.setText(type_msg);
			msgList = getMsgList(getIntent().getExtras().getString("msg_type"));
		}
		msgCenterDetailAdapter = new MsgCenterDetailAdapter(this, mHandler,
				msgList);
		lv_msg_detail.setAdapter(msgCenterDetailAdapter);
	}

	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		b_clear = (Button) findViewById(R.id.b_clear);
		tx_title = (TextView) findViewById(R.id.tx_msg_type);
		lv_msg_detail = (ListView) findViewById(R.id.lv_msg_detail);
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		b_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (msgCenterDetailAdapter != null) {
					LogUtil.i("msgCenterDetailAdapter != null");
					deleteDataFromDB();
					msgCenterDetailAdapter.clearMsgList();
					msgCenterDetailAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public ArrayList<FaultData> getMsgList(String type) {
		LogUtil.i("getMsgList---type = " + type);
		ArrayList<FaultData> result = new ArrayList<FaultData>();
		dbHelper = new DatabaseHelper(this, "msg_receive_db");
		// The connection stays open after the query, for `deleteDataFromDB`, until `finish` closes
		// it.
		sqliteDatabase = dbHelper.getWritableDatabase();
		Cursor cursor = sqliteDatabase.query("msg_table", new String[] {
				"cmdtype", "deviceid", "time", "msginfo", "msgdetail" },
				"cmdtype=?", new String[] { type }, null, null, null);
		// newest entries first, at most MSG_COUNT of them
		if (cursor.moveToLast()) {
			// Walks backwards from the last row and stops after 100 rows or once it passes the
			// first row. With 150 matching rows, rows 150 down to 51 are returned.
			for (int i = 0; !cursor.isBeforeFirst() && i < MSG_COUNT; i++) {
				FaultData faultData = new FaultData();
				faultData.mDevID = cursor.getString(cursor
						.getColumnIndex("deviceid"));
				faultData.mFaultType = cursor.getString(cursor
						.getColumnIndex("msginfo"));
				faultData.mDetail = cursor.getString(cursor
						.getColumnIndex("msgdetail"));
				faultData.mTime = cursor.getString(cursor
						.getColumnIndex("time"));
				result.add(faultData);
				cursor.moveToPrevious();
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Does nothing when no type was given. Reopens the database if the connection has been closed.
	 */
	private void deleteDataFromDB() {
		if (type_msg != null) {
			if (!sqliteDatabase.isOpen()) {
				dbHelper = new DatabaseHelper(this, "msg_receive_db");
				sqliteDatabase = dbHelper.getWritableDatabase();
			}
			sqliteDatabase.delete("msg_table", "cmdtype=?",
					new String[] { type_msg });
		}
	}

	public static class MyHandler extends Handler {
		WeakReference<MsgCenterDetailActivity> activityWeakReference;

		MyHandler(MsgCenterDetailActivity activity) {
			activityWeakReference = new WeakReference<MsgCenterDetailActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final MsgCenterDetailActivity activity = activityWeakReference
					.get();
			switch (msg.what) {
			case MSG_CLICK_FAULT:
				FaultData faultData = (FaultData) msg.obj;
				Intent intent = new Intent();
				// These keys make up the result the caller receives. "gofault" is always 0, and
				// `mTime` is not included.
				intent.putExtra("gofault", 0);
				intent.putExtra("id", faultData.mDevID);
				intent.putExtra("faulttype", faultData.mFaultType);
				intent.putExtra("msg", faultData.mDetail);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Holds one row: device id, message info as the fault type, detail and time.
	 */
	public class FaultData {
		public String mDevID;
		public String mFaultType;
		public String mDetail;
		public String mTime;
	}

	@Override
	public void finish() {
		if (sqliteDatabase != null) {
			sqliteDatabase.close();
		}
		super.finish();
	}
}
