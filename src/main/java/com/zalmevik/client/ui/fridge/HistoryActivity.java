/*
 * Lists earlier purchase-list entries (Shopping_Details rows with create_list 3 whose save_time is
 * not today) and lets the user tick some of them to copy into today's list. Each tap toggles a
 * row's tick in the map shared with HistoryListAdapter and keeps two parallel lists, one of food
 * ids and one of food_sq_id strings, in step. The add button is enabled only while at least one id
 * is ticked. Pressing add drops duplicate strings, rewrites each picked row it finds as a
 * create_list 1 entry dated today, and uploads them on ThreadPool. The worker posts the outcome to
 * mHandler, which reports it on the main thread and finishes the activity.
 */
package com.zalmevik.client.ui.fridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.ui.fridge.adapter.HistoryListAdapter;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.fridge.FoodUtils;
import com.zalmevik.client.utils.fridge.FridgeCommonUtil;
import com.zalmevik.client.utils.fridge.MyInterfaceToCloud;
import com.zalmevik.client.utils.fridge.PlaySoundPool;
import com.zalmevik.client.utils.fridge.ThreadPool;
import com.zalmevik.client.utils.fridge.db.DBUtils;
import com.zalmevik.client.utils.fridge.entity.Foods;
import com.zalmevik.client.utils.fridge.entity.Shopping_Details;
import com.zalmevik.client.utils.xx.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.ParseException;
import org.json.JSONException;

public class HistoryActivity extends BaseActivity implements View.OnClickListener{
	
	private Context mContext;
	private ImageButton mBackImgbtn;
	private ImageButton mAddImgBtn;
	private ListView mListView;
	private HistoryListAdapter adapter;
	private String idString;
	private String id_sq_String;
    private FinalDb db;
    private DBUtils dbUtilsObj = null;
    /**
     * Tick state per food id; this same map object is handed to HistoryListAdapter in onStart, so
     * changes made here show up after notifyDataSetChanged.
     */
    private HashMap<Integer, Boolean> isShowCheckBox;  
    /**
     * food_sq_id strings of ticked rows, kept index for index with food_Id_hispur_List.
     */
    private ArrayList<String> foodid_hislist = new ArrayList<String>();
    /**
     * Deduplicated copies built by addPurchasProcess; they are cleared only in onStop, so entries
     * from an earlier press in the same visit stay in them.
     */
    private ArrayList<String> foodid_hislist_after = new ArrayList<String>();
    /**
     * Food ids of ticked rows in tick order; it is null between onStop and the next onStart.
     */
    public static ArrayList<Integer> food_Id_hispur_List;
    private ArrayList<Integer> food_Id_hispurlist_after;
    private Integer mFoodIdCopy = -1; 
    private Toast toast_ok,toast_fail,toast_re;
    private List<Shopping_Details> histryListExceptToday;
    private List<Shopping_Details> shopDetaisList = new ArrayList<Shopping_Details>();
    /**
     * what codes the upload worker posts to mHandler.
     */
    private static final int MSG_UPLOAD_SUCESS = 1;
  	private static final int MSG_UPLOAD_FAILED = 2;
    
