/*
 * Lets the user edit one stored food entry. onCreate reads the record id from the intent and opens
 * the local FinalDb, and initView loads the entry with its food, unit and type rows and shows them
 * as localized text. Each tappable row opens a bottom dialog that writes the chosen value back
 * into that row's TextView. Submit turns those texts into numeric ids in the shared fii object
 * through dealWithFreezerDB. Entries with is_custom 0 are uploaded by a ThreadPool task whose
 * outcome comes back through mHandler, which saves the row, closes the wait dialog, shows a toast
 * and finishes the screen.
 */
package com.zalmevik.client.ui.fridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.cc.HomeActivity;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.ui.fridge.dialog.DialogFoodname;
import com.zalmevik.client.ui.fridge.dialog.DialogRoomchoose;
import com.zalmevik.client.ui.fridge.dialog.DialogSpecies;
import com.zalmevik.client.ui.fridge.dialog.DialogWheelView;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.cc.WaitDialog;
import com.zalmevik.client.utils.fridge.MyInterfaceToCloud;
import com.zalmevik.client.utils.fridge.ThreadPool;
import com.zalmevik.client.utils.fridge.entity.Food_Types;
import com.zalmevik.client.utils.fridge.entity.Food_Units;
import com.zalmevik.client.utils.fridge.entity.Foods;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.xx.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.ParseException;
import org.json.JSONException;

