/*
 * Shows today's shopping-list rows from the local FinalDb database in a ListView and lets the user
 * delete them, either several at once in a multi-select mode or one at a time from a long-press
 * dialog. onStart opens the database, loads rows whose save_time equals the current date, keeps
 * those FoodUtils.isToday also accepts, and binds them to a PurchaseListAdapter. Three pieces of
 * shared state hold the selection and must stay in step: the static isShowItemCheckBox map keyed
 * by food id, the foodId_delpur_List of ids queued for deletion, and the delCheckNum counter. A
 * delete runs uploadDelShopListThread on ThreadPool, which calls the cloud interface, removes the
 * rows locally and posts a result code to MyHandler, which then redraws the list.
 * onActivityCreated runs before onStart, so initView has already found the ListView that onStart
 * binds.
 */
package com.zalmevik.client.ui.fridge.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.AddPurchaseListActivity;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.ui.fridge.adapter.PurchaseListAdapter;
import com.zalmevik.client.ui.xx.CommanCallback;
import com.zalmevik.client.ui.xx.EditRemarkActivity;
import com.zalmevik.client.ui.xx.EditTodayListDialog;
import com.zalmevik.client.utils.fridge.FoodUtils;
import com.zalmevik.client.utils.fridge.FridgeCommonUtil;
import com.zalmevik.client.utils.fridge.MyInterfaceToCloud;
import com.zalmevik.client.utils.fridge.PlaySoundPool;
import com.zalmevik.client.utils.fridge.ThreadPool;
import com.zalmevik.client.utils.fridge.db.DBUtils;
import com.zalmevik.client.utils.fridge.entity.Foods;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.fridge.entity.Shopping_Details;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.ParseException;
import org.json.JSONException;

/**
 * Implementing CommanCallback lets other screens call freshPurListAdapter, which closes the edit
 * dialog and leaves delete mode.
 */
