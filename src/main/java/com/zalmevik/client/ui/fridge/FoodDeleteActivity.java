/*
 * Lets the user pick stored foods across two or three compartment pages and delete them. Picks are
 * kept in the static isSelected map, keyed by food id, and the select-all checkbox writes to the
 * same map. The delete button gathers the picked eligible rows and hands them to a pooled
 * DeleteServerFoods thread. That thread reports non-custom items to the cloud, deletes locally
 * only if the cloud accepts, then posts a success or failure code to mHandler. On the main thread,
 * mHandler shows a toast, plays a sound, closes the wait dialog and refreshes every page.
 */
package com.zalmevik.client.ui.fridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.adapter.MainFragPagerAdapter;
import com.zalmevik.client.ui.fridge.fragment.FreezerFoodDeleteFragment;
import com.zalmevik.client.ui.fridge.fragment.LivingFoodDeleteFragment;
import com.zalmevik.client.ui.fridge.fragment.RefrigeratorFoodDeleteFragment;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.cc.WaitDialog;
import com.zalmevik.client.utils.fridge.MyInterfaceToCloud;
import com.zalmevik.client.utils.fridge.PlaySoundPool;
import com.zalmevik.client.utils.fridge.SysApplication;
import com.zalmevik.client.utils.fridge.ThreadPool;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.xx.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.ParseException;
import org.json.JSONException;

