/*
 * Hosts one content container, R.id.content, and swaps fragments into it: the launch Intent's "id"
 * extra picks the first fragment, and the menu group clicks, the back key and auto-login replace
 * it later. After onCreate returns, a self-posted handler message fills the static communication
 * singletons, reads the unread-message count and opens the city database once. Static fields
 * expose the fragment manager, the application context and a shared device-status list to other
 * code. A touch outside a focused EditText hides the keyboard, and AppExit needs two calls within
 * two seconds to leave.
 */
package com.zalmevik.client.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.cc.EditDevFragment;
import com.zalmevik.client.ui.cc.HomeActivity;
import com.zalmevik.client.ui.cc.MsgCenterFragment;
import com.zalmevik.client.ui.cc.SettingFragment;
import com.zalmevik.client.ui.xx.CusServiceFragment;
import com.zalmevik.client.ui.xx.OnlineMallFragment;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.fridge.SysApplication;
import com.zalmevik.client.utils.xx.CommandDev;
import com.zalmevik.client.utils.xx.DeviceStatus;
import com.zalmevik.client.utils.xx.LogUtil;
import com.zalmevik.client.utils.xx.ParseDataFromDev;
import com.zalmevik.client.utils.xx.Utils;
import com.zalmevik.client.utils.xx.httppost.CityProDbHelper;
import com.zalmevik.client.utils.xx.httppost.PostHttpAfterSale;
import com.zalmevik.client.utils.xx.httppost.StrictModeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面为侧滑菜单view
 */
