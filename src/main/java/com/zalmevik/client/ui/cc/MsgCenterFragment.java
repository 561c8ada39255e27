/*
 * Shows a message box that lists one row per distinct message type stored in the local msg_table
 * database, each row with the newest detail text and time for that type. onCreateView loads the
 * rows through getListDataFromDb and builds a MsgCenterAdapter. It shows unread badges when the
 * unread_msg_sum preference is above zero. The clear button switches into a selection mode where
 * rows show checkboxes, and the select-all box and the adapter's DataCheckedUpdate callback keep
 * each other in step. The bottom delete button removes every stored row of each checked type, and
 * opening a row starts MsgCenterDetailActivity, which can lead on to FaultReportActivity.
 */
package com.zalmevik.client.ui.cc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseFragment;
import com.zalmevik.client.ui.common.MsgCenterInfo;
import com.zalmevik.client.ui.xx.FaultReportActivity;
import com.zalmevik.client.utils.cc.DatabaseHelper;
import com.zalmevik.client.utils.cc.MsgCenterAdapter;
import com.zalmevik.client.utils.cc.UnbindDialog;
import com.zalmevik.client.utils.xx.LogUtil;

import java.util.ArrayList;

public class MsgCenterFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		MsgCenterAdapter.DataCheckedUpdateListener
{
	private RelativeLayout rl_choose_title;

	private CheckBox cb_select_all;
	private TextView tx_checked_count;
	private ImageView img_slid;
	private Button b_delete;

	private Button b_delete_bottom, b_cancel_bottom;
	private ListView lv_msg;
	private MsgCenterAdapter msgCenterAdapter;

	private ArrayList<MsgCenterInfo> msgCenterList = new ArrayList<MsgCenterInfo>();

	private View rootView;
	private DatabaseHelper dbHelper;
	/**
	 * Opened in getListDataFromDb and closed in onDestroy; deleteDataFromDB reopens it if it has
	 * been closed meanwhile.
	 */
	private SQLiteDatabase sqliteDatabase;

	/**
	* 功能： 消息未读记录
	**/
	private int unread_msg_count = 0;

	private UnbindDialog deleteMsgDialog;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		LogUtil.d("onCreateView");
		rootView = inflater.inflate(R.layout.cc_fragment_msg_center, container, false);
		// The list is filled before initView, whose b_delete visibility check reads it.
		msgCenterList.addAll(getListDataFromDb());
		initView();

		// The unread count handed to the adapter comes from the unread_msg_sum preference, and is
		// 0 when the key is absent.
		msgCenterAdapter = new MsgCenterAdapter(getActivity(), msgCenterList,
				getUnreadCountFromTable("unread_msg_sum", 0));

		lv_msg.setAdapter(msgCenterAdapter);
		// Hides the checkbox and unread badge on every row currently attached; the check below
		// then shows the badges again when unread messages exist.
		setItemViewState(View.INVISIBLE, View.INVISIBLE);

		LogUtil.v("unread msg count = " + getUnreadCountFromTable("unread_msg_sum", 0));

		if (getUnreadCountFromTable("unread_msg_sum", 0) > 0)
		{
			LogUtil.i("unread_msg_sum > 0");
			setItemViewState(View.INVISIBLE, View.VISIBLE);
		}