public class EditFoodActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBack;
	private TextView mFoodnameText, mClassificationText, mQuantityText,
			mQuantityUnitText, mFridgeText, mHouseText;
	private ImageView mFoodIcon;
	private Button mSubmit;
	private LinearLayout mFoodnameLL, mClassificationLL, mQuantityLL, mFridgeLL;
	private ImageView mRight1, mRight2;
	private Context mContext;

	private FinalDb db;
	/**
	 * The entry being edited, loaded in initView and changed in place by dealWithFreezerDB; both
	 * the upload task and the MSG_SAVE_SUCCESS branch read this same object.
	 */
	private Foods_In_Ice fii;
	public int foodGenreType = 0;
	public int foodNum = 1;
	public int foodUnitId = 0;
	public String foodUnitName = "";
	public String redundancyContent = "";
	/**
	 * Record id from the intent, 0 when the extra is absent; with 0 nothing is loaded and submit
	 * does nothing.
	 */
	private int id;
	private static final int MSG_SAVE_SUCCESS = 1, MSG_DELETE_SUCCESS = 2, MSG_SAVE_FAILED = 3;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SAVE_SUCCESS:
				LogUtil.i("MSG1--------------");
				// The local row is updated only after the cloud accepted the change, or at once
				// for custom foods. MSG_SAVE_FAILED finishes without writing, so the edits are lost on
				// failure.
				db.update(fii);
				dismissWaitDlg();
				ToastCustom.makeText(
						EditFoodActivity.this,
						getResources().getString(R.string.editfoodinfo),
						Toast.LENGTH_SHORT).show();

				EditFoodActivity.this.finish();
				break;
			case MSG_DELETE_SUCCESS:
				ToastCustom.makeText(EditFoodActivity.this,
						getResources().getString(R.string.delsuccess),
						Toast.LENGTH_SHORT).show();
				dismissWaitDlg();
				EditFoodActivity.this.finish();
				break;
			case MSG_SAVE_FAILED:
				dismissWaitDlg();
				ToastCustom.makeText(EditFoodActivity.this,
						getResources().getString(R.string.savetofailed),
						Toast.LENGTH_SHORT).show();
				EditFoodActivity.this.finish();
				break;
			}
		};
	};
	private WaitDialog waitDialog = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foodinfo_edit);
		mContext = this;
		id = this.getIntent().getIntExtra("Foods_In_Ice_ID", 0);
		LogUtil.v("edit food activity--id = " + id);
		db = FinalDb.create(this, "foodmanager2.db");
		initView();
	}

	private void initView() {
		mSubmit = (Button) findViewById(R.id.edit_sub_btn);
		mBack = (ImageView) findViewById(R.id.img_back);
		mFoodnameText = (TextView) findViewById(R.id.edit_foodname);
		mClassificationText = (TextView) findViewById(R.id.edit_classification);
		mQuantityText = (TextView) findViewById(R.id.edit_quantity);
		mQuantityUnitText = (TextView) findViewById(R.id.edit_quantity_unit);
		mFridgeText = (TextView) findViewById(R.id.edit_fridge);
		mHouseText 	= (TextView) findViewById(R.id.tx_house);
		mFoodIcon = (ImageView) findViewById(R.id.food_icon);
		mRight1 = (ImageView) findViewById(R.id.arrow_foodname);
		mRight2 = (ImageView) findViewById(R.id.arrow_classifcation);
		mFoodnameLL = (LinearLayout) findViewById(R.id.food_edit_foodname);
		mClassificationLL = (LinearLayout) findViewById(R.id.food_edit_classification);
		mQuantityLL = (LinearLayout) findViewById(R.id.food_edit_quantity);
		mFridgeLL = (LinearLayout) findViewById(R.id.food_edit_fridge_freeze_variable);
		
		// The storage label changes only on whether this count equals 3; any other value gets the
		// shorter label.
		if(MainActivity.mDeviceStroageCount == 3){
			mHouseText.setText(getResources().getString(R.string.fridgefreezevariable));
		}else{
			mHouseText.setText(getResources().getString(R.string.fridgefreeze));
		}

		if (id != 0) {
			LogUtil.i("id != 0");
			Foods_In_Ice foodsinice = db.findById(id, Foods_In_Ice.class);
			fii = foodsinice;
			Foods foods = db.findById(foodsinice.getFood_id(), Foods.class);
			foods.getName_ch();
			int count_unit = foodsinice.getCount_unit();
			Food_Units food_Units = db.findById(count_unit, Food_Units.class);
			String Unit_name = "";
			String foodName = "";
			// The language flag picks the Chinese or English names for both the unit and the food,
			// so both texts follow the same language.
			if (HomeActivity.mLocalLanguage) {
				Unit_name = food_Units.getUnit_name_ch();
				foodName = foods.getName_ch();
			} else {
				Unit_name = food_Units.getUnit_name_en();
				foodName = foods.getName_en();
			}

			LogUtil.v("Unit_name = " + Unit_name);
			int is_custom = foods.getIs_custom();

			mFoodnameText.setText(foodName);
			mClassificationText.setText(getSpeciesCN(foodsinice
					.getGenre_id()));

			mFridgeText.setText(getLocation(fii.getFood_location()));
			// The English branch appends a space after the number; dealWithFreezerDB trims the
			// text before parsing, so " 2 " still reads back as 2.
			if (HomeActivity.mLocalLanguage) {
				mQuantityText.setText(foodsinice.getCount() + "");
			} else {
				mQuantityText.setText(foodsinice.getCount() + " ");
			}
			mQuantityUnitText.setText(Unit_name);

			// For these foods the name and classification rows are disabled and their arrows
			// hidden; a disabled view delivers no clicks, so the listeners attached below open
			// those dialogs only for custom foods.
			if (is_custom == 0) {
				LogUtil.v("is_custom == 0");
				mFoodnameLL.setEnabled(false);
				mClassificationLL.setEnabled(false);
				mRight1.setVisibility(View.INVISIBLE);
				mRight2.setVisibility(View.INVISIBLE);
				String picName = foods.getPic_path();
				// The last four characters of the picture name are cut off, so "apple.png" becomes
				// "apple"; the name must therefore have at least four characters.
				LogUtil.d("picName: " + picName.substring(0, picName.length()
						- 4));
				String imageUri = "drawable://"
						+ SipService.idDrawable(this, picName.substring(0,
								picName.length() - 4));
				ImageLoader.getInstance().displayImage(imageUri, mFoodIcon); 
			} else {
				String imageUri = "drawable://"
						+ SipService.idDrawable(this, "edit_food_icon_custom");
				ImageLoader.getInstance().displayImage(imageUri, mFoodIcon); 
			}
		}
		mSubmit.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mFoodIcon.setOnClickListener(this);
		mFoodnameLL.setOnClickListener(this);
		mClassificationLL.setOnClickListener(this);
		mQuantityLL.setOnClickListener(this);
		mFridgeLL.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.img_back:
			this.finish();
			break;
		case R.id.food_edit_foodname:
			// Each dialog gets the TextView it fills in, and the choice lives only in that text
			// until submit reads it back; the gravity is set on the window attributes before show
			// so the dialog appears at the bottom.
			DialogFoodname dialogFoodName = new DialogFoodname(
					EditFoodActivity.this, R.style.workmode_dialog_style,
					mFoodnameText);
			WindowManager.LayoutParams nameDialogParams = dialogFoodName
					.getWindow().getAttributes();
			nameDialogParams.gravity = Gravity.BOTTOM;
			dialogFoodName.show();
			break;
		case R.id.food_edit_classification:
			DialogSpecies speciesDialog = new DialogSpecies(mContext,
					R.style.workmode_dialog_style, mClassificationText);
			WindowManager.LayoutParams layoutParams = speciesDialog.getWindow()
					.getAttributes();
			layoutParams.gravity = Gravity.BOTTOM;
			speciesDialog.show();
			break;
		case R.id.food_edit_quantity:

			DialogWheelView dialogWheelView = new DialogWheelView(mContext,
					R.style.workmode_dialog_style, mQuantityText,
					mQuantityUnitText);
			WindowManager.LayoutParams quantityDialogParams = dialogWheelView
					.getWindow().getAttributes();
			quantityDialogParams.gravity = Gravity.BOTTOM;

			dialogWheelView.show();
			break;

		case R.id.food_edit_fridge_freeze_variable:
			DialogRoomchoose dialogRoomchoose = new DialogRoomchoose(mContext,
					R.style.workmode_dialog_style, mFridgeText);
			WindowManager.LayoutParams roomDialogParams = dialogRoomchoose
					.getWindow().getAttributes();
			roomDialogParams.gravity = Gravity.BOTTOM;
			dialogRoomchoose.show();
			break;
		case R.id.edit_sub_btn:
			if (id != 0) {
				LogUtil.i("edit_sub_btn--id != 0");
				// The texts are copied into fii before the branch, so both the upload and the
				// local save see the edited values.
				dealWithFreezerDB();
				// Only rows with is_custom == 0 are uploaded to the cloud before the local save.
				// Custom rows go straight to MSG_SAVE_SUCCESS, which writes the local database with no network
				// call.
				if (fii.getIs_custom() == 0) {
					startShowSavingDlg();

					ThreadPool.getThreadPool().submit(new EditFood());

				} else {
					mHandler.sendEmptyMessage(MSG_SAVE_SUCCESS);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs off the main thread because the cloud upload does network IO; it sends exactly one
	 * message per run, which mHandler turns into a save or a failure.
	 */
	class EditFood implements Runnable {

		@Override
		public void run() {

			// The upload call takes a list, so the single edited entry is wrapped in a one-element
			// list.
			List<Foods_In_Ice> lists = new ArrayList<Foods_In_Ice>();
			lists.add(fii);

			boolean res = false;
			// Any failure, whether a false result or a parse, IO or JSON error, takes the same
			// path: MSG_SAVE_FAILED shows the failure toast and closes the screen.
			try {
				res = MyInterfaceToCloud.getInstance().uploadChangeFoodRecord(
						MainActivity.mDeviceId, lists);

				if (res) {
					// 提交修改成功
					LogUtil.i("update database: " + fii.toString());
					mHandler.sendEmptyMessage(MSG_SAVE_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(MSG_SAVE_FAILED);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_SAVE_FAILED);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_SAVE_FAILED);
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_SAVE_FAILED);
			}

		}
	}

	/**
	 * The null check keeps a second tap from stacking another dialog; it is not cancelable by
	 * touching outside, so it stays until mHandler dismisses it.
	 */
	private void startShowSavingDlg() {
		if (waitDialog == null) {
			waitDialog = new WaitDialog(EditFoodActivity.this,
					R.style.dialog_style);
			waitDialog.getTxWaitTip().setText(
					getResources().getString(R.string.food_saving));
			waitDialog.setCanceledOnTouchOutside(false);
			waitDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
			waitDialog.show();
		}
	}

	private void dismissWaitDlg() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			// Clearing the reference lets the next save show a fresh dialog and makes repeat
			// calls, such as the one from onDestroy, do nothing.
			waitDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still showing if the screen goes away before the upload answers, so the
		// dialog does not outlive its window.
		dismissWaitDlg();
	}

	/**
	 * Reads the stored type name for type_id and swaps the four known keys for localized strings;
	 * any other stored name is returned unchanged. Example: "fish_meat" shows as the meat string.
	 */
	public String getSpeciesCN(int type_id) {
		String classification;
		Food_Types foodtype = db.findById(type_id, Food_Types.class);
		classification = foodtype.getFood_type_name();

		LogUtil.i("classification=" + classification);

		if (classification.equals("fruit")) {
			classification = getResources().getString(R.string.fruit);

		}
		if (classification.equals("vegetables")) {
			classification = getResources().getString(R.string.vegetables);

		}
		if (classification.equals("fish_meat")) {
			classification = getResources().getString(R.string.meat);

		}
		if (classification.equals("other")) {
			classification = getResources().getString(R.string.other);

		}
		return classification;
	}

	/**
	 * Maps 1, 2 and 3 to the fridge, freeze and variable strings; any other value gives an empty
	 * string.
	 */
	private String getLocation(int location) {

		String s = "";

		if (location == 1) {
			s = this.getResources().getString(R.string.fridger);
		}
		if (location == 2) {
			s = this.getResources().getString(R.string.freeze);
		}
		if (location == 3) {
			s = this.getResources().getString(R.string.variable);
		}

		return s;

	}

	/**
	 * Inverse of the int overload: the trimmed text matches the English word ignoring case, or the
	 * localized string, giving 1 to 3, and anything unmatched gives 0.
	 */
	private int getLocation(String location) {

		int s = 0;

		if (location.trim().equalsIgnoreCase("Fridge")
				|| location.trim().equalsIgnoreCase(
						this.getResources().getString(R.string.fridger))) {
			s = 1;
		}
		if (location.trim().equalsIgnoreCase("Freeze")
				|| location.trim().equalsIgnoreCase(
						this.getResources().getString(R.string.freeze))) {
			s = 2;
		}
		if (location.trim().equalsIgnoreCase("Variable")
				|| location.trim().equalsIgnoreCase(
						this.getResources().getString(R.string.variable))) {
			s = 3;
		}

		return s;

	}

	/**
	 * Reads every edited field from the screen texts into fii. The quantity text must parse as an
	 * integer, since Integer.valueOf throws on anything else.
	 */
	private void dealWithFreezerDB() {
		LogUtil.v("before save, id = " + fii.get_id());
		fii.setGenre_id(getIntTypeId(mClassificationText.getText().toString()
				.trim()));
		LogUtil.v("modified type id = " + fii.getGenre_id());
		fii.setCount(Integer
				.valueOf(mQuantityText.getText().toString().trim()));

		LogUtil.v("mQuantityUnitText.getText() = "
				+ mQuantityUnitText.getText().toString().trim());
		LogUtil.v("count unit index = "
				+ getIntCountUnit(mQuantityUnitText.getText().toString()
						.trim()));
		fii.setCount_unit(getIntCountUnit(mQuantityUnitText.getText()
				.toString().trim()));
		fii.setFood_name(mFoodnameText.getText().toString());
		fii.setFood_location(getLocation(mFridgeText.getText().toString()));

	}

	/**
	 * 获取分类对应的int值
	 */
	public int getIntTypeId(String type) {
		LogUtil.i("getIntTypeId--type==" + type + ".");
		int typeId = 4;
		if (type.equals(getResources().getString(R.string.fruit))) {
			typeId = 1;
		}
		if (type.equals(getResources().getString(R.string.vegetables))) {
			typeId = 2;
		}
		if (type.equals(getResources().getString(R.string.meat))) {
			typeId = 3;
		}
		if (type.equals(getResources().getString(R.string.other))) {
			typeId = 4;
		}
		return typeId;
	}

	/**
	 * 根据食物的单位名称获取食物单位index
	 */
	public int getIntCountUnit(String countUnitStr) {
		List<Food_Units> foodUnitList = db.findAll(Food_Units.class);
		for (int i = 0; i < foodUnitList.size(); ++i) {
			LogUtil.v("foodUnitList = "
					+ foodUnitList.get(i).getUnit_name_ch());
			if (countUnitStr.equals(foodUnitList.get(i).getUnit_name_ch())||countUnitStr.equals(foodUnitList.get(i).getUnit_name_en())) {
				return i + 1;
			}
		}
		return 1;
	}

	/**
	 * Keeps the row and updates it with the flag set to 0 instead of removing it, then posts
	 * MSG_DELETE_SUCCESS so the handler shows the delete toast and closes the screen.
	 */
	private void dealWithDeleteFood() {
		Foods_In_Ice food = db.findById(id, Foods_In_Ice.class);
		food.setIs_send_sms(0); // 表示删除
		db.update(food);
		mHandler.sendEmptyMessage(MSG_DELETE_SUCCESS);
	}
}
