/*
 * Shows five grids of foods (favourites with used_count > 0, then food types 1 to 4) in a
 * ViewPager with five radio tabs, and turns the foods marked in five shared selection maps into
 * new rows for today's purchase list. A tap on the add area runs addPurchasProcess on a new
 * thread; it collects the marked ids, removes repeats, drops user-defined foods and foods already
 * on today's list, builds Shopping_Details rows into shopDetaisList and posts one message to
 * mHandler. The handler shows a wait dialog and hands the rows to uploadShopListThread on the
 * shared thread pool. That thread uploads them, fetches today's list from the cloud, replaces the
 * local non-custom rows and posts success or failure back to the handler. The activity finishes in
 * both cases. The static selection and id lists are rebuilt or emptied in onCreate, onStop and
 * onDestroy.
 */
package com.zalmevik.client.ui.fridge;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.ui.fridge.adapter.AddFoodPagerAdapter;
import com.zalmevik.client.ui.fridge.adapter.AddPurchasAdapter;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.cc.WaitDialog;
import com.zalmevik.client.utils.fridge.FoodUtils;
import com.zalmevik.client.utils.fridge.FridgeCommonUtil;
import com.zalmevik.client.utils.fridge.MyInterfaceToCloud;
import com.zalmevik.client.utils.fridge.PlaySoundPool;
import com.zalmevik.client.utils.fridge.ThreadPool;
import com.zalmevik.client.utils.fridge.entity.Foods;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.fridge.entity.Shopping_Details;
import com.zalmevik.client.utils.xx.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.ParseException;
import org.json.JSONException;