@SuppressLint("HandlerLeak")
public class SlidFragActivity extends FragmentActivity implements
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

	/**
	 * Menu titles, filled in onCreate in the same order as logos and the INDEX_* constants:
	 * service, messages, mall, settings.
	 */
	private String[] generalsTypes = null;
	private int[] logos = new int[] {

	R.drawable.ic_customservice, R.drawable.ic_msgcenter_slid,
			R.drawable.ic_eshop, R.drawable.ic_setting };
	/**
	 * Static so changeFragment can run without an instance; it stays null until the first
	 * onCreate, so a static call before then cannot work.
	 */
	public static FragmentManager mFragmentManager;
	/**
	 * Holds the application context, not the activity, so toasts and resource lookups made through
	 * it are not tied to this screen's lifetime.
	 */
	public static Context mContext;
	// 未读消息数
	private int msg_sumnum = 0;
	private String msg_sumnumStr = null;
	// 申请保用户
	public static PostHttpAfterSale postHttpObj;
	/**
	 * Backs the static status accessors at the end of the class; being static, its entries persist
	 * across instances of this activity.
	 */
	private static List<DeviceStatus> mDevStatusList = new ArrayList<DeviceStatus>();
	public static CommandDev commandDevObj = null;
	public static Utils utilsObj = null;
	public static ParseDataFromDev dataParseObj = null;
	// 风速转动当前角度
	public static int curAngle = 0;
	public static int curAngle_copy = 0;

	public static boolean isFirstDrawMinites = false;
	/**
	 * Read by onKeyDown to choose the back-key target; it starts at -1 and nothing in this class
	 * changes it.
	 */
	public static int groupIndex = -1;
	// 存放设备的去重后的凭证信息列表
	public static ArrayList<DevInfo> devInfoList = new ArrayList<DevInfo>();
	private CityProDbHelper cityManageDB;

	/**
	 * True only during the two-second window after a first AppExit call.
	 */
	private boolean isAppExit;
	private static final int INDEX_CUSTOM_SERVICE = 0;
	private static final int INDEX_MSG_CENTER = 1;
	private static final int INDEX_SHOP_ONLINE = 2;
	private static final int INDEX_SETTING = 3;

	private String saleServiceStr, msgCenterStr, eShop, settingStr;

	private SharedPreferences mSharedPreferences;

	private StrictModeUtil stricModeObj;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_content);
		LogUtil.i("onCreate");

		isFirstDrawMinites = true;

		mFragmentManager = getSupportFragmentManager();
		mContext = getApplicationContext();
		saleServiceStr = mContext.getResources().getString(
				R.string.saleService);
		msgCenterStr = mContext.getResources().getString(R.string.msgcenter);
		eShop = mContext.getResources().getString(R.string.online_mall);
		settingStr = mContext.getResources().getString(R.string.setting);
		generalsTypes = new String[] { saleServiceStr, msgCenterStr, eShop,
				settingStr };
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();

		// Falls back to an empty Bundle, so the getInt lookups below never run on null extras.
		Bundle bundle = this.getIntent().getExtras() == null ? new Bundle() : this.getIntent().getExtras();

		/***************************************************************************
		 * 默认主界面是编辑家居（EditDevFragment）
		 */
		if (bundle != null) {
			LogUtil.i("id: " + bundle.getInt("id", 0));
			// The "id" extra picks the first fragment. These values do not match the INDEX_* menu
			// order: 1 is the mall, 2 is customer service, 3 is messages. A missing "id" (or no
			// extras at all) reads as 0. Any value outside 0–4 commits nothing, so the content
			// area stays empty.
			switch (bundle.getInt("id", 0)) {
			case 0:
				fragmentTransaction.replace(R.id.content,
						new EditDevFragment());
				fragmentTransaction.commit();
				break;
			case 1:
				fragmentTransaction.replace(R.id.content,
						new OnlineMallFragment());
				fragmentTransaction.commit();
				break;
			case 2:
				fragmentTransaction.replace(R.id.content,
						new CusServiceFragment());
				fragmentTransaction.commit();
				break;

			case 3:
				fragmentTransaction
						.replace(R.id.content, new MsgCenterFragment());
				fragmentTransaction.commit();
				break;

			case 4:
				fragmentTransaction.replace(R.id.content, new SettingFragment());
				fragmentTransaction.commit();
				break;

			default:
				break;
			}

		}

		LayoutInflater.from(this);

		// 初始化通信对象
		handler.sendEmptyMessage(0xd9);
		// 严苛模式（用来检测代码，影响性能）
		stricModeObj = new StrictModeUtil();
		stricModeObj.doStrictMode();

		// 获得用户名
		String headNickString = getValueFromTable("username", null);
		LogUtil.d("headNickString-->" + headNickString);

		// 为系统app退出
		SysApplication.getInstance().addActivity(this);

	}

	/**
	 * 触摸屏幕屏幕隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is examined, and the event is always passed to super, so views still
		// receive every touch.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtil.i("ev.getAction() == MotionEvent.ACTION_DOWN");
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				LogUtil.v("isShouldHideInput");
				hideSoftInput(v.getWindowToken());
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch lies strictly outside its
	 * window bounds. For example, with left 100 and width 200, right is 300, so x = 300 counts as
	 * outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null token means there is no window to act on, so nothing happens. HIDE_NOT_ALWAYS leaves
	 * a keyboard that was shown with SHOW_FORCED on screen.
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 启动初始化设备时需要的通信对象
	private void initCommObj() {
		// Fills the static postHttpObj, utilsObj, commandDevObj and dataParseObj fields; until
		// this runs from the 0xd9 message, all of them are still null.
		postHttpObj = new PostHttpAfterSale();
		getUtilsObj();
		getCommandDevObj();
		getParseObj();
	}

	public ParseDataFromDev getParseObj() {
		dataParseObj = ParseDataFromDev.getInstance();
		LogUtil.d("------dataParseObj--->" + dataParseObj);
		return dataParseObj;
	}

	public static void getUtilsObj() {
		utilsObj = Utils.getUtilsObj();
		LogUtil.d("------utilsObj--->" + utilsObj);
	}

	public static CommandDev getCommandDevObj() {
		commandDevObj = CommandDev.getCmdDevInstance();
		LogUtil.d("------commandDevObj--->" + commandDevObj);
		return commandDevObj;
	}

	// 0xd9–>217L 初始化
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs the three setup steps in sequence on the main thread.
			case 0xd9:
				// 初始化通信对象
				initCommObj();
				// 未读信息的数目
				getMsgNum();
				// 初始化城市数据库类
				initCityDataBase();
				break;
			// Posted 2000 ms after the first AppExit call; clearing the flag makes the next call
			// start the window again.
			case 901:
				isAppExit = false;
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Reads "unread_msg_sum" from the "unread_msg_number" preferences, defaulting to 0, and stores
	 * both the number and its text form in fields. A stored 5 returns "5".
	 */
	public String getMsgNum() {
		mSharedPreferences = getSharedPreferences("unread_msg_number",
				Context.MODE_PRIVATE);
		msg_sumnum = mSharedPreferences.getInt("unread_msg_sum", 0);
		msg_sumnumStr = Integer.toString(msg_sumnum);
		return msg_sumnumStr;
	}

	// list中的一级条目适配类
	public class ItemViewHolder {
		ImageView item_Image_left;
		ImageView item_msg_imageView;
		TextView item_title_textView;
		TextView item_msgnum_textView;// 新来的未读信息数目
	}

	/**
	 * 侧滑菜单按钮
	 */
	private void toggleMenu() {
	}

	/**
	 * 跳转逻辑： 1.售后服务 2.消息推送中心
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		LogUtil.d("onGroupClick  group pos---->" + groupPosition);
		// Group 2, the mall, has no case and falls to default, so clicking it changes nothing.
		switch (groupPosition) {
		case 0:
			changeFragment(new CusServiceFragment(), true);
			break;
		case 1:
			changeFragment(new MsgCenterFragment(), true);
			break;
		case 3:
			changeFragment(new SettingFragment(), true);
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return false;
	}

	/**
	 * 切换fragment
	 * 
	 * @param fragment
	 */
	public static void changeFragment(Fragment fragment, boolean noBackStack) {
		// Replaces whatever is in R.id.content. The back stack is used only when noBackStack is
		// false; onGroupClick passes true, so its swaps cannot be undone with back.
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(R.id.content, fragment);
		if (noBackStack == false) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	/**
	 * 监听键盘
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			LogUtil.d("onKeyDown--key back--groupIndex: " + groupIndex);
			// Index 0 swaps EditDevFragment back in without leaving. Any other value, including
			// the initial -1, opens HomeActivity and finishes this one.
			if (groupIndex == 0) {
				FragmentTransaction fragmentTransaction = mFragmentManager
						.beginTransaction();
				fragmentTransaction.replace(R.id.content,
						new EditDevFragment());
				fragmentTransaction.commit();
			} else {
				Intent intent = new Intent(SlidFragActivity.this,
						HomeActivity.class);
				startActivity(intent);
				finish();
			}
			// Returning true without calling super consumes the back key here.
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	/**
	 * 退出应用程序 连续点两次
	 */
	public void AppExit() {
		// The first call sets the flag and shows a toast. The flag is cleared after 2000 ms
		// through message 901. A second call within that window goes to the home screen,
		// finishes this activity, and tears down the SIP interface if one exists.
		if (isAppExit == false) {

			isAppExit = true;
			ToastCustom.makeText(
					mContext,
					mContext.getResources().getString(R.string.app_exit),
					Toast.LENGTH_LONG).show();
			handler.sendEmptyMessageDelayed(901, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			finish();

			// 销毁SipService对象
			if (SipService.getMyInterface() != null) {
				SipService.getMyInterface().destroyInstance();
			}
		}
	}

	/**
	 * SharedPreferences存放
	 * 
	 * @param key
	 * @param value
	 */
	public void putValueToTable(String key, String value) {
		// Uses the same "userInfo" file that getValueFromTable reads. commit() writes
		// synchronously, and its success result is ignored.
		SharedPreferences sp = this.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 从table里取出数据
	 * 
	 * @param key
	 * @return
	 */
	public String getValueFromTable(String key, String defaultValue) {
		// Returns defaultValue when the key was never stored.
		SharedPreferences sp = this.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	/**
	 * 初始化城市数据库类,第一次打开只执行一次
	 */
	private void initCityDataBase() {
		LogUtil.e("init city data base");
		cityManageDB = new CityProDbHelper(mContext);
		LogUtil.d("cityManageDB--->" + cityManageDB);
		// Opened and closed back to back, so nothing keeps the database open after this method
		// returns.
		cityManageDB.openDatabase();

		cityManageDB.closeDatabase();

	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.i("onStart");

	}

	@Override
	protected void onRestart() {

		super.onRestart();
		LogUtil.i("onRestart");

	}

	@Override
	protected void onResume() {
		LogUtil.i("onResume");
		super.onResume();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		LogUtil.i("onBackPressed");
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		LogUtil.i("onDestroy");
		// Undoes the true set in onCreate.
		isFirstDrawMinites = false;

	}

	public void AutoLoginEditAcFra(Bundle bundle) {
		// bundle must not be null, since it is read here before anything else.
		LogUtil.d("AutoLoginEditAcFra--" + bundle.getBoolean("isLoginAuto"));
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		EditDevFragment editAcFragment = new EditDevFragment();
		editAcFragment.setArguments(bundle);
		// The "editdev" tag lets other code look up this fragment by tag.
		fragmentTransaction.replace(R.id.content, editAcFragment, "editdev");
		fragmentTransaction.commit();
	}

	public static List<DeviceStatus> getStatusList() {
		return mDevStatusList;
	}

	public static DeviceStatus getStatusByID(String devID) {
		int pos = -1;
		// A linear scan that keeps the first matching ID. With entries "a", "b" and a search for
		// "b", pos becomes 1; with no match, pos stays -1 and null is returned.
		for (int i = 0; i < mDevStatusList.size(); i++) {
			if (mDevStatusList.get(i).getmDevID().equals(devID)) {
				pos = i;
				break;
			}
		}
		return pos == -1 ? null : mDevStatusList.get(pos);
	}

	public static void addStatusToList(DeviceStatus item) {
		// No duplicate check, so the same device can be added more than once; getStatusByID would
		// then return only the first entry.
		mDevStatusList.add(item);
	}

	public static void removeStatusFromList(DeviceStatus item) {
		// List.remove deletes only the first element equal to item.
		mDevStatusList.remove(item);
	}
}