public class FoodDeleteActivity extends FragmentActivity implements
		View.OnClickListener {
	private RadioButton mFreezer;
	private RadioButton mRefrigerator;
	private RadioButton mLivingArea;
	private Button cancel_delete_food;
	/**
	 * Its label is reset to the plain delete text at startup and after a successful delete;
	 * select-all appends the selected count.
	 */
	public static Button ok_delete_food;

	private ImageView mBack;
	private TextView tx_title;
	private CheckBox mCheckBox;
	private FreezerFoodDeleteFragment mFreDelFrag;
	private RefrigeratorFoodDeleteFragment mReDelFrag;
	private LivingFoodDeleteFragment mLivDelFrag;

	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragmentList;
	private MainFragPagerAdapter mViewPagerAdapter;

	private PlaySoundPool mSoundPool;

	/**
	 * Maps a food id to whether it is picked. Being static, it outlives the activity, which is why
	 * onCreate clears it. Ids missing from the map read as false.
	 */
	public static SparseBooleanArray isSelected = new SparseBooleanArray();
	private Context mContext;

	/**
	 * Written only by the select-all checkbox: either the count of eligible rows or 0.
	 */
	private int checkNum; // 记录选中的条目数量

	/** 等待框 */
	private WaitDialog waitDialog = null;

	/**
	 * 数据库
	 */
	private FinalDb db;
	/**
	 * Result codes posted by DeleteServerFoods and handled by mHandler; onDestroy drops any still
	 * queued.
	 */
	private static final int MSG_DELFOOD_SUCESS = 251;

	private static final int MSG_DELFOOD_FAILURE = 252;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DELFOOD_FAILURE:
				LogUtil.i("MSG_DELFOOD_FAILURE");
				ToastCustom
						.makeText(FoodDeleteActivity.this,
								getResources().getString(R.string.delfailed),
								Toast.LENGTH_SHORT).show();
				mSoundPool.play(2);
				break;
			case MSG_DELFOOD_SUCESS:
				LogUtil.i("MSG_DELFOOD_SUCESS");
				// The deleted rows had their flags cleared, so select-all no longer holds.
				mCheckBox.setChecked(false);
				ToastCustom
						.makeText(FoodDeleteActivity.this,
								getResources().getString(R.string.delsuccess),
								Toast.LENGTH_SHORT).show();
				mSoundPool.play(1);
				ok_delete_food.setText(getResources().getString(
						R.string.delete));
				break;
			}
			super.handleMessage(msg);
			// Runs for both outcomes; nulling the field lets startWaitDlg build a fresh dialog for
			// the next delete.
			if (waitDialog != null) {
				waitDialog.dismiss();
				waitDialog = null;
			}

			// mLivDelFrag is only created when there are three compartments, hence the guard.
			mReDelFrag.refreshUI();
			mFreDelFrag.refreshUI();
			if (MainActivity.mDeviceStroageCount == 3) {
				mLivDelFrag.refreshUI();
			}
		}
	};

	/**
	 * Back on the wait dialog only hides it; the worker keeps running and its result is still
	 * handled. Returning false leaves the key to the dialog's own handling.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};

	// 删除云端数据库
	class DeleteServerFoods extends Thread {

		private List<Foods_In_Ice> list;

		DeleteServerFoods(List<Foods_In_Ice> list) {
			this.list = list;

		}

		@Override
		public void run() {
			try {
				List<Foods_In_Ice> cloudlist = new ArrayList<Foods_In_Ice>();

				// Only non-custom foods (is_custom == 0) are sent to the cloud; custom ones exist
				// locally only.
				for (Foods_In_Ice food : list) {
					if (food.getIs_custom() == 0) {
						cloudlist.add(food);
					}
				}
				LogUtil.v("cloudlist.size = " + cloudlist.size());
				// Starts true so a list of only custom foods is deleted locally without any
				// network call.
				boolean res = true;
				if (cloudlist.size() > 0) {
					res = MyInterfaceToCloud.getInstance()
							.uploadDeleteFoodRecord(MainActivity.mDeviceId,
									cloudlist);
				}
				LogUtil.v("res = " + res);
				// Local rows are removed only after the cloud accepts; on false or any caught
				// exception nothing is deleted locally.
				if (res) {
					for (Foods_In_Ice food : list) {
						LogUtil.v("delete food in ice id =" + food.get_id());
						db.deleteById(Foods_In_Ice.class, food.get_id());
						// Clears the flag so a removed id does not stay counted as picked.
						isSelected.put(food.get_id(), false);
					}
					// Re-reads the table only to log what remains.
					List<Foods_In_Ice> foods_In_Ices = db
							.findAll(Foods_In_Ice.class);
					for (int i = 0; i < foods_In_Ices.size(); i++) {
						LogUtil.v("food in ice now id ="
								+ foods_In_Ices.get(i).get_id() + ", name = "
								+ foods_In_Ices.get(i).getFood_name());
					}
					mHandler.sendEmptyMessage(MSG_DELFOOD_SUCESS);
				} else {
					mHandler.sendEmptyMessage(MSG_DELFOOD_FAILURE);
				}

			} catch (ParseException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_DELFOOD_FAILURE);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_DELFOOD_FAILURE);
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_DELFOOD_FAILURE);
			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Only drops results already queued; a result posted after this is still delivered.
		mHandler.removeMessages(MSG_DELFOOD_SUCESS);
		mHandler.removeMessages(MSG_DELFOOD_FAILURE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i("  onCreate   ");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deletefood);
		mContext = this;
		db = FinalDb.create(this, "foodmanager2.db"); // 获取DB实例
		// Drops picks left over from an earlier instance of this screen.
		isSelected.clear();
		SysApplication.getInstance().addActivity(this);
		init();
		mSoundPool = new PlaySoundPool(this);
	}

	@Override
	protected void onStart() {
		LogUtil.i("  onStart   ");
		super.onStart();
	}

	private void init() {
		LogUtil.i("init111111111");
		mFreezer = (RadioButton) findViewById(R.id.food_radio_freeze);
		mRefrigerator = (RadioButton) findViewById(R.id.food_radio_fefrigerator);
		mLivingArea = (RadioButton) findViewById(R.id.food_radio_living);
		ok_delete_food = (Button) findViewById(R.id.ok_delete_food);
		ok_delete_food.setText(getResources().getString(R.string.delete));
		cancel_delete_food = (Button) findViewById(R.id.cancel_delete_food);
		mBack = (ImageView) findViewById(R.id.img_back);
		tx_title = (TextView) findViewById(R.id.tx_title);
		mCheckBox = (CheckBox) findViewById(R.id.delete_all_food_checkbox);
		tx_title.setText(getResources().getString(R.string.delete_food));
		ok_delete_food.setOnClickListener(this);
		cancel_delete_food.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mFreezer.setOnClickListener(this);
		mRefrigerator.setOnClickListener(this);
		mLivingArea.setOnClickListener(this);
		mCheckBox.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mFragmentList = new ArrayList<Fragment>();
		mReDelFrag = new RefrigeratorFoodDeleteFragment();
		mFreDelFrag = new FreezerFoodDeleteFragment();
		// With three compartments, pages are refrigerator (0), living (1), freezer (2). Otherwise
		// they are refrigerator (0) and freezer (1), and the living tab is hidden.
		if (MainActivity.mDeviceStroageCount == 3) {
			mLivDelFrag = new LivingFoodDeleteFragment();
			mLivingArea.setVisibility(View.VISIBLE);
			mFragmentList.add(mReDelFrag);
			mFragmentList.add(mLivDelFrag);
			mFragmentList.add(mFreDelFrag);
		} else {
			mLivingArea.setVisibility(View.GONE);
			mFragmentList.add(mReDelFrag);
			mFragmentList.add(mFreDelFrag);
		}

		mViewPagerAdapter = new MainFragPagerAdapter(
				getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mViewPagerAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				LogUtil.i("arg0: " + arg0);
				// Maps the page back to its tab. Index 1 means freezer in the two-page layout and
				// living area in the three-page one.
				switch (arg0) {
				case 0:
					mRefrigerator.setChecked(true);
					setRefriTextFocus();
					break;
				case 1:
					if (MainActivity.mDeviceStroageCount == 2) {
						mFreezer.setChecked(true);
						setFreezerTextFocus();
					} else {
						mLivingArea.setChecked(true);
						setLivingTextFocus();
					}
					break;
				case 2:
					mFreezer.setChecked(true);
					setFreezerTextFocus();
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		mViewPager.setCurrentItem(0);
		mRefrigerator.setChecked(true);
	}

	public void setFreezerTextFocus() {
		mFreezer.setTextColor(getResources().getColor(R.color.write_fmmanage));
		mRefrigerator.setTextColor(getResources().getColor(
				R.color.title_normal_homepage));
		mLivingArea.setTextColor(getResources().getColor(
				R.color.title_normal_homepage));
	}

	public void setRefriTextFocus() {
		mRefrigerator.setTextColor(getResources().getColor(
				R.color.write_fmmanage));
		mFreezer.setTextColor(getResources().getColor(
				R.color.title_normal_homepage));
		mLivingArea.setTextColor(getResources().getColor(
				R.color.title_normal_homepage));
	}

	public void setLivingTextFocus() {
		mLivingArea.setTextColor(getResources().getColor(
				R.color.write_fmmanage));
		mFreezer.setTextColor(getResources().getColor(
				R.color.title_normal_homepage));
		mRefrigerator.setTextColor(getResources().getColor(
				R.color.title_normal_homepage));

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回按钮
		case R.id.img_back:
			FoodDeleteActivity.this.finish();
			break;
		// 取消删除按钮
		case R.id.cancel_delete_food:
			FoodDeleteActivity.this.finish();
			break;
		case R.id.ok_delete_food:
			List<Foods_In_Ice> mlist = new ArrayList<Foods_In_Ice>();
			// Only rows with is_send_sms != 0 are eligible; picks outside that set are ignored.
			List<Foods_In_Ice> foods_In_Ices = db.findAllByWhere(
					Foods_In_Ice.class, "is_send_sms != 0");

			for (Foods_In_Ice f : foods_In_Ices) {
				if (isSelected.get(f.get_id())) {
					mlist.add(f);
				}

			}

			if (mlist.size() == 0) {
				ToastCustom
						.makeText(this, getResources().getString(R.string.chooseFood), Toast.LENGTH_SHORT)
						.show();
			} else {
				// The wait dialog is shown after submitting. This is still in order, because the
				// result is handled on the main thread only after onClick returns, by which time
				// waitDialog exists.
				ThreadPool.getThreadPool().submit(new DeleteServerFoods(mlist));
				startWaitDlg();
				waitDialog.setOnKeyListener(onKeyListener);
			}
			break;
		// 全选数据
		case R.id.delete_all_food_checkbox:
			LogUtil.i("R.id.delete_all_food_checkbox");

			List<Foods_In_Ice> deletableFoods = db
					.findAllByWhere(Foods_In_Ice.class,
							"is_send_sms != 0");

			LogUtil.v("mCheckBox.isChecked() = " + mCheckBox.isChecked());
			// The click has already toggled the box, so isChecked() gives the new state.
			if(mCheckBox.isChecked()){
				for (Foods_In_Ice f : deletableFoods) {
					isSelected.put(f.get_id(), true);
				}
				// For example, 5 eligible rows give checkNum 5 and the label becomes the delete
				// text followed by "(5)".
				checkNum = deletableFoods.size(); // 设置选中的条目数量
				// 更新所有界面的ListView
				mReDelFrag.refreshUI();
				mFreDelFrag.refreshUI();
				if (MainActivity.mDeviceStroageCount == 3) {
					mLivDelFrag.refreshUI();
				}
				ok_delete_food.setText(getResources().getString(
						R.string.delete)
						+ "(" + checkNum + ")");
			}else{
				for (Foods_In_Ice f : deletableFoods) {
					isSelected.put(f.get_id(), false);
				}
				checkNum = 0; // 设置选中的条目数量
				// 更新所有界面的ListView
				mReDelFrag.refreshUI();
				mFreDelFrag.refreshUI();
				if (MainActivity.mDeviceStroageCount == 3) {
					mLivDelFrag.refreshUI();
				}
				ok_delete_food.setText(getResources().getString(
						R.string.delete));
			}
			
			
			break;
		// 设置界面跳转
		case R.id.food_radio_fefrigerator:
			LogUtil.i("food_radio_fefrigerator");
			mViewPager.setCurrentItem(0);
			break;
		// Tab indices assume the three-page layout.
		case R.id.food_radio_living:
			LogUtil.i("living area");
			mViewPager.setCurrentItem(1);
			break;
		// In the two-page layout, ViewPager clamps index 2 to the last page, 1, which is the
		// freezer.
		case R.id.food_radio_freeze:
			LogUtil.i("food_radio_freeze");
			mViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new dialog on each call, pinned to the bottom of the screen.
	 */
	private void startWaitDlg() {
		waitDialog = new WaitDialog(mContext, R.style.dialog_style);
		waitDialog.getTxWaitTip().setText(R.string.update_delete_food);
		waitDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		waitDialog.show();
	}

	/**
	 * Does not null the field; mHandler does that once the result arrives.
	 */
	public void dismissDialog() {
		if (!isFinishing() && waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes the wait dialog; the next one leaves the screen.
		if (null != waitDialog && waitDialog.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}
}
