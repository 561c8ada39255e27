/*
 * Lets the user pick foods from five pages of a ViewPager (favorites, then the four food types 1
 * to 4 read from the local FinalDb file) and store them in one fridge zone. Each page has its own
 * SparseBooleanArray of marked food ids, and all five are collected in the static isSelectedList.
 * Tapping a zone box turns every marked id into a Foods_In_Ice record. A pool thread then uploads
 * the non-custom records to the cloud and saves the results locally. The thread reports back
 * through mHandler, which refreshes the grids on the UI thread and shows a toast for the zone.
 */
package com.zalmevik.client.ui.fridge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.adapter.AddFoodAdapter;
import com.zalmevik.client.ui.fridge.adapter.AddFoodPagerAdapter;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.fridge.MyInterfaceToCloud;
import com.zalmevik.client.utils.fridge.PlaySoundPool;
import com.zalmevik.client.utils.fridge.SysApplication;
import com.zalmevik.client.utils.fridge.ThreadPool;
import com.zalmevik.client.utils.fridge.entity.Food_Types;
import com.zalmevik.client.utils.fridge.entity.Foods;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.xx.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.ParseException;
import org.json.JSONException;

public class AddFoodmanagerActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ImageView mBack;
	private TextView tx_title;
	private LinearLayout mFreezerBox;
	private LinearLayout mLivingBox;
	private LinearLayout mRefrigeratorBox;
	private ViewPager mViewPager;
	private RadioButton mTypeFavorite;
	private RadioButton mTypeFruit;
	private RadioButton mTypeVegetables;
	private RadioButton mTypeMeat;
	private RadioButton mTypeOther;
	/**
	 * Holds the five page tabs in page order, so mType[i] is the tab for ViewPager page i.
	 * onPageSelected relies on this order.
	 */
	private RadioButton[] mType = new RadioButton[5];
	private GridView mGridView;
	private GridView mGridView1;
	private FinalDb db;
	private String TAG = "AddFoodmanagerActivity";
	private AddFoodAdapter mAddAdapterFav;
	private AddFoodAdapter mAddAdapterFru;
	private AddFoodAdapter mAddAdapterVeg;
	private AddFoodAdapter mAddAdapterMeat;
	private AddFoodAdapter mAddAdapterOth;
	private List<Foods> favoritelist = new ArrayList<Foods>();
	private List<Foods> fruitlist = new ArrayList<Foods>();
	private List<Foods> vegetableslist = new ArrayList<Foods>();
	private List<Foods> meatlist = new ArrayList<Foods>();
	private List<Foods> otherlist = new ArrayList<Foods>();
	/**
	 * Holds pages in the same order as mType and the setCurrentItem indices in onClick: favorite
	 * 0, fruit 1, vegetables 2, meat 3, other 4.
	 */
	private ArrayList<View> viewList;
	private PlaySoundPool mSoundPool;

	// messages
	private final int MSG_UPLOADFOOD_SUCESS = 1;
	private final int MSG_UPLOADFOOD_FAILURE = 2;
	private View view1, view2, view3, view4, view5;
	/**
	 * Static, so it is shared by every instance of this activity. onCreate empties it and adds the
	 * five maps below, one per page in page order. A map maps a food id to whether it is marked.
	 */
	public static ArrayList<SparseBooleanArray> isSelectedList = new ArrayList<SparseBooleanArray>();
	public SparseBooleanArray isSelected0 = new SparseBooleanArray();
	public SparseBooleanArray isSelected1 = new SparseBooleanArray();
	public SparseBooleanArray isSelected2 = new SparseBooleanArray();
	public SparseBooleanArray isSelected3 = new SparseBooleanArray();
	public SparseBooleanArray isSelected4 = new SparseBooleanArray();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i("onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addfood);
		db = FinalDb.create(this, "foodmanager2.db");
		initView();
		initViewPager();
		SysApplication.getInstance().addActivity(this);
		// It is cleared first so that maps from an earlier instance do not stay in the list. That
		// keeps its size at five.
		isSelectedList.clear();
		isSelectedList.add(isSelected0);
		isSelectedList.add(isSelected1);
		isSelectedList.add(isSelected2);
		isSelectedList.add(isSelected3);
		isSelectedList.add(isSelected4);
	}

	private void initView() {

		mBack = (ImageView) findViewById(R.id.img_back);
		tx_title = (TextView) findViewById(R.id.tx_title);
		mFreezerBox = (LinearLayout) findViewById(R.id.freezer_box);
		mLivingBox = (LinearLayout) findViewById(R.id.living_box);
		mRefrigeratorBox = (LinearLayout) findViewById(R.id.refrigerator_box);
		mTypeFavorite = (RadioButton) findViewById(R.id.food_type_favorite);
		mTypeFruit = (RadioButton) findViewById(R.id.food_type_fruit);
		mTypeVegetables = (RadioButton) findViewById(R.id.food_type_vegtables);
		mTypeMeat = (RadioButton) findViewById(R.id.food_type_meat);
		mTypeOther = (RadioButton) findViewById(R.id.food_type_other);

		tx_title.setText(this.getResources().getString(R.string.addfood));
		mBack.setOnClickListener(this);
		mTypeFavorite.setOnClickListener(this);
		mTypeFruit.setOnClickListener(this);
		mTypeVegetables.setOnClickListener(this);
		mTypeMeat.setOnClickListener(this);
		mTypeOther.setOnClickListener(this);
		mRefrigeratorBox.setOnClickListener(this);
		mFreezerBox.setOnClickListener(this);
		mLivingBox.setOnClickListener(this);

		mType[0] = mTypeFavorite;
		mType[1] = mTypeFruit;
		mType[2] = mTypeVegetables;
		mType[3] = mTypeMeat;
		mType[4] = mTypeOther;
		
		// With a storage count of 2 the third zone box is hidden, so addFoodProcess can then only
		// be called with zone 1 or 2.
		if(MainActivity.mDeviceStroageCount == 2){
			mLivingBox.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.food_type_favorite:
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
		// The zone codes are refrigerator 1, freezer 2 and living 3. The same number comes back in
		// arg1 of the handler message.
		case R.id.refrigerator_box:
			LogUtil.i("R.id.refrigerator_box");
			addFoodProcess(1);
			break;
		case R.id.living_box:
			LogUtil.i("R.id.living_box");
			addFoodProcess(3);
			break;
		case R.id.freezer_box:
			LogUtil.i("R.id.freezer_box");
			addFoodProcess(2);
			break;
		}
	}

	/**
	 * Collects every food id that is true in any of the five maps. It builds one record per id for
	 * the given zone and uploads them, or shows a "choose food" toast when nothing is marked.
	 */
	private void addFoodProcess(int iceboxZone) {
		List<Foods_In_Ice> foods_In_IceList = new ArrayList<Foods_In_Ice>();
		ArrayList<String> foodIdArrayList = new ArrayList<String>();

		// A food id can be marked in more than one map, for example on favorite and on its type
		// page. It is added only once.
		for (int i = 0; i < isSelectedList.size(); i++) {
			// Ids come out map by map, and within a map in ascending key order. For example, map0
			// {3:false, 7:true} and map1 {7:true, 9:true} give ["7","9"].
			for (int j = 0; j < isSelectedList.get(i).size(); j++) {
				int key = isSelectedList.get(i).keyAt(j);
				if (isSelectedList.get(i).get(key) && !foodIdArrayList.contains(String.valueOf(key))) {
					LogUtil.v("isSelectedList: " + key);
					foodIdArrayList.add(String.valueOf(key));
				}
			}
		}

		for (int i = 0; i < foodIdArrayList.size(); i++) {
			LogUtil.v("foodIdList[" + i + "]: " + foodIdArrayList.get(i));
			// createFoodInIceObj already raises the food's used_count in the db here, before the
			// upload outcome is known.
			foods_In_IceList.add(createFoodInIceObj(foodIdArrayList.get(i), iceboxZone));
		}

		// upload
		if (foods_In_IceList.size() > 0) {
			uploadFoodInfo(foods_In_IceList, iceboxZone);
		} else {
			ToastCustom.makeText(AddFoodmanagerActivity.this, AddFoodmanagerActivity.this.getResources().getString(R.string.choose_add_food), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reloads all five grids from the db each time the screen becomes visible, then colors the
	 * text of whichever tab is checked. The sound pool is created here, before any handler message
	 * can use it.
	 */
	protected void onStart() {
		LogUtil.i("onStart");
		freshUI();
		mSoundPool = new PlaySoundPool(this);
		super.onStart();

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
	 * Builds the five pages from one layout and attaches an adapter to each grid. The page order
	 * here must match mType. It must run before freshUI, which calls setData on these adapters.
	 */
	private void initViewPager() {
		LayoutInflater inflater = getLayoutInflater();
		mViewPager = (ViewPager) findViewById(R.id.food_pager);
		viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
		view1 = inflater.inflate(R.layout.addfood_viewpager, null);
		view2 = inflater.inflate(R.layout.addfood_viewpager, null);
		view3 = inflater.inflate(R.layout.addfood_viewpager, null);
		view4 = inflater.inflate(R.layout.addfood_viewpager, null);
		view5 = inflater.inflate(R.layout.addfood_viewpager, null);

		mGridView = (GridView) view1.findViewById(R.id.drag_grid);

		// The favorites are foods used at least once. They are sorted by the natural order of
		// Foods and then reversed, so they show in descending order.
		favoritelist = db.findAllByWhere(Foods.class, "used_count > 0");
		Collections.sort(favoritelist);
		Collections.reverse(favoritelist);
		mAddAdapterFav = new AddFoodAdapter(this, favoritelist, 0);
		mGridView.setAdapter(mAddAdapterFav);
		for (int i = 0; i < favoritelist.size(); i++) {
		}

		mGridView1 = (GridView) view2.findViewById(R.id.drag_grid);
		fruitlist = db.findAllByWhere(Foods.class, "food_type_id = 1");
		mAddAdapterFru = new AddFoodAdapter(this, fruitlist, 1);
		mGridView1.setAdapter(mAddAdapterFru);

		// mGridView1 is reused as a temporary for pages 2 to 5. Only the adapter set on each grid
		// matters afterwards.
		mGridView1 = (GridView) view3.findViewById(R.id.drag_grid);
		vegetableslist = db.findAllByWhere(Foods.class, "food_type_id = 2");
		mAddAdapterVeg = new AddFoodAdapter(this, vegetableslist, 2);
		mGridView1.setAdapter(mAddAdapterVeg);

		mGridView1 = (GridView) view4.findViewById(R.id.drag_grid);
		meatlist = db.findAllByWhere(Foods.class, "food_type_id = 3");
		mAddAdapterMeat = new AddFoodAdapter(this, meatlist, 3);
		mGridView1.setAdapter(mAddAdapterMeat);

		mGridView1 = (GridView) view5.findViewById(R.id.drag_grid);
		otherlist = db.findAllByWhere(Foods.class, "food_type_id = 4");
		mAddAdapterOth = new AddFoodAdapter(this, otherlist, 4);
		mGridView1.setAdapter(mAddAdapterOth);

		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);
		viewList.add(view5);
		mViewPager.setAdapter(new AddFoodPagerAdapter(this, viewList));
		// Children get focus before the pager itself, so the grid cells can take focus.
		mViewPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		LogUtil.i("onPageSelected--arg0: " + arg0);
		mViewPager.setCurrentItem(arg0);
		// The index is valid only from 0 to 4, matching the five pages and the size of mType.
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

	/**
	 * 首先上传食品信息到云端</br> 再保存成功后的返回值(ID信息)到数据库中
	 * 
	 * @param list
	 */
	private void uploadFoodInfo(List<Foods_In_Ice> list,int storage) {
		LogUtil.v("delete Foods_In_Ice.class's  db  ");
		ThreadPool.getThreadPool().submit(new uploadFoodInfoThread(list,storage));
	}

	/**
	 * Runs on a ThreadPool thread, so the network call and the db writes stay off the UI thread.
	 * Results reach the UI only through mHandler.
	 */
	class uploadFoodInfoThread implements Runnable {
		List<Foods_In_Ice> mList;
		int mStorage=0;
		public uploadFoodInfoThread(List<Foods_In_Ice> list,int storage) {
			this.mList = list;
			mStorage = storage;
		}

		@Override
		public void run() {
			try {
				List<Foods_In_Ice> cloudlist = new ArrayList<Foods_In_Ice>(); 
				List<Foods_In_Ice> localList = new ArrayList<Foods_In_Ice>(); 
				// Records with is_custom 0 go to the cloud. Any other value is stored only
				// locally.
				for(Foods_In_Ice food : mList){
					if(0 == food.getIs_custom()){
						cloudlist.add(food);
					}else{
						localList.add(food);
					}
				}
				
				LogUtil.v("cloudlist.size = "+cloudlist.size());
				
				if(cloudlist.size() > 0){
					// A null result counts as failure. In that case nothing is saved, not even the
					// local records, and the marks stay set so the user can retry.
					List<Foods_In_Ice> resList = MyInterfaceToCloud.getInstance().uploadADDFoodRecord(MainActivity.mDeviceId, cloudlist);
					if (resList != null) {
						LogUtil.i("my food list size: " + resList.size());
						for (int i = 0; i < resList.size(); i++) {
							LogUtil.i("add food: " + resList.get(i).toString());
							// The records saved are the ones the cloud returned, which carry the
							// ids the server assigned, not the ones that were sent.
							db.saveBindId(resList.get(i));
						}
						for(int i = 0;i < localList.size();i++){
							db.saveBindId(localList.get(i));
						}
						// After success, each stored food id is set to false in all five maps. An
						// id marked on both the favorite page and its type page is unmarked on
						// both. These maps are written from this pool thread.
						for(int i = 0;i < isSelectedList.size();i++){
							for(Foods_In_Ice food : mList){
								LogUtil.d("--"+i+"--food_id: "+food.getFood_id());
								isSelectedList.get(i).put(food.getFood_id(), false);
							}
						}
						AddFoodmanagerActivity.this.mHandler.sendMessage(AddFoodmanagerActivity.this.mHandler.obtainMessage(MSG_UPLOADFOOD_SUCESS,mStorage,0));
					}else{
						AddFoodmanagerActivity.this.mHandler.sendMessage(AddFoodmanagerActivity.this.mHandler.obtainMessage(MSG_UPLOADFOOD_FAILURE,mStorage,0));
					}
				}else{
					// When no cloud records are present, the local ones are saved without any
					// network call. addFoodProcess only submits non-empty lists, so this branch
					// always has records.
					if(localList.size() > 0){
						for(int i = 0;i < localList.size();i++){
							db.saveBindId(localList.get(i));
						}
						for(int i = 0;i < isSelectedList.size();i++){
							for(Foods_In_Ice food : mList){
								LogUtil.d("--"+i+"--food_id: "+food.getFood_id());
								isSelectedList.get(i).put(food.getFood_id(), false);
							}
						}
						AddFoodmanagerActivity.this.mHandler.sendMessage(AddFoodmanagerActivity.this.mHandler.obtainMessage(MSG_UPLOADFOOD_SUCESS,mStorage,0));
					}
				}
			} catch (ParseException e) {
				AddFoodmanagerActivity.this.mHandler.sendMessage(AddFoodmanagerActivity.this.mHandler.obtainMessage(MSG_UPLOADFOOD_FAILURE,mStorage,0));
				e.printStackTrace();
			} catch (IOException e) {
				AddFoodmanagerActivity.this.mHandler.sendMessage(AddFoodmanagerActivity.this.mHandler.obtainMessage(MSG_UPLOADFOOD_FAILURE,mStorage,0));
				e.printStackTrace();
			} catch (JSONException e) {
				AddFoodmanagerActivity.this.mHandler.sendMessage(AddFoodmanagerActivity.this.mHandler.obtainMessage(MSG_UPLOADFOOD_FAILURE,mStorage,0));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one Foods_In_Ice record from the stored Foods row with the given id. The id must
	 * exist, since the result of findById is dereferenced with no null check. The same applies to
	 * its Food_Types row.
	 */
	private Foods_In_Ice createFoodInIceObj(String foodId, int iceBoxZone) {
		Foods_In_Ice foodinice = new Foods_In_Ice();

		// Whole seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000. Foods added
		// within the same second therefore share the same cusfoodinfoid.
		long createtime = System.currentTimeMillis() / 1000;
		LogUtil.v("createtime = " + createtime);
		Foods foods = db.findById(foodId, Foods.class);
		LogUtil.v("foodinice.getIs_custom() = " + foodinice.getIs_custom());

		Food_Types food_type = db.findById(foods.getFood_type_id(), Food_Types.class);

		// 每个字段
		foodinice.setFood_id(foods.get_id());
		// The food name is taken in Chinese or English depending on the app's language flag.
		if (MainActivity.mLocalLanguage) {
			foodinice.setFood_name(foods.getName_ch());
		} else {
			foodinice.setFood_name(foods.getName_en());
		}
		foodinice.setGenre_id(foods.getFood_type_id());
		foodinice.setDev_id(MainActivity.mDeviceId);
		foodinice.setProduct_date(Long.parseLong(MainActivity.mDeviceId.substring(5), 16));
		foodinice.setCount(foods.getCount());
		foodinice.setCount_unit(foods.getCount_unit());
		foodinice.setExpiration(foods.getExpiration());
		foodinice.setExpiration_unit(foods.getExpiration_unit());
		foodinice.setFood_location(iceBoxZone);
		foodinice.setCusfoodinfoid(createtime);
		// The living time starts equal to the food's expiration value.
		foodinice.setLiving_time(foods.getExpiration());
		foodinice.setIs_send_sms(-1);
		foodinice.setUnit_id(2);
		foodinice.setIs_custom(foods.getIs_custom());
		foodinice.setGenre_name(food_type.getFood_type_name());

		// Raising used_count moves this food into the "used_count > 0" favorites query on the next
		// freshUI.
		foods.setUsed_count(foods.getUsed_count() + 1);
		db.update(foods);

		return foodinice;
	}

	/**
	 * Re-reads all five lists with the same queries as initViewPager and pushes them into the
	 * existing adapters. It needs those adapters to exist, and it runs on the UI thread from
	 * onStart and the handler.
	 */
	public void freshUI() {
		LogUtil.v("freshUI function");
		// update
		favoritelist = db.findAllByWhere(Foods.class, "used_count > 0");
		Collections.sort(favoritelist);
		Collections.reverse(favoritelist);
		mAddAdapterFav.setData(favoritelist);
		fruitlist = db.findAllByWhere(Foods.class, "food_type_id = 1");
		mAddAdapterFru.setData(fruitlist);
		vegetableslist = db.findAllByWhere(Foods.class, "food_type_id = 2");
		mAddAdapterVeg.setData(vegetableslist);
		meatlist = db.findAllByWhere(Foods.class, "food_type_id = 3");
		mAddAdapterMeat.setData(meatlist);
		otherlist = db.findAllByWhere(Foods.class, "food_type_id = 4");
		mAddAdapterOth.setData(otherlist);

	}

	/**
	 * The five focus methods each color one tab with write_fmmanage and the other four with
	 * title_normal_homepage. Calling one of them always leaves exactly one tab highlighted.
	 */
	public void setFavoriteTextFocus() {
		mTypeFavorite.setTextColor(getResources().getColor(R.color.write_fmmanage));
		mTypeFruit.setTextColor(getResources().getColor(R.color.title_normal_homepage));
		mTypeMeat.setTextColor(getResources().getColor(R.color.title_normal_homepage));
		mTypeOther.setTextColor(getResources().getColor(R.color.title_normal_homepage));
		mTypeVegetables.setTextColor(getResources().getColor(R.color.title_normal_homepage));
	}

	public void setFruitTextFocus() {
		mTypeFruit.setTextColor(getResources().getColor(R.color.write_fmmanage));
		mTypeFavorite.setTextColor(getResources().getColor(R.color.title_normal_homepage));
		mTypeMeat.setTextColor(getResources().getColor(R.color.title_normal_homepage));
		mTypeOther.setTextColor(getResources().getColor(R.color.title_normal_homepage));
		mTypeVegetables.setTextColor(getResources().getColor(R.color.title_normal_homepage));
	}

	public void setMeatTextFocus() {
		mTypeMeat.setTextColor(getResources().getColor(R.color.write_fmmanage));
		mTypeFruit.setTextColor(getResources().getColor(R.color.title_normal_homepage));
		mTypeFavorite.setTextColor(getResources().getColor(R.color.title_normal_homepage));
		mTypeOther.setTextColor(getResources().getColor(R.color.title_normal_homepage));
		mTypeVegetables.setTextColor(getResources().getColor(R.color.title_normal_homepage));
	}

	public void setOtherTextFocus() {
		mTypeOther.setTextColor(getResources().getColor(R.color.write_fmmanage));
		mTypeFruit.setTextColor(getResources().getColor(R.color.title_normal_homepage));
		mTypeMeat.setTextColor(getResources().getColor(R.color.title_normal_homepage));
		mTypeFavorite.setTextColor(getResources().getColor(R.color.title_normal_homepage));
		mTypeVegetables.setTextColor(getResources().getColor(R.color.title_normal_homepage));
	}

	public void setVegetablesTextFocus() {
		mTypeVegetables.setTextColor(getResources().getColor(R.color.write_fmmanage));
		mTypeFruit.setTextColor(getResources().getColor(R.color.title_normal_homepage));
		mTypeMeat.setTextColor(getResources().getColor(R.color.title_normal_homepage));
		mTypeOther.setTextColor(getResources().getColor(R.color.title_normal_homepage));
		mTypeFavorite.setTextColor(getResources().getColor(R.color.title_normal_homepage));
	}

	protected void onDestroy() {
		LogUtil.i("onDestroy");
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPLOADFOOD_SUCESS:
				freshUI();
				// The zone comes from arg1: 1 refrigerator, 2 freezer, 3 living. Any other value
				// refreshes the grids but shows no toast and plays no sound.
				switch (msg.arg1) {
				case 1:
					ToastCustom.makeText(AddFoodmanagerActivity.this, AddFoodmanagerActivity.this.getResources().getString(R.string.savetorefrigerator), Toast.LENGTH_SHORT).show();
					mSoundPool.play(1);
					break;
				case 2:
					ToastCustom.makeText(AddFoodmanagerActivity.this, AddFoodmanagerActivity.this.getResources().getString(R.string.savetofreezer), Toast.LENGTH_SHORT).show();
					mSoundPool.play(1);
					break;
				case 3:
					ToastCustom.makeText(AddFoodmanagerActivity.this, AddFoodmanagerActivity.this.getResources().getString(R.string.savetoliving), Toast.LENGTH_SHORT).show();
					mSoundPool.play(1);
					break;
				}
				break;
			case MSG_UPLOADFOOD_FAILURE:
				// One toast covers every zone. Sound 2 marks failure, while sound 1 is played on
				// success.
				ToastCustom.makeText(AddFoodmanagerActivity.this, AddFoodmanagerActivity.this.getResources().getString(R.string.savetofailed), Toast.LENGTH_SHORT).show();
				mSoundPool.play(2);
				break;
			}
		}
	};

}