    private PlaySoundPool mSoundPool;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("onCreate");
		setContentView(R.layout.history);
		mContext = this;
		dbUtilsObj = new DBUtils(mContext);
		db = FinalDb.create(mContext, "foodmanager2.db");
		isShowCheckBox = new HashMap<Integer, Boolean>();
		init();
		mSoundPool = new PlaySoundPool(this);
		toast_ok = FridgeCommonUtil.makeResText(this, getResources().getString(R.string.savenewpurchaselist_ok), false);
		toast_fail = FridgeCommonUtil.makeResText(this, getResources().getString(R.string.savenewpurchaselist_fail), false);
		toast_re=FridgeCommonUtil.makeResText(mContext, getResources().getString(R.string.unsavetopurchaselist), false);
	}

	@SuppressLint("NewApi")
	private void init() {
		mBackImgbtn = (ImageButton) findViewById(R.id.back_layout_imag);
		mAddImgBtn = (ImageButton) findViewById(R.id.history_add_imgbtn);
		mListView = (ListView) findViewById(R.id.history_listview);
		mAddImgBtn.setEnabled(false);
		mAddImgBtn.setAlpha(0.5f);
		
		mBackImgbtn.setOnClickListener(this);
		mAddImgBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back_layout_imag:
			finish();
			break;
		case R.id.history_add_imgbtn:
			addPurchasProcess();
			break;
			
		}
	}
	
	/**
	 * Returns true, and shows toast_re, when today's create_list 3 list already holds an entry
	 * whose food id equals mFoodId; an empty list gives false. mFoodId must parse as an int,
	 * because Integer.parseInt is applied to it for each entry.
	 */
	@SuppressLint("NewApi") 
	private boolean dealWithPurchaseList(String mFoodId){
		LogUtil.d("mFood_Id-->"+mFoodId);
		boolean res = false;
		long savetime = FoodUtils.getCurrentDate();
		LogUtil.d("date: "+savetime);
		Foods foods=db.findById(mFoodId, Foods.class);
		List<Shopping_Details> todayList=db.findAllByWhere(Shopping_Details.class, "create_list = "+3+" and save_time = "+FoodUtils.getCurrentDate());
		for(int i=0;i<todayList.size();i++){
			if(todayList.get(i).getFood_id()==Integer.parseInt(mFoodId)){
				res=true;
				break;
			}
		}
		
		
		if(res){
		toast_re.show();
		}
		return res;
	}

	/**
	 * Opens its own FinalDb handle on the same database file and returns every create_list 3 row
	 * saved on any other day.
	 */
	private List<Shopping_Details> getHistryPurListExceptToday(){
		FinalDb db = FinalDb.create(mContext, "foodmanager2.db");
		return db.findAllByWhere(Shopping_Details.class,
				"save_time != "+FoodUtils.getCurrentDate()+" and create_list = 3");
	}
	

	@SuppressLint("NewApi") 
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.i("onStart");
		
		// Calling init again here resets the add button to disabled, which matches the fresh empty
		// id lists built next.
		init();
		food_Id_hispur_List = new ArrayList<Integer>();
		food_Id_hispurlist_after = new ArrayList<Integer>();
		histryListExceptToday = getHistryPurListExceptToday();
		Collections.reverse(histryListExceptToday);
		adapter = new HistoryListAdapter(this,histryListExceptToday,isShowCheckBox);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            	CheckBox checkbox = (CheckBox) view.findViewById(R.id.history_checkbox);
            	TextView Tid = (TextView)view.findViewById(R.id.food_id);
            	// Row ids are read back from hidden TextViews in the tapped row view rather than
            	// from the adapter's data.
            	idString = Tid.getText().toString().trim(); 
            	TextView Tid_sq = (TextView)view.findViewById(R.id.food_sq_id);
            	id_sq_String = Tid_sq.getText().toString().trim(); 
            	
            	
            	LogUtil.d("history idString ---> "+ idString);            	
            	
            	Integer mFoodId =0;
            	
            	// Rows whose food_id text is empty or "0" are ignored; any other text must be a
            	// valid integer or Integer.valueOf throws.
            	if((id_sq_String!= null && idString!=null) && !idString.equals("") && (!idString.equals("0"))){
            	mFoodId =Integer.valueOf(idString);             	
            	
            	if((idString!=null) && (mFoodId != 0)){
            	// A row already on today's list is not toggled; dealWithPurchaseList shows the
            	// repeat toast instead.
            	boolean isRepeat = dealWithPurchaseList(id_sq_String);
            	if(!isRepeat){
            	if(checkbox.isChecked()){
            		 checkbox.setChecked(false);  
                     isShowCheckBox.put(mFoodId,checkbox.isChecked()); 
                     // Unticking removes the id from food_Id_hispur_List and its food_sq_id
                     // string at the same position from foodid_hislist, so the two stay paired.
                     removeFoodId(mFoodId);
                     
            	 }else{
            			 checkbox.setChecked(true);
            			 isShowCheckBox.put(mFoodId,checkbox.isChecked());
            			 LogUtil.d(" hispur list :"+food_Id_hispur_List);
            			 LogUtil.d(" mFoodId click  :"+mFoodId);
            			 if(null != food_Id_hispur_List){
            				 // Appending to both lists together keeps index i of each describing
            				 // the same row, which removeFoodId and addPurchasProcess rely on.
            				 food_Id_hispur_List.add(mFoodId);
            				 foodid_hislist.add(id_sq_String);
                             
            			 }
            	 }
              }
         }
            	// Runs after every tap, including ignored rows, so the button reflects whether any
            	// id is ticked.
            	if(food_Id_hispur_List.size()==0){
        			mAddImgBtn.setEnabled(false);
        			mAddImgBtn.setAlpha(0.5f);
        		}else{
        			mAddImgBtn.setEnabled(true);
        			mAddImgBtn.setAlpha(1.0f);	
        		}
            	
            	adapter.notifyDataSetChanged();  
               }
          }
            
        });
	}
	
	@SuppressLint("NewApi") 
	@Override
	protected void onStop() {
		
		super.onStop();
		toast_fail.cancel();
		toast_ok.cancel();
		toast_re.cancel();
		// Both lists are set to null here and rebuilt in onStart, so any click handled between the
		// two would throw. The ticks and their food ids go too, so the screen starts unticked.
		isShowCheckBox.clear();
		foodid_hislist.clear();
		foodid_hislist_after.clear();
		food_Id_hispur_List.clear();
		food_Id_hispur_List = null;
		food_Id_hispurlist_after.clear();
		food_Id_hispurlist_after=null;
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		LogUtil.i("onPause");
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		LogUtil.i("onRestart");
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		LogUtil.i("onResume");
	}
	
	 @SuppressLint("NewApi") 
	private void addPurchasProcess(){
		LogUtil.d("add purchas progress,hislist size: "+foodid_hislist.size());
		shopDetaisList.clear();
		if((foodid_hislist.size() != 0) && (foodid_hislist != null)){
			for(int i=0;i<foodid_hislist.size();i++){			 
				// Example: foodid_hislist ["12","15"] with ids [3,5] gives after lists ["12","15"]
				// and [3,5]. A string already in foodid_hislist_after is skipped along with its
				// id, and the index check stops a read past the end of the id list.
				if(!foodid_hislist_after.contains(foodid_hislist.get(i))!=false){
					foodid_hislist_after.add(foodid_hislist.get(i));				
				if(i<food_Id_hispur_List.size()){
					food_Id_hispurlist_after.add(food_Id_hispur_List.get(i));
					}
				}
		    }
         }
		LogUtil.d("food_Id_hispurlist_after SIZE :"+food_Id_hispurlist_after.size());
		for(int loop=0;loop<food_Id_hispurlist_after.size();loop++){
          	shopDetaisList.add(createShopDetailsObj(food_Id_hispurlist_after.get(loop)));          	
        }
		
       // An empty result uploads nothing and shows the choose_add_food toast instead.
       if(shopDetaisList.size()>0){
          uploadShopListInfo(shopDetaisList);
       } else{
        	ToastCustom.makeText(this,getResources().getString(R.string.choose_add_food), Toast.LENGTH_SHORT).show();
        }
	}
	 
	 /**
	  * Loads the Shopping_Details row whose primary key is mFoodId and, if it is found, re-dates
	  * it to today, sets create_list 1 and the device fields, and saves it with saveBindId.
	  * Returns null when no row has that id.
	  */
	 private Shopping_Details createShopDetailsObj(int mFoodId){
		 long createtime = System.currentTimeMillis();	
		 Shopping_Details shippinglist = db.findById(mFoodId, Shopping_Details.class);				
		 if((food_Id_hispurlist_after!=null) && (food_Id_hispurlist_after.size()>0)){
           if(shippinglist !=null){
				shippinglist.setSave_time(FoodUtils.getCurrentDate());
				shippinglist.setCreateTime(createtime);
				shippinglist.setCreate_list(1);
				shippinglist.setDev_id(MainActivity.mDeviceId);
				// the tail of the device id, read as hex, marks the entry
				shippinglist.setIs_sign(Integer.parseInt(MainActivity.mDeviceId.substring(13).trim(), 16));
	    		db.saveBindId(shippinglist);
        }else{
        	LogUtil.d("his shoppinglist is null");
        }     		
     }
		return shippinglist;
	}
	 
	 /**
	  * Removes only the first match, and its partner in foodid_hislist; Integer.equals compares
	  * values, so boxed ids outside the cache still match.
	  */
	 public void removeFoodId(Integer foodId){
		 for(int i=0;i<food_Id_hispur_List.size();i++){
			 if(foodId.equals(food_Id_hispur_List.get(i))){
				 food_Id_hispur_List.remove(i);
				 foodid_hislist.remove(i);
				 break;
			 }
		 }
	 }
		 
	 /**
	  * Hands the list to ThreadPool so the network call runs off the main thread.
	  */
	 private void uploadShopListInfo( 
				List<Shopping_Details> shopcartList) {
			ThreadPool.getThreadPool().submit(new uploadShopListThread(shopcartList));
		}
	 
		class uploadShopListThread implements Runnable {

			List<Shopping_Details> mNewlist;

			public uploadShopListThread(List<Shopping_Details> newlist) {
				mNewlist = newlist;
			}

			@Override
			public void run() {
				// Entries the cloud returns are saved locally before success is posted; a null or
				// empty reply and each of the three caught exceptions all post MSG_UPLOAD_FAILED.
				try {
					List<Shopping_Details> resAddList = MyInterfaceToCloud
							.getInstance().uploadPurchasListAdd(MainActivity.mDeviceId,	mNewlist);
					if ((resAddList != null) && (resAddList.size() > 0)) {

					for (int i = 0; i < resAddList.size(); i++) {
							db.save(resAddList.get(i));
						}

						mHandler.sendEmptyMessage(MSG_UPLOAD_SUCESS);
					} else {

						mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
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
		/**
		 * Built with the no-argument Handler constructor on the thread that creates the activity,
		 * so handleMessage runs on the main looper, where toasts and adapter updates are allowed.
		 */
		private Handler mHandler = new Handler() {

			@SuppressLint("NewApi") 
		@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_UPLOAD_SUCESS: {
						adapter.notifyDataSetChanged();
						mSoundPool.play(1);
						toast_ok.show();	
						// The shopping fragment in MainActivity is refreshed only when it exists,
						// so the new entries show there.
						if(MainActivity.mShopfg!=null){
						MainActivity.mShopfg.freshPurListAdapter();
						}
						finish();
					}
					break;
					
					case MSG_UPLOAD_FAILED: {
						mSoundPool.play(2);
						toast_fail.show();
						finish();
					}
					break;
				}
			}
		};
		
		
}