public class AddPurchaseListActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Ids below 96 count as system foods when today's list is new; 96 and above are user-defined
	 * and are never added.
	 */
	private final int food_id_user = 96;// 用户自定义食材
	/**
	 * When today's list already exists, ids greater than 95 count as user-defined, so the split
	 * falls at 96 on both paths.
	 */
	private final int food_id_sys = 95;
	/**
	 * Message codes are sent from worker threads and handled by mHandler, which was created with
	 * the activity and so runs its cases on the main thread.
	 */
	private static final int MSG_UPLOAD_SUCESS = 1;
	private static final int MSG_UPLOAD_FAILED = 2;
	private static final int MSG_ALREADY_EXIST_PUR = 3;
	private static final int MSG_UPLOAD_DELPURLIST = 4;
	private static final int MSG_EXIT = 5;
	private static final int MSG_NOT_SUPPORT_CUASTOM_FOOD = 6;
	private static final int MSG_NOT_SUPPORT_CUS_SYS_ALL = 7;
	private static final int MSG_NO_SELECT_FOOD = 8;

	private Context mContext;
	private ViewPager mViewPager;
	private GridView mGridView1;
	private LinearLayout backLayout;
	private RadioButton mTypeFavorite, mTypeFruit, mTypeVegetables, mTypeMeat,
			mTypeOther;
	/**
	 * Created lazily by startWaitDlg on the first upload and kept afterwards; null means no dialog
	 * has been built yet.
	 */
	private WaitDialog mpd = null;
	private RadioButton mType[] = new RadioButton[5];
	private boolean isExit = false;
	/**
	 * Position i holds the selection map for page i (0 favourites, 1 fruit, 2 vegetables, 3 meat,
	 * 4 other), keyed by food id, with true meaning selected.
	 */
	public static ArrayList<SparseBooleanArray> foodId_purCart_List;
	/**
	 * Added to foodId_purCart_List in this order, so isSelectedN is the map for page N.
	 */
	public SparseBooleanArray isSelected0 = new SparseBooleanArray();
	public SparseBooleanArray isSelected1 = new SparseBooleanArray();
	public SparseBooleanArray isSelected2 = new SparseBooleanArray();
	public SparseBooleanArray isSelected3 = new SparseBooleanArray();
	public SparseBooleanArray isSelected4 = new SparseBooleanArray();
	private FinalDb db_root;
	/**
	 * Rows waiting to be uploaded; written on the worker thread by addPurchasProcess and read by
	 * the handler for MSG_UPLOAD_DELPURLIST.
	 */
	private List<Shopping_Details> shopDetaisList = new ArrayList<Shopping_Details>();
	/**
	 * These three flags are reset and set during addPurchasProcess and are read only at its end to
	 * choose the message shown when nothing can be added.
	 */
	private boolean isUserDefine = false;
	private boolean isSysDefine = false;
	private boolean isSysAndCus = false;

	/**
	 * 创作购物清单时可选择添加多个食材，其有序列表
	 */
	public static ArrayList<String> foodIdArrayList;

	/**
	 * 等待对话框的返回键监听，按下时关闭对话框
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		// Returns false, so the dialog still handles the key itself after a Back press dismisses
		// it here.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Dismisses the dialog, refreshes the grids, plays sound 1 and shows a toast, then
			// finishes. After that it asks the shopping fragment held by MainActivity to reload
			// its list, if that fragment exists.
			case MSG_UPLOAD_SUCESS:
				LogUtil.e("MSG_UPLOAD_SUCESS");
				dismissDialog();
				freshUI();
				mSoundPool.play(1);
				FridgeCommonUtil.makeResText(AddPurchaseListActivity.this,
						getResources().getString(R.string.savenewpurchaselist_ok),
						false).show();
				LogUtil.e("shopFgObj==>" + MainActivity.mShopfg);
				finish();
				if (MainActivity.mShopfg != null) {
					MainActivity.mShopfg.freshPurListAdapter();
				}
				break;
			// Any failure plays sound 2 and closes the screen, so the user's selection is lost.
			case MSG_UPLOAD_FAILED:
				mSoundPool.play(2);
				FridgeCommonUtil.makeResText(AddPurchaseListActivity.this,
						getResources().getString(R.string.savenewpurchaselist_fail),
						false).show();
				dismissDialog();
				finish();
				break;
			// The worker has already set every collected id to false in all five maps, so the
			// refresh shows the grids with nothing selected.
			case MSG_ALREADY_EXIST_PUR:
				ToastCustom.makeText(
						AddPurchaseListActivity.this,
						getResources().getString(R.string.unsavetopurchaselist), Toast.LENGTH_SHORT).show();
				freshUI();
				break;
			case MSG_UPLOAD_DELPURLIST:
				// The wait dialog is built and shown only while mpd is still null; the rows are
				// then submitted to the thread pool from here.
				if (shopDetaisList.size() > 0) {
					if (mpd == null) {
						startWaitDlg();
						mpd.setOnKeyListener(onKeyListener);
					}
					uploadShopListInfo(shopDetaisList);
				} else {
					ToastCustom.makeText(
							AddPurchaseListActivity.this,
							getResources().getString(R.string.choose_add_food), Toast.LENGTH_SHORT)
							.show();
				}

				break;
			// Ends the 2500 ms window opened by exit(); a later exit() call shows the toast again
			// instead of finishing.
			case MSG_EXIT:
				isExit = false;
				break;
			case MSG_NOT_SUPPORT_CUASTOM_FOOD:
				FridgeCommonUtil.makeResText(AddPurchaseListActivity.this,
						getResources().getString(R.string.not_supprt_custom_foodadd),
						false).show();
				break;
			case MSG_NOT_SUPPORT_CUS_SYS_ALL:
				FridgeCommonUtil.makeResText(AddPurchaseListActivity.this,
						getResources().getString(R.string.not_supprt_cussys_all_foodadd),
						false).show();
				break;
			case MSG_NO_SELECT_FOOD:
				FridgeCommonUtil.makeResText(AddPurchaseListActivity.this,
						getResources().getString(R.string.addnothing), false)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * One adapter per page, in the same order as the pages and the selection maps.
	 */
	private AddPurchasAdapter adapter1, adapter2, adapter3, adapter4, adapter5;
	private ArrayList<View> viewList;
	private List<Foods> favoritelist;
	private List<Foods> fruitlist;
	private List<Foods> vegetableslist;
	private List<Foods> meatlist;
	private List<Foods> otherlist;
	/**
	 * Today's rows from the create_list = 3 query, loaded once in onCreate and used to skip foods
	 * that are already listed.
	 */
	private List<Shopping_Details> purchaselist;
	private List<Shopping_Details> purchaseAllList; // for all purchase list
	// for local custom purchase list created by current device
	private List<Shopping_Details> purchaseAllList_localCus;

	private View add_purchars_layout;
	private PlaySoundPool mSoundPool;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_purchase_list);
		// The database must open before initViewPager runs, because every page's food list is
		// queried from it.
		db_root = FinalDb.create(this, "foodmanager2.db");
		purchaseAllList = db_root.findAllByWhere(Shopping_Details.class,
				"create_list = 3", "save_time");
		// The characters of the device id from index 13 onward are read as hexadecimal, so a tail
		// of "1A" matches is_sign = 26. A shorter or non-hex id makes substring or parseInt throw
		// here.
		purchaseAllList_localCus = db_root.findAllByWhere(
				Shopping_Details.class,
				"create_list = 1 and is_custom = 1 and is_sign = "
						+ Integer.parseInt(
								MainActivity.mDeviceId.substring(13).trim(), 16));
		purchaselist = new ArrayList<Shopping_Details>();
		// Keeps only the rows whose save_time FoodUtils.isToday accepts; rows saved on other days
		// are ignored by the add process.
		for (int i = 0; i < purchaseAllList.size(); i++) {
			Shopping_Details shop = purchaseAllList.get(i);
			Long time = shop.getSave_time();
			if (FoodUtils.isToday(time)) {
				purchaselist.add(shop);
			}
		}
		mContext = this;
		// The lists below are static and shared with the adapters and other screens. They are
		// emptied on every create and destroy (foodIdArrayList on stop too), so a selection never
		// outlives this screen.
		foodId_purCart_List = new ArrayList<SparseBooleanArray>();
		if (null != foodIdArrayList)
			foodIdArrayList.clear();
		if (null != foodId_purCart_List)
			foodId_purCart_List.clear();
		// The order of these adds sets the index of each map, which must match the page index
		// given to each adapter and read by the add process.
		foodId_purCart_List.add(isSelected0);
		foodId_purCart_List.add(isSelected1);
		foodId_purCart_List.add(isSelected2);
		foodId_purCart_List.add(isSelected3);
		foodId_purCart_List.add(isSelected4);
		initView();
	}

	/**
	 * The pager is built before the tab buttons are found. mType maps page index to tab for
	 * onPageSelected, so its order must match the pages.
	 */
	private void initView() {

		mSoundPool = new PlaySoundPool(AddPurchaseListActivity.this);
		initViewPager();
		backLayout = (LinearLayout) findViewById(R.id.backOfadd_lay);
		mTypeFavorite = (RadioButton) findViewById(R.id.food_type_favorite);
		mTypeFruit = (RadioButton) findViewById(R.id.food_type_fruit);
		mTypeVegetables = (RadioButton) findViewById(R.id.food_type_vegtables);
		mTypeMeat = (RadioButton) findViewById(R.id.food_type_meat);
		mTypeOther = (RadioButton) findViewById(R.id.food_type_other);
		backLayout.setOnClickListener(this);
		mTypeFavorite.setOnClickListener(this);
		mTypeFruit.setOnClickListener(this);
		mTypeVegetables.setOnClickListener(this);
		mTypeMeat.setOnClickListener(this);
		mTypeOther.setOnClickListener(this);

		mType[0] = mTypeFavorite;
		mType[1] = mTypeFruit;
		mType[2] = mTypeVegetables;
		mType[3] = mTypeMeat;
		mType[4] = mTypeOther;

		add_purchars_layout = findViewById(R.id.add_purchas_llay);
		add_purchars_layout.setOnClickListener(this);
	}

	/**
	 * Recolours whichever tab is checked, so the highlight is correct again when the screen
	 * returns to view.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.e("onStart()");
		if (mTypeFavorite.isChecked()) {
			setFavoriteTextFocus();
		}
		if (mTypeFruit.isChecked()) {
			setFruitTextFocus();
		}
		if (mTypeMeat.isChecked()) {
			setMeatTextFocus();
		}
		if (mTypeOther.isChecked()) {
			setOtherTextFocus();
		}
		if (mTypeVegetables.isChecked()) {
			setVegetablesTextFocus();
		}

	}

	/**
	 * Gives the favourites tab the highlight colour and the other four the normal colour; the four
	 * methods below follow the same scheme for their own tab.
	 */
	public void setFavoriteTextFocus() {
		mTypeFavorite.setTextColor(this.getResources().getColor(
				R.color.write_fmmanage));
		mTypeFruit.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
		mTypeMeat.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
		mTypeOther.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
		mTypeVegetables.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
	}

	public void setFruitTextFocus() {
		mTypeFruit.setTextColor(this.getResources().getColor(
				R.color.write_fmmanage));
		mTypeFavorite.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
		mTypeMeat.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
		mTypeOther.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
		mTypeVegetables.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
	}

	public void setMeatTextFocus() {
		mTypeMeat.setTextColor(this.getResources().getColor(
				R.color.write_fmmanage));
		mTypeFruit.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
		mTypeFavorite.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
		mTypeOther.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
		mTypeVegetables.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
	}

	public void setOtherTextFocus() {
		mTypeOther.setTextColor(this.getResources().getColor(
				R.color.write_fmmanage));
		mTypeFruit.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
		mTypeMeat.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
		mTypeFavorite.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
		mTypeVegetables.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
	}

	public void setVegetablesTextFocus() {
		mTypeVegetables.setTextColor(this.getResources().getColor(
				R.color.write_fmmanage));
		mTypeFruit.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
		mTypeMeat.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
		mTypeOther.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
		mTypeFavorite.setTextColor(this.getResources().getColor(
				R.color.title_normal_homepage));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backOfadd_lay:
			finish();
			break;
		case R.id.add_purchas_llay:
			LogUtil.d(" click shopcar");
			// The add process runs off the main thread because it queries the database for each
			// row. Its result arrives only as an mHandler message.
			new Thread() {
				public void run() {
					addPurchasProcess();
				}
			}.start();
			break;
		case R.id.food_type_favorite:
			// Changing the page triggers onPageSelected, which checks the matching tab and
			// recolours all five.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.food_type_fruit:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.food_type_vegtables:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.food_type_meat:
			mViewPager.setCurrentItem(3);
			break;
		case R.id.food_type_other:
			mViewPager.setCurrentItem(4);
			break;

		default:
			break;
		}
	}

	private void initViewPager() {
		LayoutInflater inflater = getLayoutInflater();
		mViewPager = (ViewPager) findViewById(R.id.food_pager);
		viewList = new ArrayList<View>();

		// All five pages inflate the same layout and differ only in the food list given to each
		// adapter.
		View view1 = inflater.inflate(R.layout.add_purchase_viewpager, null);
		View view2 = inflater.inflate(R.layout.add_purchase_viewpager, null);
		View view3 = inflater.inflate(R.layout.add_purchase_viewpager, null);
		View view4 = inflater.inflate(R.layout.add_purchase_viewpager, null);
		View view5 = inflater.inflate(R.layout.add_purchase_viewpager, null);

		mGridView1 = (GridView) view1.findViewById(R.id.drag_grid);
		// Favourites are foods with used_count > 0, sorted by the natural order of Foods and then
		// reversed, so the list shows that order from highest to lowest.
		favoritelist = db_root.findAllByWhere(Foods.class, "used_count > 0");
		Collections.sort(favoritelist);
		Collections.reverse(favoritelist);
		adapter1 = new AddPurchasAdapter(this, favoritelist, 0);
		mGridView1.setAdapter(adapter1);

		// mGridView1 is reused for each page, so after this method it refers only to the last
		// grid.
		mGridView1 = (GridView) view2.findViewById(R.id.drag_grid);
		fruitlist = db_root.findAllByWhere(Foods.class, "food_type_id = 1");
		adapter2 = new AddPurchasAdapter(this, fruitlist, 1);
		mGridView1.setAdapter(adapter2);

		mGridView1 = (GridView) view3.findViewById(R.id.drag_grid);
		vegetableslist = db_root
				.findAllByWhere(Foods.class, "food_type_id = 2");
		adapter3 = new AddPurchasAdapter(this, vegetableslist, 2);
		mGridView1.setAdapter(adapter3);

		mGridView1 = (GridView) view4.findViewById(R.id.drag_grid);
		meatlist = db_root.findAllByWhere(Foods.class, "food_type_id = 3");
		adapter4 = new AddPurchasAdapter(this, meatlist, 3);
		mGridView1.setAdapter(adapter4);

		mGridView1 = (GridView) view5.findViewById(R.id.drag_grid);
		otherlist = db_root.findAllByWhere(Foods.class, "food_type_id = 4");
		adapter5 = new AddPurchasAdapter(this, otherlist, 4);
		mGridView1.setAdapter(adapter5);

		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);
		viewList.add(view5);

		mViewPager.setAdapter(new AddFoodPagerAdapter(this, viewList));
		mViewPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * The pager has five pages, so arg0 is 0 to 4 and always indexes mType within bounds.
	 */
	@Override
	public void onPageSelected(int arg0) {
		mViewPager.setCurrentItem(arg0);
		mType[arg0].setChecked(true);
		switch (arg0) {
		case 0:
			setFavoriteTextFocus();
			break;
		case 1:
			setFruitTextFocus();
			break;
		case 2:
			setVegetablesTextFocus();
			break;
		case 3:
			setMeatTextFocus();
			break;
		case 4:
			setOtherTextFocus();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen at once and returns false, so super never sees the key.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The first call sets isExit, shows a toast and posts MSG_EXIT after 2500 ms. A second call
	 * before that message arrives finishes the activity.
	 */
	private void exit() {
		if (isExit) {
			finish();
		} else {
			isExit = true;
			FridgeCommonUtil.makeResText(mContext,
					getResources().getString(R.string.pressagain_addpurchaselist),
					false).show();
			mHandler.sendEmptyMessageDelayed(MSG_EXIT, 2500);
		}
	}

	/**
	 * Pending upload results are dropped so they are not handled after the screen stops. The
	 * shared id list is emptied, and the history screen's list reference is cleared.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		dismissDialog();
		if (null != mHandler) {
			mHandler.removeMessages(MSG_UPLOAD_SUCESS);
			mHandler.removeMessages(MSG_UPLOAD_FAILED);
		}
		if (null != foodIdArrayList)
			foodIdArrayList.clear();
		if (null != HistoryActivity.food_Id_hispur_List)
			HistoryActivity.food_Id_hispur_List = null;

	}

	/**
	 * Empties the shared list of selection maps so another screen cannot read this screen's maps
	 * after it is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != foodId_purCart_List)
			foodId_purCart_List.clear();

	}

	/**
	 * The dialog sits at the bottom of the window with the update text. It is not cancelable while
	 * show() runs and is cancelable afterwards.
	 */
	private void startWaitDlg() {
		mpd = new WaitDialog(mContext, R.style.dialog_style);
		mpd.getTxWaitTip().setText(R.string.updata_food_data);
		mpd.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		mpd.setCancelable(false);
		mpd.show();
		mpd.setCancelable(true);
	}

	public void dismissDialog() {
		// Does nothing once the activity is finishing; otherwise it closes the dialog only if it
		// exists and is showing.
		if (!this.isFinishing()) {
			if (mpd != null && mpd.isShowing()) {
				mpd.dismiss();
			}
		}
	}

	/**
	 * Each adapter is told its data changed, so the grids redraw from the current selection maps;
	 * adapters that are still null are skipped.
	 */
	private void freshUI() {

		LogUtil.v("freshUI function  :" + adapter1);
		if (null != adapter1) {
			adapter1.notifyDataSetChanged();
		}
		if (null != adapter2) {
			adapter2.notifyDataSetChanged();
		}
		if (null != adapter3) {
			adapter3.notifyDataSetChanged();
		}
		if (null != adapter4) {
			adapter4.notifyDataSetChanged();
		}
		if (null != adapter5) {
			adapter5.notifyDataSetChanged();
		}
	}

	private void addPurchasProcess() {

		foodIdArrayList = new ArrayList<String>();
		// 收集当前购物车中选定食材的foodId值
		int i, j, key, keyCpy = -1;
		// A food can sit in more than one category map, for example favorites and its own type.
		// keyCpy only drops a key equal to the one read just before it; other repeats are dropped
		// in the single-list step below.
		for (i = 0; i < foodId_purCart_List.size(); i++) { // i为外层 食材种类对应的
															// list
			for (j = 0; j < foodId_purCart_List.get(i).size(); j++) { // j为内层
																	// 每个食材对应的
																	// list
				key = foodId_purCart_List.get(i).keyAt(j); // 当前最外层i对应的key
															// 键值，在这个值对应的子mItem中拉取设置为true，放入foodIdArrayList

				if (keyCpy == key) {
					continue;
				} else {
					keyCpy = key;
				}
				// Deselected foods stay in the maps with the value false and are skipped here, so
				// only true entries are collected.
				if (foodId_purCart_List.get(i).get(key) == true) {
					LogUtil.v("00000 isSelectedList: " + key);
					foodIdArrayList.add(String.valueOf(key));
				}
			}
		}
		LogUtil.d("SINGLE size===: " + foodIdArrayList.size());

		// a new list, so an upload still running keeps the one it was given
		shopDetaisList = new ArrayList<Shopping_Details>();
		ArrayList<String> foodIdArrayList_single = new ArrayList<String>();
		// An id is kept only when no earlier position holds the same id. With zero ids the single
		// list stays empty, and the process ends in the "nothing selected" message.
		if (foodIdArrayList.size() > 1) {
			// Example: ["12","30","12"] gives ["12","30"]; at i=2 the id matches j=0 with j < i,
			// so the later copy is dropped and first-seen order is kept.
			for (i = 0; i < foodIdArrayList.size(); i++) {
				LogUtil.d("============333333333333333333 ========");
				boolean flag = false;
				for (j = 0; j < foodIdArrayList.size(); j++) {
					LogUtil.d("============444444444444444444444 ========");
					if (foodIdArrayList.get(i).equals(foodIdArrayList.get(j))
							&& j < i) {
						flag = true;
					}
				}
				if (flag == false) {
					foodIdArrayList_single.add(foodIdArrayList.get(i));
				}
			}
		} else if (foodIdArrayList.size() == 1) {
			foodIdArrayList_single.add(foodIdArrayList.get(0));
		}
		LogUtil.d("============sigle 444444444444444444444 ========"
				+ foodIdArrayList_single.size());
		// The flags are reset on each run, so a message reflects only the current tap.
		isUserDefine = false;
		isSysDefine = false;
		isSysAndCus = false;
		// With no rows for today yet, each system id becomes a new row and user-defined ids are
		// skipped. Each system id sets isUserDefine back to false, so the flag keeps the result
		// for the last id processed; ["97","12"] ends with it false.
		if (purchaselist.size() == 0) { // 今天列表为新建
			for (i = 0; i < foodIdArrayList_single.size(); i++) {
				LogUtil.d(" ===5555555555555555=====single.get(i)==="
						+ foodIdArrayList_single.get(i));
				// single.get(i)<96为系统原始食材，否则属于用户定义食材

				if (Integer.valueOf(foodIdArrayList_single.get(i)) < food_id_user) {
					LogUtil.e("777777777777777777777777777777777777777");
					isUserDefine = false;
					shopDetaisList.add(createShopDetailsObj(foodIdArrayList_single
							.get(i)));
				} else {
					LogUtil.d("EEEEEEEEEE 777777777777777777777777777777777777");
					isUserDefine = true;
				}

			}
		} else { // 列表已经存在
			// Each id is compared with every row of today's list. A match sets isSysDefine, and an
			// id above 95 sets isUserDefine; either one keeps the id out of the upload. These
			// flags are not reset per id, so they build up across the loop.
			for (i = 0; i < foodIdArrayList_single.size(); i++) {
				boolean flag = false;
				for (j = 0; j < purchaselist.size(); j++) {

					if (String.valueOf(purchaselist.get(j).getFood_id())
							.equals(foodIdArrayList_single.get(i))) {
						LogUtil.d("88888888888888888888888888888888888888888");
						flag = true;
						isSysDefine = true;
					}
					// This id test does not depend on j, so it gives the same result on every pass
					// of the inner loop. It never runs if today's list is empty, but that case
					// takes the branch above.
					if (Integer.valueOf(foodIdArrayList_single.get(i)) > (food_id_sys)) {
						isUserDefine = true;
						flag = true;
					}
					// Example: today holds food 12 and the selection is ["12","97"]. Id 12 sets
					// isSysDefine, id 97 sets isUserDefine, so isSysAndCus becomes true and
					// neither id is added.
					if ((isSysDefine && isUserDefine)) {
						isSysAndCus = true;
					}
				}
				if (flag == false) {
					LogUtil.d("============555555555555555555  ========"
							+ foodIdArrayList_single.get(i).toString());
					shopDetaisList.add(createShopDetailsObj(foodIdArrayList_single
							.get(i).toString()));
				}
			}
		}

		LogUtil.e("添加的今天的列表  size ：" + shopDetaisList.size());
		// Nothing is left to upload, so every collected id is set to false in all five maps. This
		// clears the selection, whichever page marked it.
		if (shopDetaisList.size() <= 0) {
			for (i = 0; i < foodIdArrayList.size(); i++) {
				foodId_purCart_List.get(0).put(
						Integer.valueOf(foodIdArrayList.get(i)), false);
				foodId_purCart_List.get(1).put(
						Integer.valueOf(foodIdArrayList.get(i)), false);
				foodId_purCart_List.get(3).put(
						Integer.valueOf(foodIdArrayList.get(i)), false);
				foodId_purCart_List.get(2).put(
						Integer.valueOf(foodIdArrayList.get(i)), false);
				foodId_purCart_List.get(4).put(
						Integer.valueOf(foodIdArrayList.get(i)), false);
			}
			LogUtil.d("isUserDefine :" + isUserDefine + "  isSysDefine :"
					+ isSysDefine);
			// Only user-defined foods leads to the custom-food message, and user-defined foods
			// together with foods already listed leads to the combined message. Already listed
			// alone leads to MSG_ALREADY_EXIST_PUR, and no flag at all means nothing was selected.
			if (isUserDefine) {
				if (isUserDefine && (!isSysDefine)) {
					mHandler.sendEmptyMessage(MSG_NOT_SUPPORT_CUASTOM_FOOD);
				} else {
					if (isSysAndCus) {
						mHandler.sendEmptyMessage(MSG_NOT_SUPPORT_CUS_SYS_ALL);
					}
				}
			} else {
				if (!isUserDefine && !isSysDefine)
					mHandler.sendEmptyMessage(MSG_NO_SELECT_FOOD);
				else
					mHandler.sendEmptyMessage(MSG_ALREADY_EXIST_PUR);
			}
		} else {
			// The handler shows the wait dialog and submits shopDetaisList for upload.
			mHandler.sendEmptyMessage(MSG_UPLOAD_DELPURLIST);
		}
	}

	private void uploadShopListInfo(List<Shopping_Details> shopcartList) {

		// An empty list submits nothing and posts no message.
		if (shopcartList.size() > 0) {
			ThreadPool.getThreadPool().submit(
					new uploadShopListThread(shopcartList));
		}

	}

	/**
	 * Builds one unsaved row for a food id; the id must exist in Foods, because the log line below
	 * reads the result of findById.
	 */
	private Shopping_Details createShopDetailsObj(String mFoodId) {

		LogUtil.d("   mFoodId    :" + mFoodId);
		Shopping_Details shoppinglist_cart = new Shopping_Details();
		long savetime = FoodUtils.getCurrentDate();
		LogUtil.d("date: " + savetime);
		Foods foods = db_root.findById(mFoodId, Foods.class);
		LogUtil.d("   foods.get_id() ---- foodid    :   " + foods.get_id());
		db_root.findAllByWhere(
				Shopping_Details.class,
				"save_time =" + FoodUtils.getCurrentDate(), "save_time");
		db_root
				.findAllByWhere(
						Shopping_Details.class,
						"save_time ="
								+ FoodUtils.getCurrentDate()
								+ " and is_custom = 1 and is_sign = "
								+ Integer.parseInt(MainActivity.mDeviceId
										.substring(13).trim(), 16));
		// res and res_cus are only declared false here, so the block below always fills in the
		// row.
		boolean res = false, res_cus = false, res_new = false;

		// 食材为自定义食材（且冰箱中有食材记录）时，清单项标记为自定义
		List<Foods_In_Ice> iceList = db_root.findAll(Foods_In_Ice.class);
		// The loop index is unused. The row is marked custom only when the food has is_custom = 1
		// and the Foods_In_Ice table holds at least one row; with an empty table, a custom food
		// still gets is_custom 0.
		for (int i = 0; i < iceList.size(); i++) {
			if (foods.getIs_custom() == 1) {
				res_new = true;
				break;
			}
		}
		if (!res && !res_cus) {
			LogUtil.d("   666666666666666666666   :");
			shoppinglist_cart.setDev_id(MainActivity.mDeviceId);
			shoppinglist_cart.setFood_id(foods.get_id());
			shoppinglist_cart.setFoodName(foods.getName_ch());
			shoppinglist_cart.setSave_time(savetime);
			shoppinglist_cart.setFood_count(1);
			shoppinglist_cart.setFood_unit(foods.getCount_unit());
			// Each new row has count 1, create_list 1, genre 4 and unit 1. save_time comes from
			// FoodUtils.getCurrentDate, and createTime is the wall clock in milliseconds.
			shoppinglist_cart.setCreate_list(1); // create_list添加为1
			shoppinglist_cart.setGenre_id(4);
			shoppinglist_cart.setUnit_id(1);
			if (res_new) {
				shoppinglist_cart.setIs_custom(1);
			} else {
				shoppinglist_cart.setIs_custom(0);
			}
			shoppinglist_cart.setCreateTime(System.currentTimeMillis());
		}
		LogUtil.e("shoppinglist_cart ---- foodid    :"
				+ shoppinglist_cart.getFood_id() + "   "
				+ shoppinglist_cart.getFoodName().toString());
		return shoppinglist_cart;
	}

	/*
	 * 添加至每天的列表记录， 执行流程：通过多线程调用当天的列表接口
	 */
	class uploadShopListThread implements Runnable {
		Shopping_Details shopObj = new Shopping_Details();
		List<Shopping_Details> mNewlist;

		/**
		 * Keeps a reference to the list it is given; addPurchasProcess assigns a fresh
		 * shopDetaisList on each run, so this one is not refilled during the upload.
		 */
		public uploadShopListThread(List<Shopping_Details> newlist) {
			this.mNewlist = newlist;
		}

		@Override
		public void run() {
			try {
				// 此为添加接口
				List<Shopping_Details> resAddList = MyInterfaceToCloud
						.getInstance().uploadPurchasListAdd(
								MainActivity.mDeviceId, mNewlist);
				// A null or empty result from the add call means failure; local rows are kept.
				if (null == resAddList || !(resAddList.size() > 0)) {
					mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
					return;
				}
				// 此为当天最新的列表获取接口
				List<Shopping_Details> resList = MyInterfaceToCloud
						.getInstance().getShopDetailList(MainActivity.mDeviceId);

				if (resList != null && resList.size() > 0) {
					// Removes every local row with is_custom 0, from any date, before saving the
					// fetched rows. Custom rows are kept, so the fetched list stands in for the
					// local non-custom ones.
					db_root.deleteByWhere(Shopping_Details.class,
							"is_custom == " + 0);
					LogUtil.d("delete native lists");
					for (int j = 0; j < resList.size(); j++) {
						// saveBindId stores each fetched row through FinalDb.
						db_root.saveBindId(resList.get(j));
					}
					mHandler.sendEmptyMessage(MSG_UPLOAD_SUCESS);
					return;
				}
			} catch (ParseException e) {
				LogUtil.e("parse error");
				mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
				e.printStackTrace();
			} catch (IOException e) {
				LogUtil.e("io error");
				mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
				e.printStackTrace();
			} catch (JSONException e) {
				LogUtil.e("json error");
				mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
				e.printStackTrace();
			}
		}
	}

	class uploadShaopCartThread implements Runnable {

		@Override
		public void run() {
		}
	}
}