public class ShoppingManageFragment extends Fragment implements
android.widget.AdapterView.OnItemLongClickListener ,CommanCallback{
	
	private static String TAG = "ShoppingManageFragment";
	
	private View mView;
	private Context mContext;
	private LinearLayout mPurchaseAdd, mPurchasDelete ;
	private ListView mPurchaseTodayList ;
	/**
	 * purchaselist is what the ListView shows, and list positions index it directly;
	 * purchaseAllList holds the raw query result it is filtered from.
	 */
	private List<Shopping_Details> purchaselist  , purchaseAllList, deleteShopList, list;
	private PurchaseListAdapter mHomeFoodPurchaseListAdapter;
	private PlaySoundPool mSoundPool;
	private FinalDb db;	
	private RelativeLayout add_del_purlay , cancle_del_purlay , del_purchasall_lay;
	private LinearLayout today_data_lay;
	
	public CommanCallback callObj;
	private CheckBox  delPurAllCheckbox;
	private Shopping_Details shop_longclick ;
	/**
	 * Number of rows currently checked; it drives the delete button label and whether the
	 * select-all box is set, and is reset to 0 on entering delete mode, on upload success and on
	 * uncheck-all.
	 */
	private int delCheckNum;
	private static final int MSG_CHECK_ALL_TRUE = 500;
	private static final int MSG_CHECK_ALL_FALSE = 501;
	private Button cancleBtn , deleteBtn;
	/**
	 * Static, so the checked state outlives any one fragment instance; entries are keyed by food
	 * id and are only ever set to false, never removed.
	 */
	public static HashMap<Integer, Boolean> isShowItemCheckBox = new HashMap<Integer, Boolean>();
	/**
	 * Row taps toggle selection only while this is true; the delete button sets it, and cancel or
	 * a successful upload clears it.
	 */
	private boolean isClickMainDelBtn = false;
	/**
	 * Set to true just before a row tap unchecks the select-all box, so the box's listener does
	 * not treat that as "uncheck everything".
	 */
	private boolean isNotAllItemsCheck = false;
	
	private CheckBox checkbox_item;
	private static final int MSG_CANCEL_DEL_PURLIST  = 503;
	private String foodname_title;
	private int foodid_longclick;
	private EditTodayListDialog editTodayPurDialog;
	/**
	 * Ids queued for deletion; onStart allocates a new empty list, and deletePurchasProgress
	 * matches these ids against purchaselist.
	 */
	private ArrayList<Integer> foodId_delpur_List;
	/**
	 * Position of the last long-pressed row; the dialog's click listeners read purchaselist at
	 * this index when they fire, not when the press happened.
	 */
	private int pos_cpy;
	private Toast savaFailer  ,delFailToast ;
	
	/**
	 * A Handler built without a Looper binds to the thread that creates the fragment, so the
	 * worker thread can post codes here and have the view changes run on that thread.
	 */
	private MyHandler myHandler = new MyHandler(this);

	private class MyHandler extends Handler {
		private WeakReference<ShoppingManageFragment> fragmentWeakReference;

		MyHandler(ShoppingManageFragment fragment) {
			fragmentWeakReference = new WeakReference<ShoppingManageFragment>(
					fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ShoppingManageFragment fragment = fragmentWeakReference.get();
			switch (msg.what) {
			
			// Posted by the upload thread after the cloud accepted the delete and the rows were
			// removed locally; this reloads today's rows, clears the queue, plays sound 1 and
			// leaves delete mode.
			case 357:
				Log.e(TAG, " === UPLOAD_DEL_PURLIST_SUCESS");
				delCheckNum = 0;
				if (foodId_delpur_List != null) {
					foodId_delpur_List.clear();
				}
				// A new list replaces purchaselist here, so any reference returned earlier by
				// getPurchaselist is cleared and left stale.
				purchaseAllList = db.findAllByWhere(Shopping_Details.class,
						"create_list = 3 and save_time = " + FoodUtils.getCurrentDate());
				if (purchaselist != null) {
					purchaselist.clear();
				}
				purchaselist = new ArrayList<Shopping_Details>();
					
				// A row shows only if it passes both tests: save_time must equal getCurrentDate in
				// the query and must also satisfy isToday.
				for (int i = 0; i < purchaseAllList.size(); i++) {
					Shopping_Details shop = purchaseAllList.get(i);
					Long time = shop.getSave_time();
					if (FoodUtils.isToday(time)) {
						purchaselist.add(shop);
					}
				}
				Log.e(TAG, "=======================DEL PURLIST SIZE :  "
										+ purchaselist.size());
				for (int i = 0; i < purchaselist.size(); i++) {
				Log.e(TAG, "=======================DEL SUCEES ID:  "
						+ purchaselist.get(i).getFood_id() + "  name :"+  purchaselist.get(i).getFoodName());
				Log.e(TAG, "=======================DEL SUCEES ID:  "
						+ purchaselist.get(i).getCuspurchaselistid() );
				Log.e(TAG, "=======================DEL SUCEES ID:  "
						+ purchaselist.get(i).getRemark() );
				}
				Log.e(TAG, "purchaselist size :" + purchaselist.size());
				mSoundPool.play(1);
				mHomeFoodPurchaseListAdapter.setData(purchaselist);
				mHomeFoodPurchaseListAdapter.notifyDataSetChanged();
				mHomeFoodPurchaseListAdapter.setCheckBoolean(isShowItemCheckBox);

				setDelViewVisible(false);
				break;

				
			// Posted when the upload returns false or throws; the queue and checkboxes are left as
			// they were, so the user can press delete again.
			case 358:
				mSoundPool.play(2);
				delFailToast.show();
				break;
				
			// Unchecks every row shown and removes its id from the queue; the delete button label
			// is then redrawn from delCheckNum.
			case ShoppingManageFragment.MSG_CANCEL_DEL_PURLIST:
				setDelViewVisible(false);
				setIsMainDelBtnClick(false);
				// This fires the select-all listener only if the box was checked, and then posts
				// MSG_CHECK_ALL_FALSE unless isNotAllItemsCheck is true.
				delPurAllCheckbox.setChecked(false);
				for (Shopping_Details df : purchaselist) {
					isShowItemCheckBox.put(df.getFood_id(), false);
					removeFoodIdDel(df.getFood_id());
				}				
				showCheckDelNum(delCheckNum);

				mHomeFoodPurchaseListAdapter.setCheckBoolean(isShowItemCheckBox);
				mHomeFoodPurchaseListAdapter.notifyDataSetChanged();
				break;
				
			// Rebuilds the queue from every shown row. Example: with 4 rows the queue ends with 4
			// ids, delCheckNum becomes 4 and the button reads the delete label followed by "(4)".
			// freshShoppingUI reloads purchaselist before the count is taken.
			case ShoppingManageFragment.MSG_CHECK_ALL_TRUE:
				Log.e(TAG, "0000check all true=====" + purchaselist.size());
				if(foodId_delpur_List != null){
					foodId_delpur_List.clear();
				}
				for (Shopping_Details df : purchaselist) {
					isShowItemCheckBox.put(df.getFood_id(), true);
					foodId_delpur_List.add(df.getFood_id());
				}
				mHomeFoodPurchaseListAdapter.setCheckBoolean(isShowItemCheckBox);
				Log.e(TAG, "0000check all NOTIFY=====");
				freshShoppingUI();
				delCheckNum = purchaselist.size();
				showCheckDelNum(delCheckNum);
				break;

			// Clears the checkbox and queue entry for every shown row and sets the count to 0, so
			// the button shows the bare delete label.
			case ShoppingManageFragment.MSG_CHECK_ALL_FALSE:
				Log.e(TAG, "check all false=====" + purchaselist.size());
				for (Shopping_Details df : purchaselist) {
					isShowItemCheckBox.put(df.getFood_id(), false);
					removeFoodIdDel(df.getFood_id());
				}
				mHomeFoodPurchaseListAdapter.setCheckBoolean(isShowItemCheckBox);
				freshShoppingUI();
				delCheckNum = 0;
				showCheckDelNum(delCheckNum);
				break;
			
			// Plays sound 2 and shows the save-failure toast built in initToast.
			case 359:
				mSoundPool.play(2);
				savaFailer.show();
				break;
				
				
			// Posted by freshPurListAdapter; it hides the delete controls and closes the
			// long-press dialog.
			case 361:
				Log.e(TAG, " === UPLOAD_ADD_PURLIST_SUCESS");
				setDelViewVisible(false);
				dismissEditRemarkDlg();
				break;
				
			default:
				break;
			}
		}
	}
	/**
	 * Returns the live list, not a copy; freshShoppingUI clears and refills it in place, while the
	 * handler's success case and onStart swap in a new list.
	 */
	public List<Shopping_Details> getPurchaselist() {
		return purchaselist;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// Views are looked up later, in initView, once onActivityCreated runs.
		mView = inflater.inflate(R.layout.purchaselist, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Retaining the instance keeps these fields across configuration changes, while
		// onCreateView still inflates a fresh layout each time.
		setRetainInstance(true);		
		initView();
		mContext = getActivity();
		mSoundPool = new PlaySoundPool(mContext);
		// This list is null the first time through, because only onStart allocates it.
		if(foodId_delpur_List != null){
		foodId_delpur_List.clear();
		}
		
		initToast();
	}

	private void initToast() {
		// Both toasts are built once and reused by the handler; onDestroyView cancels them.
		delFailToast = FridgeCommonUtil.makeResText(getActivity(),getActivity().getResources().getString(R.string.delfailed), false);
		
		savaFailer = FridgeCommonUtil.makeResText(getActivity(),getActivity().getResources().getString(R.string.savenewpurchaselist_fail), false);
	}

	private void initView() {
		mPurchaseAdd = (LinearLayout) mView.findViewById(R.id.add_purchaslist_ll);
		mPurchasDelete = (LinearLayout) mView.findViewById(R.id.delete_purchaslist_ll);
		mPurchaseAdd.setOnClickListener(new purchaseAddClickListener());
		
		mPurchaseTodayList = (ListView) mView.findViewById(R.id.home_today_list);
		today_data_lay =(LinearLayout) mView.findViewById(R.id.today_data_lay);
		
		del_purchasall_lay = (RelativeLayout) mView.findViewById(R.id.delpurchas_selectall_lay);
		delPurAllCheckbox =  (CheckBox) mView.findViewById(R.id.delete_all_todaypurchas_checkbox);
		
		cancle_del_purlay = (RelativeLayout) mView.findViewById(R.id.cancle_del_purlay);
		add_del_purlay = (RelativeLayout) mView.findViewById(R.id.add_del_purlay);
		cancleBtn = (Button)  mView.findViewById(R.id.cancel_delete_purchas);
		deleteBtn = (Button)  mView.findViewById(R.id.ok_delete_purchas);
				 
		mPurchasDelete.setOnClickListener(new purchaseDeleteClickListener());
		cancleBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Routed through the handler, so the cancel work runs after the current click has
				// been dispatched.
				myHandler.sendEmptyMessage(MSG_CANCEL_DEL_PURLIST);
			}
			
		});
		deleteBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				deletePurchasProgress();
			}
			
		});
		// This listener fires for the user's taps and also when code calls setChecked with a
		// changed state, which the row-tap handler and the handler cases both do.
		delPurAllCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				checkbox_item = (CheckBox) mView.findViewById(R.id.today_list_checkbox);
				
				// unchecking caused by a single item click must not clear every item
				if (isChecked) {
					Log.e(TAG, "INTO MSG_CHECK_ALL_TRUE");
					isNotAllItemsCheck = false;
					myHandler.sendEmptyMessage(MSG_CHECK_ALL_TRUE);
				} else if (isChecked == false &&!isNotAllItemsCheck) {
					Log.e(TAG, "INTO MSG_CHECK_ALL_FALSE");
					myHandler.sendEmptyMessage(MSG_CHECK_ALL_FALSE);
				}
			}
			
		});
		mPurchaseTodayList.setOnItemLongClickListener(this);
	}

	
	/**
	 * Collects every shown row whose food id is queued; two rows sharing a food id are both sent.
	 * An empty queue uploads nothing and gives no feedback.
	 */
	private void deletePurchasProgress() {
		List<Shopping_Details> shopDetaisList = new ArrayList<Shopping_Details>();
		for (int i = 0; i < foodId_delpur_List.size(); i++) {
			 String foodId = String.valueOf(foodId_delpur_List.get(i));
		    Log.v(TAG, "del foodIdList["+i+"] : " +foodId);
			for (int j = 0; j < purchaselist.size(); j++) {
				if (foodId_delpur_List.get(i).equals(purchaselist.get(j).getFood_id())) {
					shopDetaisList.add(purchaselist.get(j));
				}
			}	
		}
		if (shopDetaisList != null && shopDetaisList.size() > 0) {
			uploadDelShopListInfo(shopDetaisList);
		}
	}

	/**
	 * Returns at once; the result arrives later as code 357 or 358 on myHandler.
	 */
	private void uploadDelShopListInfo(List<Shopping_Details> shopcartList) {
		if (shopcartList != null && shopcartList.size() > 0) {
			ThreadPool.getThreadPool().submit(new uploadDelShopListThread(shopcartList));

		}
	}
	
	
	/**
	 * Runs each time the fragment becomes visible, so coming back from AddPurchaseListActivity
	 * reloads the list; the pending queue is reset, but the static checkbox map is kept.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		foodId_delpur_List = new ArrayList<Integer>();
		
		db = FinalDb.create(getActivity(),"foodmanager2.db");	
		// The current date is pasted into the where clause as a number, and only rows with
		// create_list 3 are loaded.
		purchaseAllList = db.findAllByWhere(Shopping_Details.class,
				"create_list = 3 and save_time = " + FoodUtils.getCurrentDate());
		
		if(purchaselist!=null){
			purchaselist.clear();
		}
		
		purchaselist = new ArrayList<Shopping_Details>();
		if (purchaseAllList != null) {
			if (purchaseAllList != null) {
				for (int i = 0; i < purchaseAllList.size(); i++) {
					Shopping_Details shop = purchaseAllList.get(i);
					Long time = shop.getSave_time();
					if (FoodUtils.isToday(time)) {
						purchaselist.add(shop);
					}
				}
			}
			
			// A new adapter is made on each start and given the shared checkbox map, so checked
			// states survive the rebuild.
			mHomeFoodPurchaseListAdapter = new PurchaseListAdapter(getActivity());
			mPurchaseTodayList.setAdapter(mHomeFoodPurchaseListAdapter);
			mHomeFoodPurchaseListAdapter.setData(purchaselist);
			mHomeFoodPurchaseListAdapter.setCheckBoolean(isShowItemCheckBox);
			mHomeFoodPurchaseListAdapter.notifyDataSetChanged();
			// The tap listener is registered only when the query returned a list.
			mPurchaseTodayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long rowId) {
					if (isClickMainDelBtn) {
						Log.i(TAG, "" + position + "onItemClick");
						// Guards against taps on positions past the end of the list.
						if(position <= purchaselist.size()-1){	
							TextView Tid = (TextView) view.findViewById(R.id.food_id);
							CheckBox checkbox = (CheckBox) view.findViewById(R.id.today_list_checkbox);
							
							// The food id is read from the row's food_id TextView, not from
							// purchaselist; a value of "0" is ignored.
							String id = Tid.getText().toString();	
							int food_id = Integer.valueOf(id);
							
							if (id == null || id.equals("0")) {// nothing
							} else {
								Log.e(TAG, "click list item ======= 00"
										+ " foodid  \uff1a" + food_id);
								// Toggles the row. Example: with 3 rows and 2 checked, tapping the
								// third makes the count 3, which equals the size, so select-all is
								// set with the flag false; that posts MSG_CHECK_ALL_TRUE, which
								// rebuilds the queue from all rows. Tapping a checked row then
								// drops the count to 2 and unchecks select-all without clearing
								// the others.
								if (checkbox.isChecked()) {
									Log.e(TAG, "click list item ======= 01");
									checkbox.setChecked(false);
									checkbox.setVisibility(View.VISIBLE);
									isShowItemCheckBox.put(food_id, false);
									removeFoodIdDel(food_id);
									delCheckNum--;
								} else {
									Log.e(TAG, "click list item ======= 02");
									checkbox.setChecked(true);
									checkbox.setVisibility(View.VISIBLE);
									isShowItemCheckBox.put(food_id, true);
									foodId_delpur_List.add(food_id);
									delCheckNum++;
								}
								if (delCheckNum == purchaselist.size()) {
									isNotAllItemsCheck = false;
									delPurAllCheckbox.setChecked(true);
								}else {
									isNotAllItemsCheck = true;
									delPurAllCheckbox.setChecked(false);
								}
								showCheckDelNum(delCheckNum);
								mHomeFoodPurchaseListAdapter.setCheckBoolean(isShowItemCheckBox);
								mHomeFoodPurchaseListAdapter.notifyDataSetChanged();
							}
						}
					}
				}

			});
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Swaps the bottom bar between the add/delete buttons and the cancel and select-all controls,
	 * and tells the adapter which mode it is in.
	 */
	private void setDelViewVisible(boolean isVisible){
		if(isVisible ){
			mHomeFoodPurchaseListAdapter.setIsClickDelFlag(true);
			add_del_purlay.setVisibility(View.GONE);
			del_purchasall_lay.setVisibility(View.VISIBLE);
			cancle_del_purlay.setVisibility(View.VISIBLE);
		}else if(!isVisible){			
			mHomeFoodPurchaseListAdapter.setIsClickDelFlag(false);
			add_del_purlay.setVisibility(View.VISIBLE);
			del_purchasall_lay.setVisibility(View.GONE);			
			cancle_del_purlay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens the add screen; the list picks up new rows in onStart when the fragment becomes
	 * visible again.
	 */
	private class purchaseAddClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),AddPurchaseListActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Enters delete mode. With an empty list the mode flag is still set, but the delete bar is not
	 * shown.
	 */
	private class purchaseDeleteClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.delete_purchaslist_ll:
				setIsMainDelBtnClick(true);
				delCheckNum = 0;
				if (purchaselist.size() > 0) {				
					setDelViewVisible(true);
					delPurAllCheckbox.setChecked(false);
					for (Shopping_Details df : purchaselist) {
						isShowItemCheckBox.put(df.getFood_id(), false);
					}		

					deleteBtn.setText(getResources().getString(R.string.delete));
				}
				break;
			default:
				break;
			}
		}
	}
		
	/**
	 * Looks up the Foods row by food id to get a name in the language chosen by
	 * MainActivity.mLocalLanguage, opens the dialog, and wires its remark and single-delete
	 * actions.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,int position, long id) {		
		pos_cpy = position;
		shop_longclick = purchaselist.get(position);
		shop_longclick.get_id();
		foodid_longclick = shop_longclick.getFood_id();
		Foods food = db.findById(String.valueOf(foodid_longclick), Foods.class);
		   if(MainActivity.mLocalLanguage){
			   foodname_title = food.getName_ch();
	        }else{
	        	foodname_title = food.getName_en();
	        }
		   startEditTodayListDlg(foodname_title);
		   
		editTodayPurDialog.setFoodNameStr(purchaselist.get(position)
				.getFoodName().toString());
		// Opens EditRemarkActivity with the row position, food id and cuspurchaselistid, using
		// request code 0.
		editTodayPurDialog.getTx_remark().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								EditRemarkActivity.class);
						Bundle bd = new Bundle();
						bd.putInt("pos", pos_cpy);
						bd.putString("food_id", String.valueOf(purchaselist
								.get(pos_cpy).getFood_id()));
						Log.e(TAG, "===del foodid"
								+ purchaselist.get(pos_cpy)
										.getCuspurchaselistid());
						bd.putInt("cuspurchaselistid", purchaselist
								.get(pos_cpy).getCuspurchaselistid());
						intent.putExtras(bd);
						startActivityForResult(intent, 0);
					}
				});
		// Replaces the whole queue with this one row's id, so anything chosen in multi-select mode
		// is dropped before the upload.
		editTodayPurDialog.getTx_delete_sigle().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != editTodayPurDialog) {
							editTodayPurDialog.dismiss();
						}			
						foodId_delpur_List.clear();
						foodId_delpur_List.add(purchaselist.get(pos_cpy).getFood_id());
						Log.e(TAG, "LONG ITEM CLICK :" + purchaselist.get(pos_cpy).getFood_id());
						deletePurchasProgress();
					}
				});
		return true;
	}

	/**
	 * Saves a new row for the food with count 1 unless today's rows, or today's custom rows with
	 * this device's is_sign, already contain that food id; in that case it returns an unsaved
	 * empty object. is_sign is the part of mDeviceId after index 13 read as hex: a suffix of "1F"
	 * gives 31.
	 */
	private Shopping_Details createShopDetailsObj(String mFoodId) {
		Shopping_Details shoppinglist_cart = new Shopping_Details();

		long savetime = FoodUtils.getCurrentDate();
		Foods foods = db.findById(mFoodId, Foods.class);
		List<Shopping_Details> todayList = db.findAllByWhere(
				Shopping_Details.class,
				"save_time = " + FoodUtils.getCurrentDate(), "save_time");
		// is_sign holds the device id suffix parsed as hex
		List<Shopping_Details> todayList2_localCus = db.findAllByWhere(Shopping_Details.class,
				"save_time = " + FoodUtils.getCurrentDate() + " and is_custom = 1 and is_sign = " 
		+ Integer.parseInt(MainActivity.mDeviceId.substring(13).trim(), 16));
		
		boolean res = false;
		boolean res_cus = false;
		boolean res_new = false;

		for (int i = 0; i < todayList.size(); i++) {
			if (todayList.get(i).getFood_id() == foods.get_id().intValue()) {
				res = true;
				break;
			}
		}
		for(int i = 0;i < todayList2_localCus.size();i++){
			if (todayList2_localCus.get(i).getFood_id() == foods.get_id().intValue()) {
				res_cus = true;
				break;
			}
		}
		// res_new becomes true only when Foods_In_Ice has at least one row and the food itself is
		// marked custom.
		List<Foods_In_Ice> iceList = db.findAll(Foods_In_Ice.class);
		for(int i = 0; i < iceList.size(); i++){
			
			Log.d(TAG, "==================get custom :" + foods.getIs_custom());
			if(foods.getIs_custom().intValue() == 1){
				res_new = true;
				break;
			}
		}
		
		if (!res && !res_cus) {
			shoppinglist_cart.setDev_id(MainActivity.mDeviceId);
			shoppinglist_cart.setFood_id(foods.get_id());
			shoppinglist_cart.setSave_time(savetime);
			shoppinglist_cart.setFood_count(1);
			shoppinglist_cart.setFood_unit(foods.getCount_unit());
			shoppinglist_cart.setCreate_list(1);
			shoppinglist_cart.setGenre_id(4);
			shoppinglist_cart.setUnit_id(1);
			
			if(res_new){
				shoppinglist_cart.setIs_custom(1);
			}else{
				shoppinglist_cart.setIs_custom(0);
			}
			shoppinglist_cart.setIs_sign(Integer.parseInt(MainActivity.mDeviceId.substring(13).trim(), 16));
			shoppinglist_cart.setCreateTime(System.currentTimeMillis());
			db.saveBindId(shoppinglist_cart);
		}
		return shoppinglist_cart;
	}	


	/**
	 * Closes the SQLite handle held by the DBUtils instance if one is open.
	 */
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (DBUtils.getDbUtilsInstance(mContext).getSqDbObj() != null) {
			DBUtils.getDbUtilsInstance(mContext).getSqDbObj().close();
		}
		super.onDestroy();
	}
	
	/**
	 * Posts code 361 rather than touching views directly, so callers need not be on the handler's
	 * thread.
	 */
	@Override
	public void freshPurListAdapter() {

		Log.e(TAG, " CALL FRESH ");

		myHandler.sendEmptyMessage(361);

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
		
		cancelToast();		
	}
	
	/**
	 * With 0 the button shows the bare delete label; with 3 it shows the label followed by "(3)".
	 */
	private void showCheckDelNum(int num) {
		if (num == 0) {
			deleteBtn.setText(getResources().getString(R.string.delete));
		} else {
			deleteBtn.setText(getResources().getString(R.string.delete)
					+ "(" + num + ")");
		}
	}
	
	/**
	 * Removes only the first match, by index; Integer.equals compares values, so boxed ids above
	 * the cache range still match.
	 */
	private void removeFoodIdDel(Integer foodId) {
		for (int i = 0; i < foodId_delpur_List.size(); i++) {
			if (foodId.equals(foodId_delpur_List.get(i))) {
				foodId_delpur_List.remove(i);
				break;
			}
		}
	}
	
	/**
	 * True only when the shown list has at least one row.
	 */
	private boolean isHistoryIconVisiable() {
        if (purchaselist != null && purchaselist.size() > 0) {
                return true;
        } else {
                return false;
        }
	}
	/**
	 * A new dialog is made on each long press and replaces the field; it sits at the bottom of the
	 * screen and closes on an outside touch.
	 */
	private void startEditTodayListDlg(String foodNameStr) {
       editTodayPurDialog = new EditTodayListDialog(getActivity(),R.style.dialog_style, foodNameStr);
		editTodayPurDialog.setCanceledOnTouchOutside(true);
		editTodayPurDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		editTodayPurDialog.show();
	}
	private void dismissEditRemarkDlg() {
		if (editTodayPurDialog != null)
			editTodayPurDialog.dismiss();

	}
	private void setIsMainDelBtnClick(boolean b) {
		isClickMainDelBtn = b;
	}
	/**
	 * Runs on a ThreadPool thread, and reaches the UI only through myHandler.
	 */
	class uploadDelShopListThread implements Runnable {
		Shopping_Details shopDetails = new Shopping_Details();

		List<Shopping_Details> mNewlist;
		public uploadDelShopListThread(List<Shopping_Details> dellist) {
			mNewlist = dellist;
		}

		@Override
		public void run() {
			try {
				// A blocking network call; true means the cloud accepted the delete of every row
				// in mNewlist.
				boolean res = MyInterfaceToCloud.getInstance()
						.uploadDeletePurchase(MainActivity.mDeviceId,
								mNewlist);
				if (res) {
					setIsMainDelBtnClick(false);
					// Each row is deleted from the local database before the success code is
					// posted, so the reload in case 357 no longer sees it.
					for (int i = 0; i < mNewlist.size(); i++) {
						shopDetails = mNewlist.get(i);
						db.delete(shopDetails);
						db.update(shopDetails);
					}
					myHandler.sendEmptyMessage(357);
				} else {
					myHandler.sendEmptyMessage(358);
				}
			} catch (ParseException e) {
				Log.e(TAG, "parse error");
				myHandler.sendEmptyMessage(358);
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "io error");
				myHandler.sendEmptyMessage(358);
				e.printStackTrace();
			} catch (JSONException e) {
				Log.e(TAG, "json error");
				myHandler.sendEmptyMessage(358);
				e.printStackTrace();
			}
		}
	}
	
	private void cancelToast(){
		
		if(savaFailer != null){
			savaFailer.cancel();
		}
		
		if(delFailToast != null){
			delFailToast.cancel();
		}
		
	}
	
	/**
	 * Does nothing before onStart has created the adapter; otherwise it reloads today's rows and
	 * redraws them with the current checkbox map.
	 */
	public void freshShoppingUI(){
		
		Log.e(TAG, "mHomeFoodPurchaseListAdapter :" + mHomeFoodPurchaseListAdapter);
		if (mHomeFoodPurchaseListAdapter != null) {
		  	 
			purchaseAllList = db.findAllByWhere(Shopping_Details.class,
					"create_list = 3 and save_time = " + FoodUtils.getCurrentDate());
				   
		   db.findAllByWhere(Shopping_Details.class,
					"create_list = 1 and save_time and is_custom = 1 and is_sign = " + 
		   Integer.parseInt(MainActivity.mDeviceId.substring(13).trim(), 16));
		   
  		// Refilled in place, so the reference held by the adapter and callers of getPurchaselist
  		// stays the same.
  		if (purchaselist != null) {
  			purchaselist.clear();
  			for (int i = 0; i < purchaseAllList.size(); i++) {
  				Shopping_Details shop = purchaseAllList.get(i);
  				Long time = shop.getSave_time();
  				if (FoodUtils.isToday(time)) {
  					purchaselist.add(shop);
  				}
  			}
		  }
  		 
		 if(isShowItemCheckBox != null){
		 mHomeFoodPurchaseListAdapter.setCheckBoolean(isShowItemCheckBox);
		 }
		mHomeFoodPurchaseListAdapter.setData(purchaselist);
		mHomeFoodPurchaseListAdapter.notifyDataSetChanged();
		}	
	}
}
