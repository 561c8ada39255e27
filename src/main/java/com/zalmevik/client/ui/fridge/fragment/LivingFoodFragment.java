/*
 * Lists the current device's stored foods whose food_location is 3, through a
 * FoodManagmentAdapter. onCreateView opens foodmanager2.db and binds the ListView, but rows are
 * loaded only in refreshUI. refreshUI runs on every onStart and is also called by
 * FoodManageFragment.freshFoodManageUI when this is the visible page. Each refresh queries, sorts
 * with FoodUtils.sortListByLivingTime and hands the rows to one adapter that is kept between
 * refreshes.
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

public class LivingFoodFragment extends Fragment{
	
	private Context context;
    private List<Foods_In_Ice> mList;
    private FinalDb db;
    
    private View mLivingFoodFragment;
    private ListView mListView;
    private FoodManagmentAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i("onCreateView");
		mLivingFoodFragment = inflater.inflate(R.layout.foodmanagement_fragment,
				container, false);
		context = mLivingFoodFragment.getContext();
		db = FinalDb.create(context, "foodmanager2.db");
		init();

		return mLivingFoodFragment;
	}
	
	private void init(){
		// Only the list view is bound here; loading waits for onStart.
		mListView = (ListView)mLivingFoodFragment.findViewById(R.id.food_list);
	}
	 
	@Override
	public void onStart() {
		LogUtil.i("onStart");
		super.onStart();
		refreshUI();
	}
	
	public void refreshUI() {
    	 // db stays null until onCreateView, so a refresh requested before the page is built is
    	 // ignored.
    	 if(db != null){
    		 // product_date is compared with mDeviceId from index 5 on, parsed as hex: "ABCDE1F"
    		 // gives 31.
    		 mList = db.findAllByWhere(Foods_In_Ice.class,"food_location = 3 and product_date = "+Long.parseLong(MainActivity.mDeviceId.substring(5), 16));
	    	 if(mList != null)
	    	 {
		    	 LogUtil.i("list size: " + mList.size());
		    	 // The adapter is built once on the first non-null result; later refreshes reuse
		    	 // it and only replace its data.
		    	 if(mAdapter == null){
		    		 mAdapter = new FoodManagmentAdapter(context,getActivity(),1);
		    	 }
		    	 mListView.setDivider(null);
				 mListView.setItemsCanFocus(true);
				 mListView.setAdapter(mAdapter);
				 // Sorting precedes setData, so the adapter never sees the raw query order.
				 mList = FoodUtils.sortListByLivingTime(mList);
				 mAdapter.setData(mList);
	    	 }
    	 }
    }
}
