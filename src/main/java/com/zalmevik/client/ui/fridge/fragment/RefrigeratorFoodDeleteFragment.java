/*
 * Shows the current device's stored foods whose food_location is 1 in a list backed by
 * DeleteFoodAdapter. onCreateView opens foodmanager2.db and calls init, which binds the list,
 * queries and sorts the rows, and fills the adapter. onStart then runs refreshUI, which repeats
 * the query, so the list is rebuilt each time the screen starts. The adapter is created with 2 as
 * its last argument, where the freezer and living delete lists pass 1.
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
import com.zalmevik.client.ui.fridge.adapter.DeleteFoodAdapter;
import com.zalmevik.client.utils.fridge.FoodUtils;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.xx.LogUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class RefrigeratorFoodDeleteFragment extends Fragment{

	private Context context;

	private FinalDb db;
	private ListView mListView;
	private List<Foods_In_Ice> mList;
	private DeleteFoodAdapter dfa;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i("onCreateView");
		view = inflater.inflate(R.layout.deletefood_fragment,
				container, false);
		context = view.getContext();
		// Opening the database first matters, because init queries it immediately.
		db = FinalDb.create(context, "foodmanager2.db");
		init();

		return view;
	}

	private void init(){ 
		LogUtil.i("init22222222222" );
		mListView = (ListView)view.findViewById(R.id.delete_food_list);
		// The device filter is mDeviceId from its sixth character on, read as hexadecimal:
		// "ABCDE1F" gives "1F", which is 31. An id shorter than six characters, or one with
		// non-hex characters, makes parsing throw.
		mList = db.findAllByWhere(Foods_In_Ice.class,"food_location = 1 and product_date = "+Long.parseLong(MainActivity.mDeviceId.substring(5), 16));
		dfa = new DeleteFoodAdapter(context,getActivity(),2);
		mListView.setDivider(null);
		mListView.setAdapter(dfa);
		// Rows are ordered by FoodUtils before reaching the adapter, not by the query.
		mList = FoodUtils.sortListByLivingTime(mList);
		LogUtil.i("init--setData" );
		dfa.setData(mList);
	}

	@Override
	public void onStart() {
		LogUtil.i("onStart");
		super.onStart();
		refreshUI();
	}

	public void refreshUI() {
		LogUtil.i("refreshUI  :" + dfa);
		// dfa is assigned only in init, so refreshes requested before onCreateView do nothing.
		if(dfa != null){
			  mList = db.findAllByWhere(Foods_In_Ice.class,"food_location = 1 and product_date = "+Long.parseLong(MainActivity.mDeviceId.substring(5), 16));
			 mList = FoodUtils.sortListByLivingTime(mList);
			 LogUtil.i("refreshUI--setData" );
			dfa.setData(mList);
		}
	}
}
