/*
 * Lists the current device's stored foods whose food_location is 1, through a FoodManagmentAdapter
 * created with 2 as its last argument. onCreateView opens foodmanager2.db and binds the ListView.
 * Rows load only in refreshUI, which runs on every onStart and is called by
 * FoodManageFragment.freshFoodManageUI when this page is showing. Each refresh queries, sorts with
 * FoodUtils.sortListByLivingTime and resets the data of a single adapter kept between refreshes.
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

public class RefrigeratorFoodFragment extends Fragment{
	//冷藏室食品
		private Context context;
	    private List<Foods_In_Ice> mList;
	    private FinalDb db;
	    
	    private View view;
	    private ListView mListView;
	    private FoodManagmentAdapter mAdapter;
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			LogUtil.i("onCreateView");
			view = inflater.inflate(R.layout.foodmanagement_fragment,
					container, false);
			context = view.getContext();
			db = FinalDb.create(context, "foodmanager2.db");
			init();
			return view;
		}
		
		private void init(){
			// Only the list view is bound; rows arrive in refreshUI.
			mListView = (ListView)view.findViewById(R.id.food_list);
		}
		 
		@Override
		public void onStart() {
			LogUtil.i("onStart");
			super.onStart();
			refreshUI();
		}

		public void refreshUI() {
    		 LogUtil.d("db = "+db);
	    	 // db is null until onCreateView, so an early refresh from the parent fragment is
	    	 // skipped.
	    	 if(db != null){
	    		 // product_date is matched with mDeviceId from index 5 on, parsed as hex:
	    		 // "ABCDE1F" gives 31; short or non-hex ids throw.
	    		 mList = db.findAllByWhere(Foods_In_Ice.class,"food_location = 1 and product_date = "+Long.parseLong(MainActivity.mDeviceId.substring(5), 16));
		    	 if(mList != null){
		    		LogUtil.i("list size: " + mList.size());
		    		 // The adapter is made on the first refresh and reused after that, though it
		    		 // is reattached to the list every time.
		    		 if(mAdapter == null){
		    	     	 mAdapter = new FoodManagmentAdapter(context,getActivity(),2);
		    	     }
		    		 mListView.setDivider(null);
					 mListView.setItemsCanFocus(true);
					 mListView.setAdapter(mAdapter);
					 // Sorting happens before setData, so the adapter always holds rows in
					 // FoodUtils order.
					 mList = FoodUtils.sortListByLivingTime(mList);
					 mAdapter.setData(mList);
	    		 }
	    	 } 
	     }
		
		@Override
		public void onDestroy() {
			LogUtil.i("onDestroy");
			super.onDestroy();
			
		}
}
