/*
 * A LinearLayout that shows a row of fridge mode tiles. Building it inflates the layout and
 * collects six ModeItem entries with idx 0 to 5, each holding a tile's container, icon and label.
 * Tapping one of the first five tiles calls setChecked, which redraws every icon and records the
 * chosen index. It then posts an empty message with that mode's code to the Handler given through
 * setFmModeHandler. getIndexMode returns the last recorded index.
 */
package com.zalmevik.client.ui.fridge.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.cc.HelpActivity;
import com.zalmevik.client.ui.fridge.FrigeModeDialog;
import com.zalmevik.client.utils.xx.CommanVariable;
import com.zalmevik.client.utils.xx.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FridgeModeView extends LinearLayout {

	private Context mContext;
	private Handler parentHandler;//父类的handler

	private List<ModeItem> mModeItemsList;

	/**
	 * Both icon arrays are read by ModeItem.idx, so entry n is the icon for the item with idx n in
	 * that state. Each array needs an entry for every idx from 0 to 5.
	 */
	private int[] modeCheckedBgs = { R.drawable.ic_mode_superfreeze_press,
			R.drawable.ic_mode_supercool_press, R.drawable.ic_mode_smart_press,
			R.drawable.ic_mode_eco_press, R.drawable.ic_mode_holiday_press,
			R.drawable.ic_mode_null_normal };

	private int[] modeUnCheckedBgs = { 
			R.drawable.ic_mode_superfreeze_normal,
			R.drawable.ic_mode_supercool_normal, R.drawable.ic_mode_smart_normal,
			R.drawable.ic_mode_eco_normal, R.drawable.ic_mode_holiday_normal,
			R.drawable.ic_mode_null_normal};

	/**
	 * Read once from the shared CommanVariable value when the view is built; after that, only
	 * setChecked changes it.
	 */
	private int indexMode = CommanVariable.indexFridgeMode;


	public FridgeModeView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public FridgeModeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();

	}

	public FridgeModeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {
		// 加载布局
		View homeView = LayoutInflater.from(mContext).inflate(R.layout.fridgemode, this, true);
		mModeItemsList = new ArrayList<ModeItem>();

		/* 模式部分  */
		// 速冻
		ModeItem frezingItem = new ModeItem();
		frezingItem.modeLayout = (LinearLayout)homeView.findViewById(R.id.mode_quickFreeze_lay);
		frezingItem.modebtn = (ImageView)homeView.findViewById(R.id.quickFreezeBtn);
		frezingItem.modeName = (TextView)homeView.findViewById(R.id.quickfreezer_text);
		frezingItem.idx = 0;
		// onModeLayClick reads items by their position in the list, so items must be added in idx
		// order.
		mModeItemsList.add(frezingItem);
		// 速冷
		ModeItem rapidCoolItem = new ModeItem();
		rapidCoolItem.modeLayout = (LinearLayout)homeView.findViewById(R.id.mode_rapidCool_lay);
		rapidCoolItem.modebtn = (ImageView)homeView.findViewById(R.id.rapidCoolBtn);
		rapidCoolItem.modeName = (TextView)homeView.findViewById(R.id.rapidCool_text);
		rapidCoolItem.idx = 1;
		mModeItemsList.add(rapidCoolItem);
		// intelligent
		ModeItem smartItem = new ModeItem();
		smartItem.modeLayout = (LinearLayout)homeView.findViewById(R.id.mode_intelligent_lay);
		smartItem.modebtn = (ImageView)homeView.findViewById(R.id.intelligentBtn);
		smartItem.modeName = (TextView)homeView.findViewById(R.id.intelligent_text);
		smartItem.idx = 2;
		mModeItemsList.add(smartItem);
		// saveEnergy
		ModeItem saveEnergyItem = new ModeItem();
		saveEnergyItem.modeLayout = (LinearLayout)homeView.findViewById(R.id.mode_saveEnergy_lay);
		saveEnergyItem.modebtn = (ImageView)homeView.findViewById(R.id.saveEnergyBtn);
		saveEnergyItem.modeName = (TextView)homeView.findViewById(R.id.saveEnergy_text);
		saveEnergyItem.idx = 3;
		mModeItemsList.add(saveEnergyItem);
		//holiday
		ModeItem holidayItem = new ModeItem();
		holidayItem.modeLayout = (LinearLayout)homeView.findViewById(R.id.mode_holiday_lay);
		holidayItem.modebtn = (ImageView)homeView.findViewById(R.id.holidayBtn);
		holidayItem.modeName = (TextView)homeView.findViewById(R.id.holiday_text);
		holidayItem.idx = 4;
		mModeItemsList.add(holidayItem);
		//自定义
		ModeItem customItem = new ModeItem();
		customItem.modeLayout = (LinearLayout)homeView.findViewById(R.id.mode_custom_lay);
		customItem.modebtn = (ImageView)homeView.findViewById(R.id.customBtn);
		customItem.modeName = (TextView)homeView.findViewById(R.id.custom_text);
		// Idx 5 maps to the null icon in both arrays, and no click listener is set for this tile.
		customItem.idx = 5;
		LogUtil.d("customItem: "+customItem);
		mModeItemsList.add(customItem);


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
		// gives item 2 modeCheckedBgs[2], sets indexMode to 2 and gives the other five items their
		// unchecked icons. An idx that matches no item leaves every icon unchecked and indexMode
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
		// Each listener updates the icons and the index first, then posts the mode's code to the
		// parent: tile 0 sends 306, 1 sends 307, 2 sends 308, 3 sends 309 and 4 sends 310.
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
				parentHandler.sendEmptyMessage(307);
			}
		});

		mModeItemsList.get(2).modeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(2);
				parentHandler.sendEmptyMessage(308);
			}
		});

		mModeItemsList.get(3).modeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(3);
				parentHandler.sendEmptyMessage(309);
			}
		});

		mModeItemsList.get(4).modeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(4);
				parentHandler.sendEmptyMessage(310);
			}
		});

		

	}
	
	private void showModeDialog(String modetitle, String modeContent) {
		// The dialog closes on a touch outside it, and its window gravity is set to the bottom
		// before it is shown.
		FrigeModeDialog fmdialog = new FrigeModeDialog(mContext, R.style.FrigerModeDialogStyle, modetitle, modeContent);
		fmdialog.setCanceledOnTouchOutside(true);
		fmdialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;	
		fmdialog.show();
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
	public void setFmModeHandler(Handler handler) {
		// Must be called before the first tap, because every click listener posts to this Handler
		// without checking it.
		parentHandler = handler;
		
	}


}
