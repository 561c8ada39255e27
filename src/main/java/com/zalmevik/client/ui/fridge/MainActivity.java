/*
 * Hosts a three-page ViewPager for one fridge device (manager, food list and shopping list) and
 * keeps the tab row, dot indicators and top-right button in step with the selected page. onCreate
 * reads the login name, makes sure the local database exists, parses the device JSON from the
 * launching intent into public static fields, builds the pages, and starts two background pulls
 * from the cloud that rewrite local FinalDb tables. Pool threads report back only through
 * mMainHandler messages, which are handled on the main thread and refresh whichever page is
 * relevant. A delete request arrives as MSG_DELETEITEM with the record id in arg1. The top-right
 * button launches an external barcode scanner, and offers to install a bundled APK, copied from
 * assets to external storage, when the installed version does not match it.
 */
package com.zalmevik.client.ui.fridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.cc.HelpActivity;
import com.zalmevik.client.ui.common.DevInfo;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.ui.fridge.adapter.MainFragPagerAdapter;
import com.zalmevik.client.ui.fridge.dialog.DialogInstallAPK;
import com.zalmevik.client.ui.fridge.fragment.FoodManageFragment;
import com.zalmevik.client.ui.fridge.fragment.FridgeManagerFragment;
import com.zalmevik.client.ui.fridge.fragment.ShoppingManageFragment;
import com.zalmevik.client.ui.xx.CallBackFunForPurlist;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.cc.WaitDialog;
import com.zalmevik.client.utils.fridge.FridgeCommonUtil;
import com.zalmevik.client.utils.fridge.MyInterfaceToCloud;
import com.zalmevik.client.utils.fridge.SysApplication;
import com.zalmevik.client.utils.fridge.SystemUtil;
import com.zalmevik.client.utils.fridge.ThreadPool;
import com.zalmevik.client.utils.fridge.db.DBUtils;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.fridge.entity.Shopping_Details;
import com.zalmevik.client.utils.xx.CommandDev;
import com.zalmevik.client.utils.xx.LogUtil;
import com.zalmevik.client.utils.xx.ParseDataFromDev;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen with the fridge manager, food and shopping list pages.
 */

@SuppressLint("HandlerLeak")
public class MainActivity extends FragmentActivity implements OnClickListener
{

	private LinearLayout ll_manager;
	private LinearLayout ll_food;
	private LinearLayout ll_shop;
	private ImageView mPointFood;
	private ImageView mPointShopping;
	private ImageView mPointManager;
	private ViewPager mViewPager;
	private ImageButton mScanning;
	private ImageButton top_backBtn_fm;
	private TextView titleDevNameTx;
	private String titleNickName;

	private ArrayList<Fragment> mFragmentList;
	private MainFragPagerAdapter mViewPagerAdapter;

	private FridgeManagerFragment mFridgefg;
	private FoodManageFragment mFoodfg;
	public static ShoppingManageFragment mShopfg;

	/**
	 * Holds the index of the selected page, set from both swipes and tab taps. Handler messages
	 * read it to skip refreshing pages that are not showing.
	 */
	private int flipper_pos_flag; // fridge manager, my food, shopping list (0/1/2)
	private ImageButton historyImageBtn;
	/**
	 * Index 1 is the scan icon, used on pages 0 and 1, and index 2 is the history icon, used on
	 * page 2. Index 0 is not read in this class.
	 */
	int title_topright_icon[] = { R.drawable.ic_menu_determine,
			R.drawable.ic_scan_light, R.drawable.ic_ab_history_holo_light };

	private FinalDb db; 
	public static DevInfo mDevInfo;  
	public static String mDeviceId;
	public static String mLoginName; // user login name
	private WaitDialog waitDialog;
	private LinearLayout topRightlayout;
	private Context mContext;
	/**
	 * Set in onCreate from whether SystemUtil reports the current environment language as "chn".
	 */
	public static boolean mLocalLanguage = true;
	private JSONObject jsonOptObject = null;
	private CommandDev commandDevObj = null;
    private ParseDataFromDev dataParseDevObj = null;
	public static String domainStr;
	/**
	 * In this class it is only logged. The storage count parsed from the intent goes into
	 * mDevInfo, not into this field.
	 */
	public static int mDeviceStroageCount = 3;
	
