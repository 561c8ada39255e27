/*
 * Shows the foods of one category as tickable cells for building a purchase list, with no extra
 * add cell. Tick state is kept in the static AddPurchaseListActivity.foodId_purCart_List, indexed
 * by tab and then by food id. getView reads that map when it holds any category, and onClick
 * writes it and calls notifyDataSetChanged so cells redraw from it. Unticking a food also drops
 * its id string from AddPurchaseListActivity.foodIdArrayList. dealWithPurchaseList writes a row
 * for today into the local FinalDb database unless the food is already on today's list.
 */
package com.zalmevik.client.ui.fridge.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.AddPurchaseListActivity;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.ui.fridge.NewFoodActivity;
import com.zalmevik.client.utils.fridge.FoodUtils;
import com.zalmevik.client.utils.fridge.FridgeCommonUtil;
import com.zalmevik.client.utils.fridge.PlaySoundPool;
import com.zalmevik.client.utils.fridge.entity.Foods;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.fridge.entity.Shopping_Details;
import com.zalmevik.client.utils.xx.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class AddPurchasAdapter extends BaseAdapter implements OnClickListener {
	private Context context; // 语言环境
	private LayoutInflater inflater; // 界面动态布局填充器
	private List<Foods> mFoodsList; // 要显示的数据
	private List<Shopping_Details> shoppinglist_cart;
	/**
	 * FinalDb handle on foodmanager2.db, opened in the constructor and used only by
	 * dealWithPurchaseList.
	 */
	private FinalDb db;

	/**
	 * Id text of the most recently clicked cell, compared with mFoodIdCpy to drop repeated ticks.
	 */
	private String mFoodId;
	/**
	 * Last food id that was switched on, emptied when a food is switched off; starts empty so the
	 * first click on any real id proceeds.
	 */
	private String mFoodIdCpy = "";
	/**
	 * Plays sound 1 after a save and sound 2 when the food is already listed.
	 */
	private PlaySoundPool mSoundPool; // 音效类对象
	/**
	 * Category index into foodId_purCart_List.
	 */
	private int tab;

	/**
	 * Leaves every field null, so getCount and getView work only after the three-argument
	 * constructor.
	 */
	public AddPurchasAdapter() {
	}

	/**
	 * 构造函数初始化上下文；布局填充器；食物数据；数据库；音效；分类
	 * 
	 * @param context
	 */
	public AddPurchasAdapter(Context context, List<Foods> mFoodsList, int tab) {
		this.context = context;
		this.mFoodsList = mFoodsList;
		inflater = LayoutInflater.from(context);
		db = FinalDb.create(context, "foodmanager2.db");
		mSoundPool = new PlaySoundPool(context);
		this.tab = tab;

	}

	/************************************************************************
	 * 函数功能：获得要显示的数据项目数量
	 ************************************************************************/
	public int getCount() {
		// There is no extra cell here, so an empty list gives a count of 0.
		return mFoodsList.size();
	}

	/************************************************************************
	 * 函数功能：获得指定位置position的数据
	 ************************************************************************/
	public Object getItem(int position) {
		return null;
	}

	/************************************************************************
	 * 函数功能：获得指定行的视图ID
	 ************************************************************************/
	public long getItemId(int position) {
		return position;
	}

	/************************************************************************
	 * 函数功能：为指定位置配置视图数据
	 ************************************************************************/
	public View getView(int position, View convertView, ViewGroup parent) {

		LogUtil.d("getView--position: " + position);

		ViewHolder viewHolder;
		if (convertView == null) {
			// 布局填充器加载添加食物项布局
			convertView = inflater.inflate(R.layout.addfood_item, null);
			viewHolder = new ViewHolder();
			viewHolder.foodid = (TextView) convertView.findViewById(R.id.food_id);
			viewHolder.foodname = (TextView) convertView.findViewById(R.id.food_name);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.food_pic);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.food_checkbox);
			viewHolder.foodLL = (LinearLayout) convertView.findViewById(R.id.ll_add_food);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every cell routes its clicks to this adapter; the id tag set below is the key that
		// onClick uses.
		viewHolder.foodLL.setOnClickListener(this);

		if ((mFoodsList != null) && (mFoodsList.size() > position)) {
			Foods food = mFoodsList.get(position);// 获得要显示的数据

			if (food != null) {

				Integer foodsid = food.get_id();
				String foodname;

				if (MainActivity.mLocalLanguage == true) {
					foodname = food.getName_ch();
				} else {
					foodname = food.getName_en();
				}
				String foodpicpath = food.getPic_path();

				if (foodsid != null) {
					viewHolder.foodLL.setTag(foodsid);
					viewHolder.foodid.setText(String.valueOf(foodsid));
				} else {
					viewHolder.foodid.setText("0");
				}

				if (foodname != null) {
					viewHolder.foodname.setText(foodname);
				} else {
					viewHolder.foodname.setText("");
				}

				if (foodpicpath != null) {

					// 食物选择界面的同步更新
					if ((AddPurchaseListActivity.foodId_purCart_List != null)
							&& (AddPurchaseListActivity.foodId_purCart_List.size() != 0)) {

						// The tick is restored from the map only when foodId_purCart_List holds at
						// least one category; otherwise a recycled view keeps its previous
						// checkbox state.
						viewHolder.checkBox.setChecked(AddPurchaseListActivity.foodId_purCart_List.get(tab)
								.get(foodsid.intValue()));
						
					}

					// The checkbox shows only when ticked.
					if (viewHolder.checkBox.isChecked()) {
						viewHolder.checkBox.setVisibility(View.VISIBLE);
					} else {
						viewHolder.checkBox.setVisibility(View.INVISIBLE);
					}
					// 把文件名字符串转换为资源ID
					viewHolder.image.setVisibility(View.VISIBLE);
					String imageUri = "drawable://"
							+ SipService.idDrawable(this.context, foodpicpath.substring(0, foodpicpath.length() - 4));
					ImageLoader.getInstance().displayImage(imageUri, viewHolder.image);
				} else {
					viewHolder.image.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// Positions past the data show an empty cell with id "0", which onClick ignores.
			viewHolder.foodid.setText("0");
			viewHolder.foodname.setText("");
			viewHolder.image.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView foodname; // 食物名字
		public TextView foodid; // 食物ID
		public ImageView image; // 食物图片
		public CheckBox checkBox; // 数据选择
		public LinearLayout foodLL; // 添加食物项布局
	}

	/**
	 * 
	 * 添加食物监听
	 */
	public void onClick(View v) {

		Integer key = (Integer) v.getTag();
		LogUtil.d("key: " + key);

		switch (v.getId()) {
		case R.id.ll_add_food: // 添加食物项布局
			LogUtil.i("R.id.ll_add_food");

			TextView foodid = (TextView) v.findViewById(R.id.food_id);
			CheckBox checkBox = (CheckBox) v.findViewById(R.id.food_checkbox);
			
			// Read before the empty check, so the repeat guard below compares the raw id text of
			// the clicked cell.
			mFoodId = foodid.getText().toString();
			
			// Empty or "0" id text means no food: nothing changes, but the redraw below still
			// runs.
			if ((null == foodid.getText()) || (foodid.getText().equals("")) || (foodid.getText().equals("0"))) {

			} else {
				LogUtil.d("foodid.getText() != null--foodid: " + foodid.getText().toString());

				LogUtil.d("checkbox checked status :" + checkBox.isChecked());

				if (checkBox.isChecked()) {

					LogUtil.d("checkBox.isChecked()");

					// 更新界面
					checkBox.setChecked(false);
					// The map and foodIdArrayList are updated only when the map holds categories;
					// the checkbox flips either way.
					if ((AddPurchaseListActivity.foodId_purCart_List != null)
							&& (AddPurchaseListActivity.foodId_purCart_List.size() != 0)) {

						LogUtil.d("6666666666666666666666666666666666666666666666666666666666666666666");

						// 保留用户已选择项
						AddPurchaseListActivity.foodId_purCart_List.get(tab).put(key, false);
						// Removes the first matching id string from the activity's id list.
						removeFoodId(foodid.getText().toString());
					}
					// an unticked food can be ticked again at once
					mFoodIdCpy = "";

				} else {

					LogUtil.d("checkBox is not Checked");
					// 防止双击操作与添加按钮双击出现
					if (mFoodIdCpy.equals(mFoodId)) {
						// The same id is ticked again with no untick in between: break leaves the
						// switch and skips notifyDataSetChanged, so a double tap on food 12 ticks
						// it once.
						break;
					} else {
						// Remembers this id; unticking any food clears it again.
						mFoodIdCpy = mFoodId;

						checkBox.setChecked(true);

						// 更新界面
						if ((AddPurchaseListActivity.foodId_purCart_List != null)
								&& (AddPurchaseListActivity.foodId_purCart_List.size() != 0)) {

							LogUtil.d("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& ");

							// 保留用户已选择项
							AddPurchaseListActivity.foodId_purCart_List.get(tab).put(key, true);

						}
					}
				}

			}
			// Redraws so getView re-reads the map and resets checkbox visibility.
			notifyDataSetChanged();
			break;

		case R.id.food_pic:
			LogUtil.d("R.id.food_pic");

			// Starts NewFoodActivity with no category extra.
			Intent intent = new Intent(context, NewFoodActivity.class);

			context.startActivity(intent);

			break;
		}
	}

	/**
	 * Scans by string equality and stops after the first match, so each call removes one copy of a
	 * repeated id; a null list is left alone.
	 */
	private void removeFoodId(String idString) {

		if (AddPurchaseListActivity.foodIdArrayList != null) {

			for (int i = 0; i < AddPurchaseListActivity.foodIdArrayList.size(); i++) {
				if (idString.equals(AddPurchaseListActivity.foodIdArrayList.get(i))) {

					AddPurchaseListActivity.foodIdArrayList.remove(i);
					break;
				}
			}
		}

	}

	@SuppressWarnings("unused")
	private void dealWithPurchaseList(String foodId) {

		Shopping_Details shoppinglist_cart = new Shopping_Details();
		// Today's date value from FoodUtils, used both in the where clauses and as save_time, so
		// rows saved on the same day match each other.
		long savetime = FoodUtils.getCurrentDate();
		LogUtil.d("date: " + savetime);

		Foods foods = db.findById(foodId, Foods.class);

		List<Shopping_Details> todayList;
		List<Shopping_Details> todayList2_localCus;

		boolean res = false;
		boolean res_cus = false;
		boolean res_new = false;

		// Rows already saved for today.
		todayList = db.findAllByWhere(Shopping_Details.class, "save_time =" + FoodUtils.getCurrentDate(), "save_time");
		// Today's custom rows whose is_sign matches this device, where is_sign is the device id
		// from index 13 onward parsed as hexadecimal; the same value is written when saving.
		todayList2_localCus = db.findAllByWhere(
				Shopping_Details.class,
				"save_time =" + FoodUtils.getCurrentDate() + " and is_custom = 1 and is_sign = "
						+ Integer.parseInt(MainActivity.mDeviceId.substring(13).trim(), 16));

		// res becomes true when the food already appears on today's list.
		for (int i = 0; i < todayList.size(); i++) {
			if (todayList.get(i).getFood_id() == foods.get_id()) {
				res = true;
				break;
			}
		}
		for (int i = 0; i < todayList2_localCus.size(); i++) {
			if (todayList2_localCus.get(i).getFood_id() == foods.get_id()) {
				res_cus = true;
				break;
			}
		}
		List<Foods_In_Ice> iceList = db.findAll(Foods_In_Ice.class);

		// Each pass tests the same food, so res_new ends true only when the Foods_In_Ice table has
		// at least one row and the food is custom.
		for (int i = 0; i < iceList.size(); i++) {
			LogUtil.d("==================get custom :" + foods.getIs_custom());
			if (foods.getIs_custom().intValue() == 1) {
				res_new = true;
				break;
			}
		}
		// Either match blocks a second entry: a failure toast and sound 2 are shown instead of a
		// save.
		if (res || res_cus) {

			FridgeCommonUtil.makeResText(context, context.getResources().getString(R.string.unsavetopurchaselist),
					false).show();
			mSoundPool.play(2);

		} else {
			// The new row starts with a count of 1 and the food's own count unit, and is marked
			// with this device id and its is_sign value.
			shoppinglist_cart.setDev_id(MainActivity.mDeviceId);
			shoppinglist_cart.setFood_id(foods.get_id());
			shoppinglist_cart.setSave_time(savetime);
			shoppinglist_cart.setFood_count(1);
			shoppinglist_cart.setFood_unit(foods.getCount_unit());
			shoppinglist_cart.setCreate_list(1);
			shoppinglist_cart.setGenre_id(4);
			shoppinglist_cart.setUnit_id(1);
			if (true == res_new) {
				shoppinglist_cart.setIs_custom(1);
			} else {
				shoppinglist_cart.setIs_custom(0);
			}
			shoppinglist_cart.setIs_sign(Integer.parseInt(MainActivity.mDeviceId.substring(13).trim(), 16));
			shoppinglist_cart.setCreateTime(System.currentTimeMillis());
			LogUtil.d("cur timemills---->" + System.currentTimeMillis());

			// Inserts the row through FinalDb's saveBindId, then confirms with a toast and sound
			// 1.
			db.saveBindId(shoppinglist_cart);
			FridgeCommonUtil.makeResText(context, context.getResources().getString(R.string.savetopurchaselist),
					false).show();
			mSoundPool.play(1);
			LogUtil.d("save list to cart：");

		}

	}
}
