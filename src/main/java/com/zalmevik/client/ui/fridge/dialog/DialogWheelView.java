/*
 * Lets the user pick a quantity from 1 to 30 and a unit from the Food_Units table on two wheels,
 * starting from the values currently shown in the two TextViews passed in. OK writes the picks
 * back into those TextViews and closes, while Cancel closes without changing them. Unit names are
 * Chinese or English as HomeActivity.mLocalLanguage says, both when the wheel is filled and when
 * the current unit is matched.
 */
package com.zalmevik.client.ui.fridge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.cc.HomeActivity;
import com.zalmevik.client.ui.fridge.view.wheelview.ArrayWheelAdapter;
import com.zalmevik.client.ui.fridge.view.wheelview.NumericWheelAdapter;
import com.zalmevik.client.ui.fridge.view.wheelview.WheelView;
import com.zalmevik.client.utils.fridge.entity.Food_Units;
import com.zalmevik.client.utils.xx.LogUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class DialogWheelView extends Dialog {

	private Context mContext;
	private WheelView mWvNum;
	private WheelView mWvArray;
	private TextView mQuantityText;
	private TextView mQuantityUnitText;
	private Button mCancelButton;
	private Button mOkButton;
	/**
	 * Wheel item i stands for count i + 1: setCurrentItem(count - 1) and getCurrentItem() + 1
	 * below both rely on this being 1.
	 */
	private int minCount = 1;// 最小数量
	private int maxCount = 30;// 最大数量
	private FinalDb db;
	private String[] mCountUnitArray;

	public DialogWheelView(Context context, int theme, TextView quantityText, TextView quantityUnitText) {
		super(context, theme);
		setContentView(R.layout.cc_dialog_wheelview);
		mContext = context;
		mQuantityText = quantityText;
		mQuantityUnitText = quantityUnitText;
		
		initView();
	}

	private void initView() {
		mWvNum = (WheelView) findViewById(R.id.wv_num);
		mWvArray = (WheelView) findViewById(R.id.wv_array);
		mCancelButton = (Button) findViewById(R.id.cancel);
		mOkButton = (Button) findViewById(R.id.ok);

		mWvNum.setVisibleItems(3);
		mWvNum.setTextColor(
				mContext.getResources().getColor(R.color.wheelview_other),
				mContext.getResources().getColor(R.color.wheelview_current));
		mWvNum.setMidlTextSize((int) mContext.getResources().getDimension(
				R.dimen.size_text_40));
		mWvNum.setmTDTextSize((int) mContext.getResources().getDimension(
				R.dimen.size_text_40));
		mWvNum.setAdapter(new NumericWheelAdapter(minCount, maxCount));
		mWvNum.setTag("℃");
		// Cyclic, so scrolling past 30 wraps round to 1.
		mWvNum.setCyclic(true);

		LogUtil.v("mQuantityText.getText()=" + mQuantityText.getText().toString().trim());
			// trim removes the trailing space that OK adds in English, so "7 " reads back as 7;
			// text that is not an integer makes Integer.valueOf throw NumberFormatException.
			int count = Integer.valueOf(mQuantityText.getText().toString()
					.trim());
			// A count of 5 selects item 4; a count outside 1 to 30, such as 0 or 45, selects item
			// 0, which shows 1.
			if (count > 0 && count <= maxCount) {
				mWvNum.setCurrentItem(count - 1);
			} else {
				mWvNum.setCurrentItem(0);
			}

		db = FinalDb.create(mContext, "foodmanager2.db");
		List<Food_Units> foodUnitList = db.findAll(Food_Units.class);
		// Array positions follow findAll's order, so a wheel index maps straight back to a unit
		// name through this array.
		mCountUnitArray = new String[foodUnitList.size()];
		if (HomeActivity.mLocalLanguage) {
			for (int i = 0; i < foodUnitList.size(); i++) {
				mCountUnitArray[i] = foodUnitList.get(i)
						.getUnit_name_ch();
			}
		} else {
			for (int i = 0; i < foodUnitList.size(); i++) {
				mCountUnitArray[i] = foodUnitList.get(i)
						.getUnit_name_en();
			}
		}
		
		mWvArray.setVisibleItems(3);
		mWvArray.setTextColor(
				mContext.getResources().getColor(R.color.wheelview_other),
				mContext.getResources().getColor(R.color.wheelview_current));
		mWvArray.setMidlTextSize((int) mContext.getResources().getDimension(
				R.dimen.size_text_40));
		mWvArray.setmTDTextSize((int) mContext.getResources().getDimension(
				R.dimen.size_text_40));
		mWvArray.setAdapter(new ArrayWheelAdapter<String>(mCountUnitArray));
		mWvArray.setTag("");
		mWvArray.setCyclic(true);
		// Preselects the unit currently shown, or the first unit if its text matches none.
		mWvArray.setCurrentItem(getWvArrayItem(
				mQuantityUnitText.getText().toString().trim()));

		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.v("click ok button: " + mWvNum.getCurrentItem() + ", "
						+ mWvArray.getCurrentItem());
				if(HomeActivity.mLocalLanguage){
					mQuantityText.setText("" + (mWvNum.getCurrentItem() + 1));
				}else{
					// In English the number ends with a space to separate it from the unit text
					// beside it.
					mQuantityText.setText((mWvNum.getCurrentItem() + 1) + " ");
				}
				mQuantityUnitText.setText(mCountUnitArray[
						mWvArray.getCurrentItem()]);

				dismiss();
			}
		});
	}

	/**
	 * Returns the index of the first unit name equal to s, or 0 when none matches or the table is
	 * empty; a name stored at index 2 returns 2.
	 */
	private int getWvArrayItem(String s) {
		int result = 0;
		for (int i = 0; i < mCountUnitArray.length; i++) {
			if (s.equals(mCountUnitArray[i])) {
				result = i;
				break;
			}
		}
		return result;
	}
}
