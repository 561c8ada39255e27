/*
 * Hosts a swipeable set of stored-food lists, with a row of three tab buttons and shortcuts to the
 * add and delete screens. onCreateView inflates the layout and binds every view through initView.
 * onActivityCreated then builds two or three child pages, depending on
 * MainActivity.mDeviceStroageCount, and hands them to a MainFragPagerAdapter; it relies on
 * initView having already bound mLivingArea and mViewPager. Tab clicks move the pager and restyle
 * the buttons through the set...Focus methods. freshFoodManageUI lets outside code reload only the
 * page currently on screen.
 */
package com.zalmevik.client.ui.fridge.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.AddFoodmanagerActivity;
import com.zalmevik.client.ui.fridge.FoodDeleteActivity;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.ui.fridge.adapter.MainFragPagerAdapter;
import com.zalmevik.client.utils.xx.LogUtil;

import java.util.ArrayList;

public class FoodManageFragment extends Fragment implements OnClickListener{

	private LinearLayout mAddLL;
	private LinearLayout mDeleteLL;
	
	private Button  mFreezer;
	private Button  mRefrigerator;
	private Button mLivingArea;
	
	private View mView;
	
	private ViewPager mViewPager;
	
	private MainFragPagerAdapter mViewPagerAdapter = null;
	private ArrayList<Fragment> mFragmentList ;
	
	/**
	 * Page indexes passed straight to setCurrentItem, so they must match the order
	 * onActivityCreated adds fragments to mFragmentList: refrigerator 0, freezer 1, living 2.
	 */
	private final int REFRIGERATOR_ITEM = 0;
	private final int FREEZER_ITEM = REFRIGERATOR_ITEM + 1;
	private final int LIVING_ITEM = REFRIGERATOR_ITEM + 2;
	
	/**
	 * Last selected page. Tab clicks set it, and freshFoodManageUI overwrites it from the pager
	 * before reading it, so pages reached by swiping are still handled.
	 */
	private int mFoodMangeIdx = 0;
	/**
	 * Kept as fields so freshFoodManageUI can call refreshUI on them; livingFoodFragment stays
	 * null on the two-page layout.
	 */
	private FreezerFoodFragment freezerFoodFragment = null;
    private RefrigeratorFoodFragment refrigeratorFoodFragment = null;
    private LivingFoodFragment livingFoodFragment = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i("onCreateView");
		mView = inflater.inflate(R.layout.foodmanagement_fridge, container, false);
		// A fresh view always starts on the refrigerator page; onActivityCreated moves the pager
		// there too.
		mFoodMangeIdx = REFRIGERATOR_ITEM;
		initView();

