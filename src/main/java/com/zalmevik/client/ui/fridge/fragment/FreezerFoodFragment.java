/*
 * Lists the current device's stored foods whose food_location is 2, through a
 * FoodManagmentAdapter. onCreateView opens foodmanager2.db and binds the ListView. The rows
 * themselves are loaded only in refreshUI, which runs on every onStart and can also be called by
 * FoodManageFragment.freshFoodManageUI. Each refresh queries, sorts with
 * FoodUtils.sortListByLivingTime and pushes the result into one adapter that is kept for the
 * fragment's life.
 */
package com.zalmevik.client.ui.fridge.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.ui.fridge.adapter.FoodManagmentAdapter;
import com.zalmevik.client.utils.fridge.FoodUtils;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.xx.LogUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class FreezerFoodFragment extends Fragment{
	//冷冻室食品
	private Context context;
    private List<Foods_In_Ice> mList;
    private FinalDb db;
    
    private View mFreezerFoodFragment;
    private ListView mListView;
    private FoodManagmentAdapter mAdapter;
    
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i("onCreateView");
		mFreezerFoodFragment = inflater.inflate(R.layout.foodmanagement_fragment,
				container, false);
		context = mFreezerFoodFragment.getContext();
		db = FinalDb.create(context, "foodmanager2.db");
		
		init();

		return mFreezerFoodFragment;
	}
	
	private void init(){
		// Only binds the view here; no data is loaded until refreshUI.
		mListView = (ListView)mFreezerFoodFragment.findViewById(R.id.food_list);
	}
	 
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.i("onStart");
		refreshUI();
	}

	public void refreshUI() {
    	 LogUtil.d("db = "+db);
    	 // db is null until onCreateView has run, so refreshes requested before this page exists
    	 // are skipped.
    	 if(db != null){
	    	 // The product_date value is the device id from index 5 on, parsed as hex: "ABCDE1F"
	    	 // gives 31.
	    	 mList = db.findAllByWhere(Foods_In_Ice.class,"food_location = 2 and product_date = "+Long.parseLong(MainActivity.mDeviceId.substring(5), 16));
	    	 if(mList != null){
	    		 LogUtil.i("list size: " + mList.size());
	    		 
	    		 // The adapter is created on the first refresh and reused after that; it is still
	    		 // reattached to the list every time.
	    		 if(mAdapter == null){
	    		    mAdapter = new FoodManagmentAdapter(context,getActivity(),1);
	    		 }
	    		 mListView.setDivider(null);
				 mListView.setItemsCanFocus(true);
				 mListView.setAdapter(mAdapter);
				 // Rows are sorted before setData, so the adapter always receives them in
				 // FoodUtils order.
				 mList = FoodUtils.sortListByLivingTime(mList);
				 mAdapter.setData(mList);
	    	 }
    	 }
    }
	

	public void onDestroy() {
		LogUtil.i("onDestroy");
		super.onDestroy();
	}
	
}