		// Listeners are attached last because setViewClickListeners registers this fragment on
		// msgCenterAdapter, which must already exist.
		setViewClickListeners();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d("onActivityCreated");
	}

	private void initView()
	{

		rl_choose_title = (RelativeLayout) rootView.findViewById(R.id.rl_choose_title);

		cb_select_all = (CheckBox) rootView.findViewById(R.id.cb_select_all);

		tx_checked_count = (TextView) rootView.findViewById(R.id.tx_count);

		img_slid = (ImageView) rootView.findViewById(R.id.img_slid);

		b_delete = (Button) rootView.findViewById(R.id.b_clear);
		if (msgCenterList.size() == 0)
		{
			b_delete.setVisibility(View.INVISIBLE);
		}
		else
		{
			b_delete.setVisibility(View.VISIBLE);
		}

		lv_msg = (ListView) rootView.findViewById(R.id.lv_msg);

		b_delete_bottom = (Button) rootView.findViewById(R.id.b_delete_bottom);

		b_cancel_bottom = (Button) rootView.findViewById(R.id.b_cancel_bottom);
	}

	private void setViewClickListeners()
	{
		img_slid.setOnClickListener(this);

		b_delete.setOnClickListener(this);
		cb_select_all.setOnCheckedChangeListener(this);
		lv_msg.setOnItemClickListener(this);

		msgCenterAdapter.setDataCheckedUpdateListener(this);

		b_delete_bottom.setOnClickListener(this);
		b_cancel_bottom.setOnClickListener(this);
	}

	/**
	 * Drives the selection mode: b_clear enters it, b_delete_bottom deletes and leaves it, and
	 * b_cancel_bottom leaves it without changes, while img_slid goes to the home screen.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_slid:
				LogUtil.i("R.id.img_slid");
				startHomeActivity();
				break;

			case R.id.b_clear:
				LogUtil.i("R.id.b_clear");
					// Entering selection mode hides the clear button, shows the selection header
					// and the bottom buttons, and swaps each row's badge for its checkbox.
					b_delete.setVisibility(View.INVISIBLE);
					rl_choose_title.setVisibility(View.VISIBLE);
					b_delete_bottom.setVisibility(View.VISIBLE);
					b_cancel_bottom.setVisibility(View.VISIBLE);

					setItemViewState(View.VISIBLE, View.INVISIBLE);
				break;

			case R.id.b_delete_bottom:
				LogUtil.i("R.id.b_delete_bottom");
				// With nothing checked the layout and the rows stay in selection mode.
				if (msgCenterAdapter != null && msgCenterAdapter.getCheckedCount() >= 1)
				{
					LogUtil.w("msgCenterAdapter.getCheckedCount() >= 1");
					b_delete.setVisibility(View.VISIBLE);
					rl_choose_title.setVisibility(View.GONE);
					b_delete_bottom.setVisibility(View.INVISIBLE);
					b_cancel_bottom.setVisibility(View.INVISIBLE);

					// 1、根据cmdtype从数据库删除相应的数据
					ArrayList<MsgCenterInfo> msgCheckedList = new ArrayList<MsgCenterInfo>();
					msgCheckedList.addAll(msgCenterAdapter.getCheckedMsgList());
					LogUtil.v("msgCheckedList.size()= " + msgCheckedList.size());
					// Each checked row's title is its cmdtype, so every stored message of that
					// type is deleted, and each delete also resets unread_msg_sum to 0.
					for (int i = 0; i < msgCheckedList.size(); i++)
					{
						deleteDataFromDB(msgCheckedList.get(i).getTitle());
					}

					// 2、从adapter取删除后剩余的数据
					ArrayList<MsgCenterInfo> msgAfterDeleteList = new ArrayList<MsgCenterInfo>();
					// A new adapter is built from what updateData returns instead of refreshing
					// the old one, so the listener must be registered again on it; the unread
					// count read here is 0 by now because of the deletes above.
					msgAfterDeleteList.addAll(msgCenterAdapter.updateData());

					// 3、更新adapter
					msgCenterAdapter = new MsgCenterAdapter(getActivity(),
							msgAfterDeleteList, getUnreadCountFromTable(
									"unread_msg_sum", 0));
					msgCenterAdapter.setDataCheckedUpdateListener(this);
					lv_msg.setAdapter(msgCenterAdapter);
					// This shows the badges even when the unread count is zero.
					setItemViewState(View.INVISIBLE, View.VISIBLE);
				}
				break;

			case R.id.b_cancel_bottom:
				LogUtil.i("R.id.b_cancel_bottom");
				b_delete.setVisibility(View.VISIBLE);
				rl_choose_title.setVisibility(View.GONE);
				b_delete_bottom.setVisibility(View.INVISIBLE);
				b_cancel_bottom.setVisibility(View.INVISIBLE);
				LogUtil.v("click cancel button, unread count= " + getUnreadCountFromTable("unread_msg_sum", 0));
				// Leaving selection mode restores the badges only when an unread total above zero
				// is still recorded.
				if (getUnreadCountFromTable("unread_msg_sum", 0) > 0)
				{
					LogUtil.i("getUnreadCountFromTable > 0");
					setItemViewState(View.INVISIBLE, View.VISIBLE);
				}
				else
				{
					setItemViewState(View.INVISIBLE, View.INVISIBLE);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Removes every msg_table row whose cmdtype equals the given value, then clears the stored
	 * unread total whether or not any row matched.
	 */
	private void deleteDataFromDB(String cmdtype)
	{
		if (!sqliteDatabase.isOpen())
		{
			dbHelper = new DatabaseHelper(getActivity(), "msg_receive_db");
			sqliteDatabase = dbHelper.getWritableDatabase();
		}
		sqliteDatabase.delete("msg_table", "cmdtype=?", new String[] { cmdtype });
		putUnreadCountToTable("unread_msg_sum", 0);
	}

	/**
	 * cbState sets each row's checkbox and rlState its unread badge, for example (VISIBLE,
	 * INVISIBLE) in selection mode. Only rows that the ListView currently holds as child views are
	 * changed; rows built later take whatever state the adapter gives them.
	 */
	private void setItemViewState(int cbState, int rlState)
	{
		LogUtil.v("first position = " + lv_msg.getCount());

		int itemCount = lv_msg.getChildCount();// 获取ListView的item的个数，这里也包括HeadView和FooterView。
		LogUtil.v("item count = " + itemCount);

		View view;
		CheckBox cb_item;
		RelativeLayout rl_unread_count;
		for (int i = 0; i < itemCount; i++)
		{
			view = lv_msg.getChildAt(i);
			cb_item = (CheckBox) view.findViewById(R.id.cb_item);
			rl_unread_count = (RelativeLayout) view.findViewById(R.id.rl_unread_count);

			cb_item.setVisibility(cbState);
			rl_unread_count.setVisibility(rlState);
		}
	}

	/**
	 * Ticking select-all marks indexes 0 to msgCenterList.size()-1 as selected. Unticking clears
	 * them only when the adapter's getAutoNoSelectAll is false, so an untick made by
	 * DataCheckedUpdate while that flag is true leaves the other rows' checks in place.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
		{
			LogUtil.i("is select all");
			if (msgCenterAdapter != null)
			{
				for (int i = 0; i < msgCenterList.size(); i++)
				{
					msgCenterAdapter.getIsSelected().put(i, true);
				}
				msgCenterAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			LogUtil.i("is not select all");
			if (msgCenterAdapter != null && !msgCenterAdapter.getAutoNoSelectAll())
			{
				LogUtil.i("is not AutoNoSelectAll");
				for (int i = 0; i < msgCenterList.size(); i++)
				{
					msgCenterAdapter.getIsSelected().put(i, false);
				}
				msgCenterAdapter.notifyDataSetChanged();

			}
		}
	}

	/**
	 * Opens the detail screen with request code 0, passing the row's adapter item as msg_type. It
	 * also hides checkboxes and badges and resets unread_msg_sum to 0.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long arg3)
	{
		LogUtil.i("item click--get item = " + msgCenterAdapter.getItem(position));
		setItemViewState(View.INVISIBLE, View.INVISIBLE);
		Intent intent = new Intent();
		intent.setClass(getActivity(), MsgCenterDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("msg_type", msgCenterAdapter.getItem(position));
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
		putUnreadCountToTable("unread_msg_sum", 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the detail screen with a gofault extra of 0 opens
		// FaultReportActivity; a missing extra reads as -1. All extras of the result are forwarded
		// unchanged.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK)
		{
			if (data.getIntExtra("gofault", -1) == 0)
			{
				LogUtil.i("gofault");
				Intent intent_fault = new Intent();
				Bundle bld = data.getExtras();
				intent_fault.putExtras(bld);
				intent_fault.setClass(getActivity(), FaultReportActivity.class);
				startActivity(intent_fault);
			}
		}

	}

	/**
	 * Called by the adapter whenever checks change. When every row is checked it ticks select-all,
	 * which runs onCheckedChanged and marks all rows. Otherwise it unticks select-all only while
	 * the adapter reports getAutoNoSelectAll, which makes onCheckedChanged leave the individual
	 * checks alone.
	 */
	public void DataCheckedUpdate()
	{// 手动点击cb与自动计算选中的数据进入此处
		if (msgCenterAdapter != null)
		{
			LogUtil.v("checkedCount = " + msgCenterAdapter.getCheckedCount());
			tx_checked_count.setText(String.valueOf(msgCenterAdapter
					.getCheckedCount()));
			if (msgCenterAdapter.getCheckedCount() == msgCenterAdapter.getCount())
			{
				LogUtil.d("checkedCount == msgCenterAdapter.getCount()");
				cb_select_all.setChecked(true);
			}
			else
			{
				LogUtil.d(" is not SelectAllChecked");
				if (cb_select_all.isChecked() && msgCenterAdapter.getAutoNoSelectAll())
				{
					LogUtil.i("cb_select_all.isChecked() && msgCenterAdapter.getAutoNoSelectAll()");
					cb_select_all.setChecked(false);
				}
			}
		}
	}

	/**
	 * Builds one MsgCenterInfo per distinct cmdtype, in the order the types first appear in
	 * msg_table.
	 */
	public ArrayList<MsgCenterInfo> getListDataFromDb()
	{
		dbHelper = new DatabaseHelper(getActivity(), "msg_receive_db");
		sqliteDatabase = dbHelper.getWritableDatabase();

		// SELECT语句 ,将返回的数据放到cursor对象中
		Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM msg_table", null);
		ArrayList<String> titleList = new ArrayList<String>(); // “消息箱”的消息种类（列表）

		if (cursor.moveToPosition(0))
		{
			titleList.add(cursor.getString(cursor.getColumnIndex("cmdtype")));
			// 收集不重复的cmdtype，得到不同类别的列表
			while (cursor.moveToNext())
			{
				// The nested scan keeps only the first occurrence of each type: rows with types A,
				// B, A give titleList [A, B].
				boolean isExisted = false;
				for (int i = 0; i < titleList.size(); i++)
				{
					if (cursor.getString(cursor.getColumnIndex("cmdtype")).equals(titleList.get(i)))
					{
						isExisted = true;
					}
				}
				if (!isExisted)
				{
					titleList.add(cursor.getString(cursor.getColumnIndex("cmdtype")));
				}
			}
		}
		if (!cursor.isClosed())
		{
			cursor.close();
		}
		ArrayList<String> lastestMsgList = new ArrayList<String>(); // “消息箱”的每个种类的最新消息（正文）列表
		ArrayList<String> timeList = new ArrayList<String>(); // “消息箱”的每个种类的最新消息的时间列表
		Cursor cursor2 = null;
		// The per-type query has no ORDER BY, so the loop keeps the detail and time of the last
		// row the cursor returns. With an empty table, titleList is empty and an empty list is
		// returned.
		for (int i = 0; i < titleList.size(); i++)
		{
			LogUtil.v("title " + i + " = " + titleList.get(i));
			cursor2 = sqliteDatabase.query("msg_table", new String[] { "cmdtype", "deviceid", "time", "msginfo", "msgdetail" }, "cmdtype=?", new String[] { titleList.get(i) }, null, null, null);
			String lastestMsgDetail = null;
			String lastestMsgTime = null;
			while (cursor2.moveToNext())
			{
				lastestMsgDetail = cursor2.getString(cursor2.getColumnIndex("msgdetail"));
				lastestMsgTime = cursor2.getString(cursor2.getColumnIndex("time"));
			}
			lastestMsgList.add(lastestMsgDetail);
			timeList.add(lastestMsgTime);
		}
		if (cursor2 != null && (!cursor2.isClosed()))
		{
			cursor2.close();
		}
		ArrayList<MsgCenterInfo> msgCenterInfos = new ArrayList<MsgCenterInfo>();
		// The three lists share indexes, so entry i pairs title i with its latest detail and time.
		for (int i = 0; i < titleList.size(); i++)
		{
			msgCenterInfos.add(new MsgCenterInfo(titleList.get(i), lastestMsgList
					.get(i), timeList.get(i)));
		}
		return msgCenterInfos;
	}

	/**
	* 描述：启动删除消息对话框
	**/
	public void startDeleteaMsgDlg()
	{
		// Builds a dialog anchored to the bottom of the window that closes on an outside touch and
		// shows the delete-message title and tip.
		deleteMsgDialog = new UnbindDialog(getActivity(),
				R.style.dialog_style);
		deleteMsgDialog.setCanceledOnTouchOutside(true);
		deleteMsgDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;

		// 2、对deleteMsgDialog的控件设置
		deleteMsgDialog.getTxTitle().setText(R.string.delete_msg);
		deleteMsgDialog.getTxTip().setText(R.string.delete_msg_tip);

		deleteMsgDialog.show();
	}

	/**
	 * commit writes synchronously on the calling thread.
	 */
	public void putUnreadCountToTable(String key, int value)
	{
		SharedPreferences sp = getActivity().getSharedPreferences(
				"unread_msg_number", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Reads from the same private unread_msg_number preferences file that putUnreadCountToTable
	 * writes, returning defaultValue when the key was never written.
	 */
	public int getUnreadCountFromTable(String key, int defaultValue)
	{
		SharedPreferences sp = getActivity().getSharedPreferences(
				"unread_msg_number", Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LogUtil.d("onDestroy");
			sqliteDatabase.close();
	}
}
