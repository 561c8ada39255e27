/*
 * Collects a food name, category and storage place for a user-defined food and adds it to the
 * Foods table. Each of the three fields is a TextView; tapping a field opens a bottom-anchored
 * dialog that is given that TextView to fill in. Intent extras can prefill the name (scanfoodname)
 * and the category (type_id), and can set chooseintent (varblenewfood). On submit, if name and
 * category are both filled, the name is matched against every Foods row's name_ch. A new row is
 * saved only when none matches, and either way the created toast shows and the activity finishes.
 */
package com.zalmevik.client.ui.fridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.ui.fridge.dialog.DialogFoodname;
import com.zalmevik.client.ui.fridge.dialog.DialogRoomchoose;
import com.zalmevik.client.ui.fridge.dialog.DialogSpecies;
import com.zalmevik.client.utils.fridge.FridgeCommonUtil;
import com.zalmevik.client.utils.fridge.entity.Foods;
import com.zalmevik.client.utils.xx.LogUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class NewFoodActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = "NewFoodActivity";
	
	private Button mSubmit;//确认
	private ImageView mBack;//返回
	private TextView mTitle;
	private TextView mFoodnameText;
	private TextView mClassificationText;//类别
	private TextView mFridgeText;//房间
	private ImageView mFoodIcon;//食物图标
	private TextView mHouseText;
	private LinearLayout mFoodnameLL;//食物名称
	private LinearLayout mClassificationLL;//食物类别
	private LinearLayout mFridgeLL;//食物房间
	private FinalDb db;
	/**
	 * Set to 1 when the varblenewfood extra is non-empty; stays 0 otherwise.
	 */
	private int chooseintent = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_food);
		db = FinalDb.create(this, "foodmanager2.db");
		
		initView();
	}
	
	private void initView() {

		mSubmit = (Button)findViewById(R.id.edit_sub_btn);
		mBack = (ImageView)findViewById(R.id.img_back);
		mTitle = (TextView)findViewById(R.id.tx_title);
		mFoodnameText = (TextView)findViewById(R.id.edit_foodname);
		mClassificationText = (TextView)findViewById(R.id.edit_classification);
		mClassificationText.setText(getFoodType());

		mFridgeText = (TextView)findViewById(R.id.edit_fridge);
		mFoodIcon = (ImageView)findViewById(R.id.food_icon);
		mHouseText = (TextView)findViewById(R.id.tx_house);
		mFoodnameLL = (LinearLayout)findViewById(R.id.food_edit_foodname);
		mClassificationLL = (LinearLayout)findViewById(R.id.food_edit_classification);
		mFridgeLL = (LinearLayout)findViewById(R.id.food_edit_fridge_freeze_variable);
		Intent scanintent = getIntent();
		String scanfoodName = scanintent.getStringExtra("scanfoodname");
		String variblefoodflag = scanintent.getStringExtra("varblenewfood");
		LogUtil.v("scanfoodName = "+scanfoodName+".");
		// A null or empty scanned name leaves the name field as laid out.
		if(scanfoodName != null && !scanfoodName.equals("")){
			mFoodnameText.setText(scanfoodName);
		}
		if(variblefoodflag != null && !variblefoodflag.equals("")){
			chooseintent = 1;
		}
		
		// A storage count of exactly 2 picks the fridgefreeze label; every other count picks
		// fridgefreezevariable.
		if(MainActivity.mDeviceStroageCount == 2){
			mHouseText.setText(getResources().getString(R.string.fridgefreeze));
		}
		else{
			mHouseText.setText(getResources().getString(R.string.fridgefreezevariable));
		}
		mTitle.setText(getResources().getString(R.string.newfood));
		
		mSubmit.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mFoodIcon.setOnClickListener(this);
		mFoodnameLL.setOnClickListener(this);
		mClassificationLL.setOnClickListener(this);
		mFridgeLL.setOnClickListener(this);
	}
	
	/**
	 * Maps the type_id extra to a category string: 1 fruit, 2 vegetables, 3 meat, 4 other. A
	 * missing extra reads as 0 and, like any other value, falls back to other. getClassification
	 * turns each of these strings back into the same id.
	 */
	public String getFoodType() {
		String type_string ;
		if (this.getIntent() != null) {
			switch (this.getIntent().getIntExtra("type_id", 0)) {
			case 1:
				type_string =  getResources().getString(R.string.fruit);
				break;
			case 2:
				type_string =   getResources().getString(R.string.vegetables);
				break;
			case 3:
				type_string = getResources().getString(R.string.meat);
				break;
			case 4:
				type_string =  getResources().getString(R.string.other);
				break;
			default:
				type_string =  getResources().getString(R.string.other);
			}
		} else {
			type_string =  getResources().getString(R.string.other);
		}
		return type_string;

	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.img_back:
			finish();
			break;
		case R.id.food_edit_foodname:
			LogUtil.i("R.id.food_edit_foodname");
			DialogFoodname dialogFoodname = new DialogFoodname(NewFoodActivity.this,R.style.workmode_dialog_style,mFoodnameText);
			// Gravity is set on the window attributes before show, so the dialog opens at the
			// bottom of the screen.
			dialogFoodname.getWindow().getAttributes().gravity = Gravity.BOTTOM;
			dialogFoodname.show();
			break;
		case R.id.food_edit_classification:
			LogUtil.i("R.id.food_edit_classification");
			DialogSpecies dialogSpecies = new DialogSpecies(NewFoodActivity.this,R.style.workmode_dialog_style,mClassificationText);
			dialogSpecies.getWindow().getAttributes().gravity = Gravity.BOTTOM;
			dialogSpecies.show();
			break;
		case R.id.food_edit_fridge_freeze_variable:
			LogUtil.i("R.id.food_edit_fridge_freeze_variable");
			DialogRoomchoose dialogRoomchoose = new DialogRoomchoose(NewFoodActivity.this,R.style.workmode_dialog_style,mFridgeText);
			dialogRoomchoose.getWindow().getAttributes().gravity = Gravity.BOTTOM;
			dialogRoomchoose.show();
			break;
		case R.id.edit_sub_btn:
			// Only name and category are required; the storage field is not checked.
			if(!mFoodnameText.getText().toString().equals("") && !mClassificationText.getText().toString().equals("") ){
			List<Foods> foodslist = db.findAll(Foods.class);
			String nameString = mFoodnameText.getText().toString();
			boolean res=false;
			Foods foods = null;
			for(int i=0;i<foodslist.size();i++){
				// The match is exact and case-sensitive, and it compares against name_ch only.
				if(foodslist.get(i).getName_ch().equals(nameString)){
					foods=foodslist.get(i);
					res=true;
					break;
				}
			}
			if(!res){
				LogUtil.i("is new food!");
				// The new id is one more than the id of the last row findAll returns, so a last id
				// of 120 gives 121; this needs at least one existing row.
				int foodID = foodslist.get(foodslist.size()-1).get_id();
				Foods food = new Foods();
				food.set_id(foodID+1);
				food.setPic_path("food_icon.png");
				food.setName_ch(nameString);
				// name_ch was already set above, so in the other-language case the name ends up in
				// both name_ch and name_en.
				if(MainActivity.mLocalLanguage){
					food.setName_ch(mFoodnameText.getText().toString());
				}else{
					food.setName_en(mFoodnameText.getText().toString());
				}
				food.setFood_type_id(getClassification(mClassificationText.getText().toString()));
				food.setIs_custom(1);//用户自定义食物
				food.setCount_unit(1);
				food.setCount(1);
				food.setUsed_count(0);
				db.save(food);
			}

			// An existing name saves nothing but still shows this toast.
			FridgeCommonUtil.makeResText(this, getResources().getString(R.string.creatnewfood), false).show();
			finish();
			}else{
				FridgeCommonUtil.makeResText(this, getResources().getString(R.string.pleaseeditall), false).show();
			}
			
			break;
			
		}
	}
	
	/**
	 * Compares case-insensitively against both an English literal and the localized string, so
	 * "fish/meat" gives 3; anything unmatched, including "other", gives 4.
	 */
	private int getClassification(String classification){
		int typeId=0;
				if(classification.equalsIgnoreCase("Fruit")||classification.equalsIgnoreCase(getResources().getString(R.string.fruit))){
					typeId=1;
				}else if(classification.equalsIgnoreCase("Vegetables")||classification.equalsIgnoreCase(getResources().getString(R.string.vegetables))){
					typeId=2;
				}else if(classification.equalsIgnoreCase("Fish/Meat")||classification.equalsIgnoreCase(getResources().getString(R.string.meat))){
					typeId=3;
				}else{
					typeId=4;
				}
				return typeId;
		
			}
	/**
	 * Maps a localized location name to 1, 2 or 3 by exact match; an unmatched name falls back to
	 * 1, the same as fridger.
	 */
	private int getStoragePos(String location){
		int storage_id;
		LogUtil.v("location = "+location);
		if(location.equals(getResources().getString(R.string.fridger))){
			storage_id = 1;
		}
		else if(location.equals(getResources().getString(R.string.freeze))){
			storage_id = 2;
		}
		else if(location.equals(getResources().getString(R.string.variable))){
			storage_id = 3;
		}else{
			storage_id = 1;
		}
		return storage_id;
	}
}
