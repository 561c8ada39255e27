/*
 * Shows the stored foods for the current device whose food_location is 2 in a list backed by
 * DeleteFoodAdapter. onCreateView opens foodmanager2.db and calls init, which binds the list,
 * queries the rows, sorts them with FoodUtils.sortListByLivingTime and gives them to the adapter.
 * onStart then runs the same query through refreshUI, so each return to the screen shows the
 * current rows.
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

public class FreezerFoodDeleteFragment extends Fragment {

	private Context context;

	private FinalDb db;
	private ListView mListView;
	private List<Foods_In_Ice> mList;
	private DeleteFoodAdapter dfa;
	private View mFreezerFoodDeleteFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i("onCreateView");
		mFreezerFoodDeleteFragment = inflater.inflate(R.layout.deletefood_fragment,
				container, false);
		context = mFreezerFoodDeleteFragment.getContext();
		// The database must be open before init, because init queries it at once.
		db = FinalDb.create(context, "foodmanager2.db");
		init();

		return mFreezerFoodDeleteFragment;
	}

	@Override
	public void onStart() {
		LogUtil.i("onStart");
		super.onStart();
		refreshUI();
	}

	private void init(){
		mListView = (ListView)mFreezerFoodDeleteFragment.findViewById(R.id.delete_food_list);
		// product_date is matched against MainActivity.mDeviceId from its sixth character on, read
		// as hexadecimal: "ABCDE1F" gives "1F", which is 31. An id of exactly five characters
		// yields an empty string and a NumberFormatException, and a shorter one throws
		// StringIndexOutOfBoundsException.
		mList = db.findAllByWhere(Foods_In_Ice.class,"food_location = 2 and product_date = "+Long.parseLong(MainActivity.mDeviceId.substring(5), 16));
		dfa = new DeleteFoodAdapter(context,getActivity(),1);
		mListView.setDivider(null);
		mListView.setAdapter(dfa);
		// Sorting happens after the query, so the list order comes from FoodUtils rather than from
		// the database.
		mList = FoodUtils.sortListByLivingTime(mList);
		dfa.setData(mList);
	}
	
	public void refreshUI() {
			// dfa is set only in init, so a call made before onCreateView does nothing instead of
			// reaching a null db.
			if(dfa != null){
				  mList = db.findAllByWhere(Foods_In_Ice.class,"food_location = 2 and product_date = "+Long.parseLong(MainActivity.mDeviceId.substring(5), 16));
				 
				  mList = FoodUtils.sortListByLivingTime(mList);
				  dfa.setData(mList);
			}
	}
}