		return mView;
	}

	@Override
	public void onStart() {
		LogUtil.i("onStart");
		super.onStart();
	}
	 
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.i("onActivityCreated");
	super.onActivityCreated(savedInstanceState);
	// New child fragments are made on every activity creation, so the fields below always point at
	// the pages the current adapter holds.
	mFragmentList = new ArrayList<Fragment>();
	refrigeratorFoodFragment = new RefrigeratorFoodFragment();
	freezerFoodFragment = new FreezerFoodFragment();
	
	// Only a count of exactly 2 hides the living button and builds two pages; any other value,
	// such as 3 or 0, shows it and adds a third page.
	if(MainActivity.mDeviceStroageCount == 2)
	{
		mLivingArea.setVisibility(View.GONE);
		mFragmentList.add(refrigeratorFoodFragment);
		mFragmentList.add(freezerFoodFragment);
	}else{
		mLivingArea.setVisibility(View.VISIBLE);
		livingFoodFragment = new LivingFoodFragment();
		mFragmentList.add(refrigeratorFoodFragment);
		mFragmentList.add(freezerFoodFragment);
		mFragmentList.add(livingFoodFragment);
	}
	// The child fragment manager nests the pages inside this fragment rather than in the activity.
	mViewPagerAdapter = new MainFragPagerAdapter(getChildFragmentManager(),mFragmentList);
	mViewPager.setAdapter(mViewPagerAdapter);
	
	// Tab styling is set by hand because the pager does not restyle the buttons itself.
	setRefriFocus();
	mViewPager.setCurrentItem(REFRIGERATOR_ITEM);
	}

	private void initView(){
		mFreezer = (Button)mView.findViewById(R.id.food_radio_freeze);
		mRefrigerator = (Button)mView.findViewById(R.id.food_radio_fefrigerator);
		mLivingArea = (Button)mView.findViewById(R.id.food_radio_living);
		
		mViewPager = (ViewPager)mView.findViewById(R.id.viewpager);
		
		mAddLL = (LinearLayout)mView.findViewById(R.id.ll_add_food);	
		mDeleteLL = (LinearLayout)mView.findViewById(R.id.ll_delete_food);
		
		// One listener serves all five views; onClick tells them apart by view id.
		mAddLL.setOnClickListener(this);
		mDeleteLL.setOnClickListener(this);
		
		mFreezer.setOnClickListener(this);
		mRefrigerator.setOnClickListener(this);
		mLivingArea.setOnClickListener(this);
	}
	
    
    
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add_food:
			LogUtil.i("R.id.ll_add_food");
			Intent intentAddLL = new Intent(getActivity(), AddFoodmanagerActivity.class);
			startActivity(intentAddLL);
			break;

		// Each tab case restyles the buttons, moves the pager, then records the index, which keeps
		// the buttons, pager and mFoodMangeIdx in step.
		case R.id.food_radio_fefrigerator:
			LogUtil.i("R.id.food_radio_fefrigerator");
			setRefriFocus();
			mViewPager.setCurrentItem(REFRIGERATOR_ITEM);
			mFoodMangeIdx = REFRIGERATOR_ITEM;
			break;

		// The living button is GONE on the two-page layout, so this case is reached only when a
		// third page exists.
		case R.id.food_radio_living:
			LogUtil.i("R.id.food_radio_living");
			setLivingFocus();
			mViewPager.setCurrentItem(LIVING_ITEM);
			mFoodMangeIdx = LIVING_ITEM;

			break;

		case R.id.food_radio_freeze:
			LogUtil.i("R.id.food_radio_freeze");
			setFreezerFocus();
			mViewPager.setCurrentItem(FREEZER_ITEM);
			mFoodMangeIdx = FREEZER_ITEM;
			break;
			
		case R.id.ll_delete_food:	
			LogUtil.i("R.id.ll_delete_food");
			Intent intentDeleteLL = new Intent(getActivity(), FoodDeleteActivity.class);
			startActivity(intentDeleteLL);
			break;
			
		default:

			break;
		}
		
	}
	
   /**
    * The chosen tab gets its pressed background and white text, and the other two get normal
    * backgrounds and green text; the two methods below follow the same pattern.
    */
   public void setRefriFocus(){
		mRefrigerator.setBackgroundResource(R.drawable.btn_small__left_default_press_holo);
		mLivingArea.setBackgroundResource(R.drawable.btn_small_middle_default_normal_holo);
		mFreezer.setBackgroundResource(R.drawable.btn_small__right_default_normal_holo);
		mRefrigerator.setTextColor(getResources().getColor(R.color.text_white));
		mLivingArea.setTextColor(getResources().getColor(R.color.text_green));
		mFreezer.setTextColor(getResources().getColor(R.color.text_green));
	}
	
    public void setLivingFocus(){
		mLivingArea.setBackgroundResource(R.drawable.btn_small_middle_default_press_holo);
		mRefrigerator.setBackgroundResource(R.drawable.btn_small__left_default_normal_holo);
		mFreezer.setBackgroundResource(R.drawable.btn_small__right_default_normal_holo);
		mLivingArea.setTextColor(getResources().getColor(R.color.text_white));
		mRefrigerator.setTextColor(getResources().getColor(R.color.text_green));
		mFreezer.setTextColor(getResources().getColor(R.color.text_green));
	}
	
    public void setFreezerFocus(){
		mFreezer.setBackgroundResource(R.drawable.btn_small__right_default_press_holo);
		mLivingArea.setBackgroundResource(R.drawable.btn_small_middle_default_normal_holo);
		mRefrigerator.setBackgroundResource(R.drawable.btn_small__left_default_normal_holo);
		mFreezer.setTextColor(getResources().getColor(R.color.text_white));
		mLivingArea.setTextColor(getResources().getColor(R.color.text_green));
		mRefrigerator.setTextColor(getResources().getColor(R.color.text_green));
	}
	
    /**
     * Refreshes only the page the pager shows; the null checks cover calls made before
     * onActivityCreated or when the living page was never created.
     */
    public void freshFoodManageUI(){
    	// Example: after a swipe to the freezer page the pager reports 1, so the freezer list
    	// reloads even if the last click was on the refrigerator tab.
    	if(mViewPager != null)
    		mFoodMangeIdx = mViewPager.getCurrentItem();
    	LogUtil.i("freshFoodManageUI--refrigeratorFoodFragment = " + refrigeratorFoodFragment);
    	if(mFoodMangeIdx == REFRIGERATOR_ITEM){
    	  if(refrigeratorFoodFragment != null)
    	      refrigeratorFoodFragment.refreshUI();
    	}else if(mFoodMangeIdx == FREEZER_ITEM){
    		if(freezerFoodFragment != null)
    			freezerFoodFragment.refreshUI();
    	}else if(mFoodMangeIdx == LIVING_ITEM){
    		if(livingFoodFragment != null)
    			livingFoodFragment.refreshUI();
    	}
    }

	@Override
	public void onDestroy() {
		LogUtil.i("onDestroy");
		super.onDestroy();
	}
}