	private TextView fmmanage_text;
	private TextView foodmanage_text;
	private TextView purchas_text;
	
	
	/**
	 * Message codes for mMainHandler. MSG_DELETEITEM is public so code holding the handler from
	 * getHandler can ask for a delete, putting the food record id in arg1.
	 */
	private static final int MSG_GETFOOD_SUCESS = 1;
	private static final int MSG_GETPURLIST_SUCESS = 2;
	private static final int MSG_GETFOOD_FAILURE = 3;
	private static final int MSG_GETPURLIST_FAILURE = 4;
	public static final int MSG_DELETEITEM = 5;
	private static final int MSG_DEL_END = 6;

	/**
	 * There are two candidate places for the scanner APK copy: primary external storage and a
	 * fixed secondary card path. The fields ending in 2 are the fallback used when the primary
	 * storage is unavailable.
	 */
	private String apkname = "wcc_hisense.apk";
	private String apkfilename = Environment.getExternalStorageDirectory() + "/com.zalmevik.client.ui/wochacha/"
			+ apkname;
	private String apkfilename2 = "/mnt/sdcard2/com.zalmevik.client.ui/wochacha/" + apkname;
	private String apkPath = Environment.getExternalStorageDirectory() + "/com.zalmevik.client.ui/wochacha/";
	private String apkPath2 = "/mnt/sdcard2/com.zalmevik.client.ui/wochacha/";
	private CallBackFunForPurlist caller_pur;  
	private ShoppingManageFragment shopFgObj;
	public static	int screenHeight,screenWidth;
	private SystemUtil sysUtilObj = null;
	public static int densityDpi;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.i("onCreate");
		mContext = this;
		sysUtilObj = new SystemUtil();
		if(sysUtilObj.getCurEnvLanguage(mContext).equals("chn"))
		{
			mLocalLanguage = true;
		}else{
			mLocalLanguage = false;
		}
		
		// Only stores the display density in the static densityDpi and logs the pixel size.
		getDensity(mContext);
		commandDevObj = CommandDev.getCmdDevInstance();

		// Screen size is kept in public statics so it can be read without an Activity reference.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenWidth  = getWindowManager().getDefaultDisplay().getWidth();
		LogUtil.d("screenHeight-->"+screenHeight);
		LogUtil.d("screenWidth-->"+screenWidth);
		// requestWindowFeature must be called before setContentView, otherwise the platform
		// throws, so this order has to stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		SysApplication.getInstance().addActivity(this);
		
