/*
 * A LinearLayout that shows a row with three working mode tiles and three placeholder tiles.
 * Building it inflates the layout and collects six ModeItem entries with idx 0 to 5. Click
 * listeners are attached to the first three entries only. A tap calls setChecked to redraw every
 * icon and record the index, then posts an empty message to the Handler given through
 * setFmModeThreeHandler. The codes it sends are 306, 308 and 310.
 */
package com.zalmevik.client.ui.fridge.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.cc.HelpActivity;
import com.zalmevik.client.utils.xx.CommanVariable;
import com.zalmevik.client.utils.xx.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FridgeModeViewThree extends LinearLayout {

	private Context mContext;
	private Handler parentHandler;//父类的handler

	private List<ModeItem> mModeItemsList;

	/**
	 * Read by ModeItem.idx. Entries 3 to 5 are the null icon in both states for the placeholder
	 * tiles, and the arrays need all six entries because setChecked redraws those tiles too.
	 */
	private int[] modeCheckedBgs = { R.drawable.ic_mode_superfreeze_press,
			R.drawable.ic_mode_smart_press,R.drawable.ic_mode_holiday_press,
		R.drawable.ic_mode_null_normal, R.drawable.ic_mode_null_normal, R.drawable.ic_mode_null_normal};

	private int[] modeUnCheckedBgs = { R.drawable.ic_mode_superfreeze_normal,
			R.drawable.ic_mode_smart_normal, R.drawable.ic_mode_holiday_normal,
			R.drawable.ic_mode_null_normal, R.drawable.ic_mode_null_normal, R.drawable.ic_mode_null_normal};

	/**
	 * Read once from the shared CommanVariable value when the view is built; after that, only
	 * setChecked changes it.
	 */
	private int indexMode = CommanVariable.indexFridgeMode;


	public FridgeModeViewThree(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public FridgeModeViewThree(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();

	}

	public FridgeModeViewThree(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {
		// 加载布局
		View homeView = LayoutInflater.from(mContext).inflate(R.layout.fridgemode_three_lay, this, true);
		mModeItemsList = new ArrayList<ModeItem>();

		/* 模式部分  */
		// 速冻
		ModeItem frezingItem = new ModeItem();
		frezingItem.modeLayout = (LinearLayout)homeView.findViewById(R.id.mode_quickFreeze_lay);
		frezingItem.modebtn = (ImageView)homeView.findViewById(R.id.quickFreezeBtn);
		frezingItem.modeName = (TextView)homeView.findViewById(R.id.quickfreezer_text);
		frezingItem.idx = 0;
		// onModeLayClick reads items by list position, so they must be added in idx order.
		mModeItemsList.add(frezingItem);

		// intelligent
		ModeItem smartItem = new ModeItem();
		smartItem.modeLayout = (LinearLayout)homeView.findViewById(R.id.mode_intelligent_lay);
		smartItem.modebtn = (ImageView)homeView.findViewById(R.id.intelligentBtn);
		smartItem.modeName = (TextView)homeView.findViewById(R.id.intelligent_text);
		smartItem.idx = 1;
		mModeItemsList.add(smartItem);
		
		//holiday
		ModeItem holidayItem = new ModeItem();
		holidayItem.modeLayout = (LinearLayout)homeView.findViewById(R.id.mode_holiday_lay);
		holidayItem.modebtn = (ImageView)homeView.findViewById(R.id.holidayBtn);
		holidayItem.modeName = (TextView)homeView.findViewById(R.id.holiday_text);
		holidayItem.idx = 2;
		mModeItemsList.add(holidayItem);
		
		// Placeholder tiles take idx 3 to 5 and get no click listener.
		ModeItem customItem01 = new ModeItem();
		customItem01.modeLayout = (LinearLayout)homeView.findViewById(R.id.mode_null_lay01);
		customItem01.modebtn = (ImageView)homeView.findViewById(R.id.customBtn01);
		customItem01.modeName = (TextView)homeView.findViewById(R.id.custom_text01);
		customItem01.idx = 3;
		LogUtil.d("customItem: "+customItem01);
		mModeItemsList.add(customItem01);
		
		ModeItem customItem02 = new ModeItem();
		customItem02.modeLayout = (LinearLayout)homeView.findViewById(R.id.mode_null_lay02);
		customItem02.modebtn = (ImageView)homeView.findViewById(R.id.customBtn02);
		customItem02.modeName = (TextView)homeView.findViewById(R.id.custom_text02);
		customItem02.idx = 4;
		LogUtil.d("customItem: "+customItem02);
		mModeItemsList.add(customItem02);
		
		ModeItem customItem03 = new ModeItem();
		customItem03.modeLayout = (LinearLayout)homeView.findViewById(R.id.mode_null_lay03);
		customItem03.modebtn = (ImageView)homeView.findViewById(R.id.customBtn03);
		customItem03.modeName = (TextView)homeView.findViewById(R.id.custom_text03);
		customItem03.idx = 5;
		LogUtil.d("customItem: "+customItem03);
		mModeItemsList.add(customItem03);
		


		onModeLayClick();
	}


	/*
	 * 设置mode模式
	 */
	private void setModeItem(ModeItem item, boolean isChecked) {
		// A tile that is missing from the layout leaves modebtn null, and that item is skipped
		// instead of throwing.
		if (item.modebtn == null || mContext == null)
			return;

		if(isChecked)
			item.modebtn.setImageBitmap(HelpActivity.readBitmapResource(mContext, modeCheckedBgs[item.idx]));
		else
			item.modebtn.setImageBitmap(HelpActivity.readBitmapResource(mContext, modeUnCheckedBgs[item.idx]));

	}


	/*
	 * 设置模式check
	 */
	public void setChecked(int idx){
		// Every item is redrawn, so at most one icon shows as pressed. For example, setChecked(2)
		// draws the holiday tile with modeCheckedBgs[2], sets indexMode to 2 and draws the rest
		// unchecked. An idx that matches no item leaves every icon unchecked and indexMode
		// unchanged.
		for(ModeItem item : mModeItemsList) {
			if(item.idx == idx) {
				setModeItem(item,true);
				setIndexMode(idx);
			}else {
				setModeItem(item,false);
			}
		}		
	}


	public int getIndexMode() {
		return indexMode;
	}


	private void setIndexMode(int indexMode) {
		this.indexMode = indexMode;
	}
	
	
	/*
	 *模式点击事件
	 */
	private void onModeLayClick() {
		LogUtil.d("click mode lay ");
		// The icons and index are updated before the parent is told. Tile 0 sends 306, tile 1
		// sends 308 and tile 2 sends 310, the same codes FridgeModeView uses for these modes.
		mModeItemsList.get(0).modeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(0);			
				parentHandler.sendEmptyMessage(306);
			}
		});

		mModeItemsList.get(1).modeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(1);
				parentHandler.sendEmptyMessage(308);
			}
		});

		mModeItemsList.get(2).modeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(2);
				parentHandler.sendEmptyMessage(310);
			}
		});
	}

	
	
		/**
		 * 用于mode 子部件
		 *
		 */
	private class ModeItem {
		LinearLayout modeLayout;
		ImageView modebtn;
		TextView modeName;	
		/**
		 * Position of the item in the list and its index into both icon arrays.
		 */
		int idx;
	}
	
	
	/*
	 * 设置模式页handler
	 * param handler
	 */
	public void setFmModeThreeHandler(Handler handler) {
		// Must be called before the first tap, because the three click listeners post to this
		// Handler without checking it.
		parentHandler = handler;
		
	}


}
