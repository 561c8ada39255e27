/*
 * Shows the current device's stored foods whose food_location is 3 in a list backed by
 * DeleteFoodAdapter. onCreateView opens foodmanager2.db and calls init, which binds the list,
 * queries and sorts the rows, and fills the adapter. onStart repeats the query through refreshUI,
 * so rows changed while the screen was stopped are picked up. The query shape matches the freezer
 * and refrigerator delete lists, differing only in the location value.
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

public class LivingFoodDeleteFragment extends Fragment{

	private Context context;

	private FinalDb db;
	private ListView mListView;
	private List<Foods_In_Ice> mList;
	private DeleteFoodAdapter dfa;
	private View mLivingFoodDeleteFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLivingFoodDeleteFragment = inflater.inflate(R.layout.deletefood_fragment,
				container, false);
		context = mLivingFoodDeleteFragment.getContext();
		// The database is opened before init, which queries it straight away.
		db = FinalDb.create(context, "foodmanager2.db");
		init();

		return mLivingFoodDeleteFragment;
	}

	@Override
	public void onStart() {
		LogUtil.i("onStart");
		super.onStart();
		refreshUI();
	}

	private void init(){
		mListView = (ListView)mLivingFoodDeleteFragment.findViewById(R.id.delete_food_list);
		// The device part of the filter is mDeviceId after its first five characters, read as hex:
		// "ABCDE1F" gives 31. Shorter ids or non-hex characters throw while parsing.
		mList = db.findAllByWhere(Foods_In_Ice.class,"food_location = 3 and product_date = "+Long.parseLong(MainActivity.mDeviceId.substring(5), 16));
		LogUtil.i(mList.toString());
		// The last argument is 1 here, as in the freezer lists; the refrigerator lists pass 2.
		dfa = new DeleteFoodAdapter(context,getActivity(),1);
		mListView.setDivider(null);
		mListView.setAdapter(dfa);
		mList = FoodUtils.sortListByLivingTime(mList);
		dfa.setData(mList);
	}
	
	public void refreshUI() {
			// Guarded by dfa, which only init sets, so calls before the view exists have no
			// effect.
			if(dfa != null){
				  mList = db.findAllByWhere(Foods_In_Ice.class,"food_location = 3 and product_date = "+Long.parseLong(MainActivity.mDeviceId.substring(5), 16));
				 
				  mList = FoodUtils.sortListByLivingTime(mList);
				  dfa.setData(mList);
			}
	}
}