		// If no username was saved, mLoginName is null.
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"userInfo", Activity.MODE_PRIVATE);
		mLoginName = mySharedPreferences.getString("username", null);
		// On first run the database file is not there yet and DBUtils copies it in. A failed copy
		// ends the app with an Error rather than carrying on without a database.
		boolean dbExist = DBUtils.getDbUtilsInstance(mContext).checkDataBase();
		LogUtil.d("db is Exist = " + dbExist);
		if (!dbExist)
		{
			try
			{
				DBUtils.getDbUtilsInstance(mContext).copyDataBase();
			} catch (IOException mIOException)
			{
				throw new Error("Error copying database");
			}
		}

		// This one FinalDb handle is shared by all the worker runnables below, which use it from
		// pool threads.
		db = FinalDb.create(this, "foodmanager2.db");

		mDevInfo = new DevInfo();

		// The device arrives as a JSON string extra. If it cannot be parsed, the exception is only
		// printed and mDevInfo keeps the values DevInfo's constructor gave it.
		String reString = getIntent().getStringExtra("devinfo");

		JSONObject jsonObject;
		try
		{
			jsonObject = new JSONObject(reString);
			// The opt calls supply defaults for missing fields: empty text for the strings, -1 for
			// type and 3 for storageCount.
			mDevInfo.setDevId(jsonObject.optString("devId", ""));
			mDevInfo.setNickName(jsonObject.optString("devNickName", ""));
			LogUtil.d("json devNickName--->"+jsonObject.optString("devNickName", ""));
			mDevInfo.setBarCode(jsonObject.optString("devBarCode", ""));
			LogUtil.d("\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7 devBarCode = " + mDevInfo.getBarCode());
			mDevInfo.setType(jsonObject.optInt("type", -1));
			LogUtil.d("storageCount = " + jsonObject.optInt("storageCount", 3));
			mDevInfo.setStorageCount(jsonObject.optInt("storageCount", 3));
			LogUtil.d("storageCount = " + mDevInfo.getStorageCount());
		} catch (JSONException mJSONException)
		{
			mJSONException.printStackTrace();
		}


		mDeviceId = mDevInfo.getDevId();
		domainStr = mDevInfo.getDomain();
		
		// Without a nickname, the title is the fridge label plus the last three characters of the
		// id. For example, id "A1B2C3D4" gives label + "3D4". Ids of three characters or fewer are
		// appended whole.
		if(mDevInfo.getNickName().equals(""))
		{
			if(mDeviceId.length() > 3)
				titleNickName = getResources().getString(R.string.fridge)+mDeviceId.substring(mDeviceId.length() - 3);
			else
				titleNickName=getResources().getString(R.string.fridge)+mDeviceId;
		}else{
			titleNickName = mDevInfo.getNickName();
		}
		// initView must run before initData, because initData uses mViewPager and the indicator
		// and title views that initView looks up.
		initView();
		initData();

		// Both fetches run on the pool and report through mMainHandler, so the pages first show
		// whatever rows are already stored locally.
		getServerFoodInfo();
		getServerPurchaseListInfo();
		
		LogUtil.d("mDeviceStroageCount = "+mDeviceStroageCount);
		
		// The parser comes from a static on SlidFragActivity. Only when a device id is known is
		// this handler registered with SipService and a single status check run for this one
		// device.
		dataParseDevObj = SlidFragActivity.dataParseObj;
		List<DevInfo> devInfoList = new ArrayList<DevInfo>();
		devInfoList.add(mDevInfo);
        LogUtil.d("device id---->"+mDeviceId);
    	if(mDeviceId != null)
    	{
    		SipService.setMidlHandler(mMainHandler);
        	dataParseDevObj.checkOnce(devInfoList);
    	}
		// Old APK copies are removed before a fresh one is written from assets, so on each launch
		// the copy on storage matches the bundled asset.
		deleteFile();
		try
		{
			copyWochachaAPKtoSD();
		} catch (IOException mIOException)
		{
			mIOException.printStackTrace();
		}
	}

	private void initView()
	{
	    titleDevNameTx = (TextView)findViewById(R.id.title_text_top);
		titleDevNameTx.setText(titleNickName);
		top_backBtn_fm = (ImageButton)findViewById(R.id.back_top);
		ll_food = (LinearLayout) findViewById(R.id.ll_food);
		ll_manager = (LinearLayout) findViewById(R.id.ll_manger);
		ll_shop = (LinearLayout) findViewById(R.id.ll_shoping);

		ll_food.setOnClickListener(this);
		ll_manager.setOnClickListener(this);
		ll_shop.setOnClickListener(this);

		mPointFood = (ImageView) findViewById(R.id.point_food);
		mPointManager = (ImageView) findViewById(R.id.point_manger);
		mPointShopping = (ImageView) findViewById(R.id.point_shoping);

		// The title bar back arrow just finishes this activity.
		top_backBtn_fm.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                
                MainActivity.this.finish();
            }
		    
		});
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		mScanning = (ImageButton) findViewById(R.id.food_management_scanning);
		// The scan icon is decoded from its drawable through the HelpActivity helper rather than
		// set as a resource.
		mScanning.setImageBitmap(HelpActivity.readBitmapResource(mContext,
				title_topright_icon[1]));
		mScanning.setOnClickListener(this);

		topRightlayout = (LinearLayout)findViewById(R.id.history_layout);
		historyImageBtn = (ImageButton) findViewById(R.id.history_btn);
		
		fmmanage_text = (TextView)findViewById(R.id.fmmanage_title_tv);
		foodmanage_text = (TextView)findViewById(R.id.foodmanage_title_text); 
		purchas_text = (TextView)findViewById(R.id.purchas_title_text);
		
		
	}

	private void initData()
	{
		// The order of this list fixes the page indices: 0 manager, 1 food, 2 shopping. The
		// switches in onPageSelected, onClick, changeTopRightIcon and the handler all rely on
		// these numbers.
		mFragmentList = new ArrayList<Fragment>();

		mFridgefg = new FridgeManagerFragment();
		mFoodfg = new FoodManageFragment();
		// mShopfg is static, so it always points at the shopping fragment created by the latest
		// initData call.
		mShopfg = new ShoppingManageFragment();

		mFragmentList.add(mFridgefg);
		mFragmentList.add(mFoodfg);
		mFragmentList.add(mShopfg);

		mViewPagerAdapter = new MainFragPagerAdapter(
				getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mViewPagerAdapter);
		// On a swipe this updates the dot, the title colours, the top-right icon and
		// flipper_pos_flag. The food page is not refreshed here; it is refreshed by
		// MSG_GETFOOD_SUCESS and MSG_DEL_END.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int arg0)
			{
				flipper_pos_flag = arg0;
				switch (arg0)
				{
				case 0:
					setPointManagerVisible();
					if(mFridgefg != null)
						mFridgefg.freshFridgeManageUI();
					break;
				case 1:
					setPointFoodVisible();
					break;
				case 2:
					setPointShoppingVisible();
					if(mShopfg!= null)
						mShopfg.freshShoppingUI();
					break;
				default:
					break;
				}
				changeTopRightIcon(flipper_pos_flag);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
		// This sets the start state for page 0. setPointManagerVisible runs after mPointFood is
		// made visible, hides it again, and leaves only the manager dot showing.
		mViewPager.setCurrentItem(0);
		mPointFood.setVisibility(View.VISIBLE);
		flipper_pos_flag = 0;
		setPointManagerVisible();
		changeTopRightIcon(flipper_pos_flag);
	}

	public Handler getHandler()
	{
		return mMainHandler;
	}

	/**
	 * The handler is created during field setup on the main thread, so fragment refreshes run on
	 * the UI thread even though the messages are sent from pool threads.
	 */
	private Handler mMainHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case MSG_GETFOOD_SUCESS:
				LogUtil.i("MSG_GETFOOD_SUCESS");
				mFoodfg.freshFoodManageUI();
				break;
			case MSG_GETPURLIST_SUCESS:
				LogUtil.i("MSG_GETPURLIST_SUCESS");
				// The shopping list is redrawn only if page 2 is showing; otherwise it is redrawn
				// when that page is selected.
				if (flipper_pos_flag == 2)
				{
					mShopfg.freshShoppingUI();
				}
				break;
			case MSG_GETFOOD_FAILURE:
				LogUtil.i("MSG_GETFOOD_FAILURE");
				break;
			case MSG_GETPURLIST_FAILURE:
				LogUtil.i( "MSG_GETPURLIST_FAILURE");
				dismissDialog();
				break;
			// delete a single food item
			case MSG_DELETEITEM:
			    LogUtil.i("MSG_DELETEITEM");
			    // The delete runs on the pool because it may call the cloud before touching the
			    // local row.
			    ThreadPool.getThreadPool().submit(new DeleteServerFoods(msg.arg1));
				break;
			case MSG_DEL_END:
			    LogUtil.i("MSG_DEL_END");
                // After a delete, the food page is refreshed only when it is the page showing.
                if(flipper_pos_flag==1)
                    mFoodfg.freshFoodManageUI();

                break;
			}
		}
	};

	private void getServerFoodInfo()
	{
		ThreadPool.getThreadPool().submit(new getFoodInfoThread());
	}

	private void getServerPurchaseListInfo()
	{
		ThreadPool.getThreadPool().submit(new GetSerPurchaseListThread());
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i("onResume");
		
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		LogUtil.i("onStart");
		// Registration runs again on every onStart with the current mShopfg, so the purchase-list
		// callback points at this activity's shopping fragment each time the activity becomes
		// visible.
		initCallBackPur();
	}
	
	private void initCallBackPur() {
        
        shopFgObj = mShopfg;
        caller_pur = new CallBackFunForPurlist();
        CallBackFunForPurlist.setCallfunc(shopFgObj);
        
    }
    /**
     * Each of the three setters shows one dot, hides the other two, highlights that tab's title
     * and resets the other two titles to the normal colour.
     */
    public void setPointFoodVisible()
	{
		mPointFood.setVisibility(View.VISIBLE);
		mPointManager.setVisibility(View.INVISIBLE);
		mPointShopping.setVisibility(View.INVISIBLE);
		foodmanage_text.setTextColor(mContext.getResources().getColor(R.color.write_fmmanage));
		fmmanage_text.setTextColor(mContext.getResources().getColor(R.color.title_normal_homepage));
		purchas_text.setTextColor(mContext.getResources().getColor(R.color.title_normal_homepage));
	}

	public void setPointManagerVisible()
	{
		mPointFood.setVisibility(View.INVISIBLE);
		mPointManager.setVisibility(View.VISIBLE);
		mPointShopping.setVisibility(View.INVISIBLE);
		fmmanage_text.setTextColor(mContext.getResources().getColor(R.color.write_fmmanage));
		foodmanage_text.setTextColor(mContext.getResources().getColor(R.color.title_normal_homepage));
		purchas_text.setTextColor(mContext.getResources().getColor(R.color.title_normal_homepage));
	}

	public void setPointShoppingVisible()
	{
		mPointFood.setVisibility(View.INVISIBLE);
		mPointManager.setVisibility(View.INVISIBLE);
		mPointShopping.setVisibility(View.VISIBLE);
		purchas_text.setTextColor(mContext.getResources().getColor(R.color.write_fmmanage));
		fmmanage_text.setTextColor(mContext.getResources().getColor(R.color.title_normal_homepage));
		foodmanage_text.setTextColor(mContext.getResources().getColor(R.color.title_normal_homepage));

	}

	/**
	 * A Runnable submitted to ThreadPool that replaces the local cloud food rows with the server
	 * list.
	 */
	class getFoodInfoThread implements Runnable
	{

		@Override
		public void run()
		{
			try
			{
				// A null result counts as failure. An empty list counts as success and clears
				// every row whose is_custom is 0.
				List<Foods_In_Ice> resList = MyInterfaceToCloud.getInstance().getMyFoodList(mDeviceId);
				if(resList!=null)
				{
					LogUtil.d("my food list size: " + resList.size());
					
					// Only rows with is_custom == 0 are cleared; rows with any other is_custom
					// value survive the resync.
					db.deleteByWhere(Foods_In_Ice.class, "is_custom == 0");
					LogUtil.d("delete native lists");

					for (int i = 0; i < resList.size(); i++)
					{
						// Each server record is inserted, then found again by its create_time so
						// that its count and unit can be written and updated. If several rows
						// share that create_time, only the first one returned is changed.
						db.saveBindId(resList.get(i));
						// modify first matching value
						List<Foods_In_Ice> templist = db.findAllByWhere(Foods_In_Ice.class, "create_time = " + resList.get(i).getCreate_time());
						Foods_In_Ice foodInIce = templist.get(0);
						LogUtil.d("Food_name: " + foodInIce.getFood_name());
						foodInIce.set_id(foodInIce.get_id());
						foodInIce.setCount_unit(resList.get(i).getCount_unit());
						foodInIce.setCount(resList.get(i).getCount());
						db.update(foodInIce);
						
					}

					// All rows are read back here only so they can be logged.
					List<Foods_In_Ice> allLists = db
							.findAll(Foods_In_Ice.class);
					for(int i = 0; i < allLists.size(); i++){
						LogUtil.d("_id="+ allLists.get(i).get_id()+
								", cusfoodinfoid="+ allLists.get(i).getCreate_time()+
								", Food_name="+ allLists.get(i).getFood_name()+
								", Count_unit="+ allLists.get(i).getCount_unit()+
								", count = "+allLists.get(i).getCount()
								);
					} 

					mMainHandler.sendEmptyMessage(MSG_GETFOOD_SUCESS);
				}else
				{
					mMainHandler.sendEmptyMessage(MSG_GETFOOD_FAILURE);
				}
			} catch (ParseException mParseException)
			{
				mMainHandler.sendEmptyMessage(MSG_GETFOOD_FAILURE);
				mParseException.printStackTrace();
			} catch (IOException mIOException)
			{
				mMainHandler.sendEmptyMessage(MSG_GETFOOD_FAILURE);
				mIOException.printStackTrace();
			} catch (JSONException mJSONException)
			{
				mMainHandler.sendEmptyMessage(MSG_GETFOOD_FAILURE);
				mJSONException.printStackTrace();
			}
		}
	}

	class GetSerPurchaseListThread implements Runnable
	{

		@Override
		public void run()
		{
			try {
				List<Shopping_Details> resList = MyInterfaceToCloud
						.getInstance().getShopDetailList(mDeviceId);

				// Unlike the food pull, an empty server list reports failure. Rows with is_custom
				// 0 are cleared in both branches, so an empty list still removes all local cloud
				// entries.
				if (resList != null && resList.size() > 0)
				{

					db.deleteByWhere(Shopping_Details.class, "is_custom == 0");
					LogUtil.i("delete native lists");

					for (int i = 0; i < resList.size(); i++)
					{
						db.saveBindId(resList.get(i));

					}

					List<Shopping_Details> allLists = db
							.findAll(Shopping_Details.class);

					mMainHandler.sendEmptyMessage(MSG_GETPURLIST_SUCESS);
				} else {
					db.deleteByWhere(Shopping_Details.class, "is_custom == 0");
					LogUtil.i("delete native lists");
					mMainHandler.sendEmptyMessage(MSG_GETPURLIST_FAILURE);
				}
			} catch (ParseException mParseException) {
				mMainHandler.sendEmptyMessage(MSG_GETPURLIST_FAILURE);
				mParseException.printStackTrace();
			} catch (IOException mIOException) {
				mMainHandler.sendEmptyMessage(MSG_GETPURLIST_FAILURE);
				mIOException.printStackTrace();
			} catch (JSONException mJSONException) {
				mMainHandler.sendEmptyMessage(MSG_GETPURLIST_FAILURE);
				mJSONException.printStackTrace();
			}
		}
	}
	
	// Deletes a single food record; cloud entries are removed on the server first
	class DeleteServerFoods extends Thread
	{
		/**
		 * The local primary key of the row to delete, taken from the message's arg1.
		 */
		private int mFoodID = 0;

		DeleteServerFoods(int foodID)
		{
			mFoodID = foodID;
		}

		@Override
		public void run()
		{
			try
			{
				List<Foods_In_Ice> lists = new ArrayList<Foods_In_Ice>();
				lists.add(db.findById(mFoodID, Foods_In_Ice.class));
				List<Foods_In_Ice> cloudlist = new ArrayList<Foods_In_Ice>();
				for(Foods_In_Ice food : lists)
				{
					// Only rows with is_custom 0 are sent to the server for deletion. For other
					// rows res stays true and the row is only deleted locally.
					if(food.getIs_custom() == 0)
					{
						cloudlist.add(food);
					}
				}
				LogUtil.d("cloudlist.size = " + cloudlist.size());
				boolean res = true;
				if(cloudlist.size() > 0)
				{
					res = MyInterfaceToCloud.getInstance().uploadDeleteFoodRecord(mDeviceId, cloudlist);
				}
				
				// If the server call returns false or throws, the local row is kept and no
				// MSG_DEL_END is sent, so the food page does not change.
				if (res)
				{
					db.deleteById(Foods_In_Ice.class, mFoodID);
					mMainHandler.sendEmptyMessage(MSG_DEL_END);
				}
			} catch (ParseException mParseException)
			{
				mParseException.printStackTrace();
			} catch (IOException mIOException)
			{
				mIOException.printStackTrace();
			} catch (JSONException mJSONException)
			{
				mJSONException.printStackTrace();
			}

		}
	}



	@Override
	protected void onDestroy()
	{
		LogUtil.i("onDestroy");
		// Pending messages are dropped so the handler does not refresh fragments after this
		// activity is gone.
		mMainHandler.removeMessages(MSG_GETPURLIST_FAILURE);
		mMainHandler.removeMessages(MSG_GETPURLIST_SUCESS);
		mMainHandler.removeMessages(MSG_GETFOOD_FAILURE);
		mMainHandler.removeMessages(MSG_GETFOOD_SUCESS);
		mMainHandler.removeMessages(304);
		mMainHandler.removeMessages(303);
		mMainHandler.removeMessages(MSG_DEL_END);
		mMainHandler.removeMessages(MSG_DELETEITEM);
		// Closes the shared SQLite handle held by DBUtils when one is open.
		if(DBUtils.getDbUtilsInstance(mContext).getSqDbObj() != null)
		    DBUtils.getDbUtilsInstance(mContext).getSqDbObj().close();
		super.onDestroy();
	}

	/**
	 * Does nothing once the activity is finishing; otherwise it hides the wait dialog if it exists
	 * and is showing.
	 */
	public void dismissDialog()
	{
		if (isFinishing())
		{
			return;
		}
		if (waitDialog != null)
		{
			if (waitDialog.isShowing())
			{
				waitDialog.dismiss();
			}
		}
	}


	/**
	 * On a back key press it closes the wait dialog. It returns false, so the key event still goes
	 * on to default handling.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener()
	{

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					MainActivity.this.dismissDialog();


				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed()
	{
		// The first back press only closes a wait dialog that is showing; the next one leaves the
		// activity.
		if (waitDialog != null && waitDialog.isShowing())
		{
			dismissDialog();
		}else
		{
			super.onBackPressed();
		}

	}
	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);
	 }
	 @Override
	 protected void onRestoreInstanceState(Bundle savedInstanceState) {
	  super.onRestoreInstanceState(savedInstanceState);
	 }
	@Override
	public void onClick(View v)
	{
		LogUtil.d("onClick refriger");
		int resId = v.getId();
		switch (resId)
		{
		// When checkInstall passes, the scanner is started through its implicit action intent.
		// Otherwise a dialog at the bottom of the screen offers to install, and its OK button
		// calls InstallAPK.
		case R.id.food_management_scanning:
			try
			{
				LogUtil.d("Environment.getExternalStorageDirectory(): " + Environment.getExternalStorageDirectory());
				if (checkInstall("com.wcclib"))
				{
					LogUtil.d("start wochacha activity");
					Intent intent = new Intent();
					intent.setAction("com.wochacha.android.barcodescan");
					intent.putExtra("camera", "0");
					startActivity(intent);
				} else
				{
				    LogUtil.i("wochacha need to install");
				    final DialogInstallAPK dialogInstallAPK = new DialogInstallAPK(mContext,R.style.dialog_style);
				    dialogInstallAPK.getWindow().getAttributes().gravity=Gravity.BOTTOM;
				    dialogInstallAPK.show();
				    dialogInstallAPK.getOkbButton().setOnClickListener(new OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            dialogInstallAPK.dismiss();
                            InstallAPK();
                            
                        }
				        
				    });
				    dialogInstallAPK.getCancelbButton().setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            dialogInstallAPK.dismiss();
                            
                        }
                    });
					
				}
			} catch (NameNotFoundException e)
			{
				e.printStackTrace();
			}

			break;

		// A tab tap sets the same state as a swipe. When the page actually changes, onPageSelected
		// also runs, so the manager or shopping refresh can happen twice.
		case R.id.ll_manger:
			setPointManagerVisible();
			flipper_pos_flag = 0;
			changeTopRightIcon(flipper_pos_flag);
			mViewPager.setCurrentItem(0);
			mFridgefg.freshFridgeManageUI();
			break;
		// Like a swipe to this page, a tap on the food tab does not refresh the food fragment.
		case R.id.ll_food:
			setPointFoodVisible();
			mViewPager.setCurrentItem(1);
			flipper_pos_flag = 1;
			changeTopRightIcon(flipper_pos_flag);
			break;
		case R.id.ll_shoping:
			setPointShoppingVisible();
			flipper_pos_flag = 2;
			changeTopRightIcon(flipper_pos_flag);
			mViewPager.setCurrentItem(2);
			mShopfg.freshShoppingUI();
			break;
		default:
			break;
		}
	}

	/**
	 * Modify the title bar icon
	 * @param iconPosId: icon position ID
	 */
	private void changeTopRightIcon(int iconPosId)
	{
		// Pages 0 and 1 show the scan button. Page 2 makes it INVISIBLE, which keeps its layout
		// space, and shows the history button only when isHistoryListFull returns true.
		switch (iconPosId)
		{
		case 0:
			mScanning.setVisibility(View.VISIBLE);
			mScanning.setImageBitmap(HelpActivity.readBitmapResource(mContext,
					title_topright_icon[1]));
			historyImageBtn.setVisibility(View.GONE);
			break;
		case 1:
			mScanning.setVisibility(View.VISIBLE);
			mScanning.setImageBitmap(HelpActivity.readBitmapResource(mContext,
					title_topright_icon[1]));	
			historyImageBtn.setVisibility(View.GONE);
			break;
		case 2: 
			mScanning.setVisibility(View.INVISIBLE);		

			if (isHistoryListFull())
			{
				historyImageBtn.setVisibility(View.VISIBLE);		
				historyImageBtn.setImageBitmap(HelpActivity.readBitmapResource(mContext,
						title_topright_icon[2]));
				// The listener is set again each time page 2 is selected, replacing the earlier
				// one; it opens HistoryActivity.
				historyImageBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						LogUtil.i("click history icon");
						Intent historyIntent = new Intent(mContext,
								HistoryActivity.class);
						startActivity(historyIntent);
					}
				});
			} else
			{
				historyImageBtn.setVisibility(View.GONE);			
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Looks for shopping rows with create_list = 3, ordered by save_time. The result is true
	 * whenever the query returns a non-null list, including an empty one.
	 */
	private boolean isHistoryListFull()
	{
		boolean isFull = true;
		List<Shopping_Details> list = db.findAllByWhere(Shopping_Details.class,
				"create_list = 3", "save_time");
		if (list != null)
		{
			isFull = true;
		} else
		{
			isFull = false;
		}
		return isFull;
	}

	/**
	 * Compares the installed scanner package with the APK copy on storage and returns true only
	 * when their version codes are equal. A missing package is caught here and returns false.
	 */
	protected boolean checkInstall(String packageName) throws NameNotFoundException
	{
		PackageInfo packageInfo = null;
		int versionCodePackage = 0;
		int versionCodeApk = 0;

		try
		{
			packageInfo = this.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			LogUtil.d("packageInfo: " + packageInfo);
		} catch (NameNotFoundException e)
		{
			LogUtil.e( "NameNotFoundException");
			e.printStackTrace();
			return false;
		}

		// The installed version is read only if the package declares activities; otherwise
		// versionCodePackage stays 0.
		if (packageInfo != null && packageInfo.activities.length > 0)
		{
			versionCodePackage = packageInfo.versionCode;
		}

		PackageManager packageManager = this.getPackageManager();
		// Reads the primary copy first, then the fallback path. If neither archive can be read,
		// versionCodeApk stays 0.
		PackageInfo packageInfo1 = packageManager.getPackageArchiveInfo(apkfilename, PackageManager.GET_ACTIVITIES);

		if (packageInfo1 == null)
		{
			packageInfo1 = packageManager.getPackageArchiveInfo(apkfilename2, PackageManager.GET_ACTIVITIES);
		}

		if (packageInfo1 != null)
			versionCodeApk = packageInfo1.versionCode;

		LogUtil.v( "versionCodePackage: " + versionCodePackage + ", versionCodeApk: " + versionCodeApk);

		// For example, installed 5 and bundled 5 gives true. Installed 5 and bundled 6 gives
		// false, and the user is offered the install. With no readable archive, installed 5
		// compares against 0 and also gives false.
		if (versionCodeApk != versionCodePackage)
		{
			return false;
		} else
		{
			return true;
		}
	}

	/**
	 * Gives the APK to the system installer through ACTION_VIEW with the package-archive MIME
	 * type. The path is chosen by hasSdcard, the same check the copy uses first.
	 */
	protected void InstallAPK()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (FridgeCommonUtil.hasSdcard())
			intent.setDataAndType(Uri.fromFile(new File(apkfilename)), "application/vnd.android.package-archive");
		else
			intent.setDataAndType(Uri.fromFile(new File(apkfilename2)),
					"application/vnd.android.package-archive");
		startActivityForResult(intent, 1);
	}

	public void copyWochachaAPKtoSD() throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		LogUtil.d("copyAPKtoSDCard");
		File file = null;
		// Directory choice: primary storage if present, else the secondary card if writable, else
		// a toast and a return without copying.
		if (FridgeCommonUtil.hasSdcard())
			file = new File(apkPath);
		else if (FridgeCommonUtil.sdcard2CanWrite())
			file = new File(apkPath2);
		else {
            ToastCustom.makeText(this, getResources().getString(R.string.hassdcard), Toast.LENGTH_SHORT).show();
            return;
        }
		if (!file.exists())
		{
			boolean creat = file.mkdirs();
			LogUtil.d("creat file " + creat + " file path " + file);
		}
		try
		{
			// The output file is chosen by the same two checks as the directory, in the same
			// order.
			if (FridgeCommonUtil.hasSdcard())
				outputStream = new FileOutputStream(apkfilename);
			else if (FridgeCommonUtil.sdcard2CanWrite()) {
				LogUtil.d("copyAPKtoSDCard--new FileOutputStream(apkfilename2)");
				outputStream = new FileOutputStream(apkfilename2);
			}
		} catch (FileNotFoundException mFileNotFoundException)
		{
			mFileNotFoundException.printStackTrace();
			return;
		}
		AssetManager assets_Manager = this.getResources().getAssets();
		// Failing to open the asset throws an IOException, which onCreate catches and prints.
		inputStream = assets_Manager.open(apkname);
		byte[] buff = new byte[1024];
		int count = 0;
		try
		{
			// Copies in 1 KB chunks and flushes after each write. The loop stops when read returns
			// -1 at the end of the asset.
			while ((count = inputStream.read(buff)) > 0)
			{
				outputStream.write(buff, 0, count);
				outputStream.flush();
			}
		} catch (IOException mIOException)
		{
			mIOException.printStackTrace();
		}

		// A read or write failure above is only printed, so both streams are still closed here.
		try
		{
			inputStream.close();
			outputStream.close();
		} catch (IOException mIOException)
		{
			mIOException.printStackTrace();
		}
	}

	/**
	 * Removes whichever of the two candidate copies exist. The results of the delete calls are not
	 * checked.
	 */
	public void deleteFile()
	{
		File deleteF = new File(apkfilename);
		File deleteF2 = new File(apkfilename2);
		LogUtil.d("apk file1 exist = " + deleteF.exists() + ", file2.exists() = " + deleteF2.exists());
		if (deleteF.exists())
		{
			deleteF.delete();
		}
		if (deleteF2.exists())
		{
			deleteF2.delete();
		}
	}
	
	/**
	 * The context is cast to Activity to reach its window manager, so it must be an Activity. Here
	 * it is always this activity.
	 */
	private void getDensity(Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int width = metric.widthPixels;
		int height = metric.heightPixels;
		densityDpi = metric.densityDpi;
		LogUtil.e("densityDpi---->"+densityDpi + "width---->" + width + "height---->" + height);
	}
}
