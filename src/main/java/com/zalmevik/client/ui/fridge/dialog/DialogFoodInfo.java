/*
 * Shows one Foods_In_Ice entry, found by the id given to the constructor, with its food name,
 * category, count with unit and days saved, all read from foodmanager2.db while the dialog is
 * built. Edit opens EditFoodActivity with the id under "Foods_In_Ice_ID". Delete only posts a
 * message to the Handler passed to setHandler, so that must be set before the click for anything
 * to be deleted. If no entry has the id, the fields keep their layout defaults and neither button
 * gets a listener.
 */
package com.zalmevik.client.ui.fridge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.cc.HomeActivity;
import com.zalmevik.client.ui.fridge.EditFoodActivity;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.utils.fridge.FoodUtils;
import com.zalmevik.client.utils.fridge.entity.Food_Types;
import com.zalmevik.client.utils.fridge.entity.Food_Units;
import com.zalmevik.client.utils.fridge.entity.Foods;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.xx.LogUtil;

import net.tsz.afinal.FinalDb;

public class DialogFoodInfo extends Dialog {

	private Context mContext;
	private FinalDb db;
	private TextView mFoodName;
	private TextView mSpecies;
	private TextView mQuantity;
	private TextView mQuantityUnit;
	private TextView mSavedDays;
	private TextView mEdit;
	private TextView mDelete;
	private Foods_In_Ice foodsinice;
	private Integer mIdInIce;
	private Handler mHandler;

	/**
	 * id is the primary key of the Foods_In_Ice row to show.
	 */
	public DialogFoodInfo(Context context, int theme, Integer id) {
		super(context, theme);

		LogUtil.i("DialogFoodInfo constructor");
		
		// The content view must be set before initView, because findViewById searches it.
		setContentView(R.layout.cc_dialog_foodinfo);

		mIdInIce = id;
		mContext = context;
		db = FinalDb.create(context, "foodmanager2.db");
		initView();
	}
	
	/**
	 * Leaving this unset turns Delete into a plain dismiss.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	private void initView() {
		mFoodName = (TextView)findViewById(R.id.food_name);
		mSpecies = (TextView)findViewById(R.id.species);
		mQuantity = (TextView)findViewById(R.id.quantity);
		mQuantityUnit = (TextView)findViewById(R.id.quantity_unit);
		mSavedDays = (TextView)findViewById(R.id.saved_days);
		mEdit = (TextView)findViewById(R.id.edit);
		mDelete = (TextView)findViewById(R.id.delete);
		LogUtil.v( "mIdInIce = " + mIdInIce);
		foodsinice = db.findById(mIdInIce, Foods_In_Ice.class);

		if ( foodsinice != null ) {
		LogUtil.v( "foodsinice = " + foodsinice);
		String foodName;
		Foods food = db.findById( foodsinice.getFood_id(), Foods.class);
		// The language choice here is read from HomeActivity, not MainActivity.
		if ( HomeActivity.mLocalLanguage ) {
			foodName = food.getName_ch();
		}else{
			foodName = food.getName_en();
		}
		LogUtil.d( "foodName: " + foodName + ", foodsinice.getFood_name(): " + foodsinice.getFood_name());
		mFoodName.setText( foodName);
		mSpecies.setText( getSpeciesCN( foodsinice.getGenre_id()));
		mQuantity.setText( "" + foodsinice.getCount());
		Food_Units foodunits = db.findById( foodsinice.getCount_unit(), Food_Units.class);
		if (HomeActivity.mLocalLanguage) {
			mQuantityUnit.setText(foodunits.getUnit_name_ch());
		}else{
			// The English unit gets a leading space so it sits apart from the number beside it.
			mQuantityUnit.setText(" " + foodunits.getUnit_name_en());
		}		
		// The text is the saved-days count from FoodUtils.getSavedTime on the entry's
		// cusfoodinfoid, followed by the localized days string.
		mSavedDays.setText( "" + FoodUtils.getSavedTime(foodsinice.getCusfoodinfoid()) + mContext.getResources().getString(R.string.days));
		
		mEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EditFoodActivity.class);
				intent.putExtra("Foods_In_Ice_ID", mIdInIce);
				mContext.startActivity(intent);
				dismiss();
			}
		});
		
		mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mHandler!=null) {
			    	// MSG_DELETEITEM with the entry id in arg1; the handler owner does the actual
			    	// delete.
			    	mHandler.sendMessage(mHandler.obtainMessage(MainActivity.MSG_DELETEITEM, mIdInIce.intValue(), 0));
			    }
				dismiss();
			}
		});
		}
	}
	
	/**
	 * Turns a Food_Types name stored in the database into a display string: "fruit", "vegetables",
	 * "fish_meat" and "other" map to the fruit, vegetables, meat and other resources, so
	 * "fish_meat" shows the meat string. Any other name is returned as stored.
	 */
	public String getSpeciesCN(int type_id){
		String classification;
		
		Food_Types foodtype = db.findById(type_id, Food_Types.class);
		classification = foodtype.getFood_type_name();

		LogUtil.i("classification=" + classification);
		if (classification.equals("fruit")) {
			classification = mContext.getResources().getString(R.string.fruit);
		}
		if (classification.equals("vegetables")) {
			classification = mContext.getResources().getString(R.string.vegetables);
		}
		if (classification.equals("fish_meat")) {
			classification = mContext.getResources().getString(R.string.meat);
		}
		if (classification.equals("other")) {
			classification = mContext.getResources().getString(R.string.other);
		}
		return classification;
	}
}
