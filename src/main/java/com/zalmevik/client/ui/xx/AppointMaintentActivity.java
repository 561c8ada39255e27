/*
 * Collects a maintenance appointment form, stores each answer in the shared PostHttpAfterSale
 * object from SlidFragActivity.postHttpObj, and then opens ChooseTimeActivity. onCreate first
 * reads the saved name, address, province index and city index. It then builds the views in a
 * fixed order, because the device spinner needs postObj and the province and city spinners need
 * the city helper. The spinner listeners write the device id, barcode, fault type, province and
 * city into that object as soon as a choice is made. The text fields are copied only when the next
 * button is pressed.
 */
package com.zalmevik.client.ui.xx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.utils.xx.ChooseTimeActivity;
import com.zalmevik.client.utils.xx.LogUtil;
import com.zalmevik.client.utils.xx.httppost.CityProDbHelper;
import com.zalmevik.client.utils.xx.httppost.PostHttpAfterSale;

import java.util.ArrayList;
import java.util.List;

public class AppointMaintentActivity extends BaseActivity {
	private Context mContext;
	private ImageView backIView;
	private TextView titleTextView;
	private Spinner spinner_choose_ac = null;
	private Spinner spinner_maintain_type = null;
	private Spinner spinner_province;
	private Spinner spinner_city = null;
	private Button nextBtn;
	private String maintain_type_str;
	private String mDeviceId;
	/**
	 * Never assigned in this class, so it stays 0 and the first device in the list is the one
	 * preselected and posted.
	 */
	private int mCurrentDevIndx;
	private String mBarcode;
	private CityProDbHelper cityDbHelper;

	/**
	 * Points at the static SlidFragActivity.postHttpObj rather than a new instance, so values set
	 * here stay on that shared object after this activity finishes.
	 */
	private PostHttpAfterSale postObj;
	private EditText customNameEdit;
	private EditText phoneUserEdit;
	private EditText fixedPhoneUserEdit;

	private EditText addrDetailEdit;
	private EditText detail_mainntainInfo;

	private String nameString, addrString;
	private String province_return;
	private String city_return;

	// 用于记录用户从previousl界面选择的是哪个省
	private int pro_id;
	// 用于记录用户从previous界面选择的是哪个市
	private int cityInt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xx_frag_maintain);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		mContext = this;
		// Must be assigned before initChooseAcSpinner and before any spinner listener runs, since
		// all of them call its setters.
		postObj = SlidFragActivity.postHttpObj;
		nameString = getValueFromTable("name", "");
		addrString = getValueFromTable("addr", "");

		// With the default of 0, the first province and the first city are selected when nothing
		// was saved.
		pro_id = getIntToTable("province", 0);
		cityInt = getIntToTable("city", 0);

		initTitle();
		initChooseAcSpinner();
		initMaintainSpinner();
		initInfoMaintain();
		initUserInfo();
		// The helper must exist before initProvinCityInfo, which queries it for province and city
		// names.
		initCityMDbObj();
		initProvinCityInfo();
		initNextBtn();
	}

	private void initTitle() {
		titleTextView = (TextView) findViewById(R.id.title_text_top);
		titleTextView.setText(getResources().getString(
				R.string.appointMaintain));
		backIView = (ImageView) findViewById(R.id.back_top);
		titleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backIView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initCityMDbObj() {
		cityDbHelper = new CityProDbHelper(mContext);
		// newCityFile runs once here, before getProSet or getCitSet is called in
		// initProvinCityInfo and getAdapter.
		cityDbHelper.newCityFile();
	}

	private void initChooseAcSpinner() {
		spinner_choose_ac = (Spinner) findViewById(R.id.spinner_choose_ac);
		// Spinner position i maps to element i of the device list for the current username, and
		// ChooseAcSpinnerOnSelectedListener relies on that same order when it looks up the barcode
		// and device id by position.
		int size = getDevInfo(
				getValueFromTable("username", "")).size();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			String item = getDevInfo(
					getValueFromTable("username", "")).get(i)
					.getNickName();
			list.add(item);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_fm);
		spinner_choose_ac.setAdapter(adapter);
		spinner_choose_ac.setSelection(mCurrentDevIndx, true);
		spinner_choose_ac.setOnItemSelectedListener(new ChooseAcSpinnerOnSelectedListener());

		// Guards the get calls: with no devices there is nothing to index, and postObj keeps
		// whatever device values it already held.
		if (list.size() != 0) {
			mBarcode = getDevInfo(
					getValueFromTable("username", "")).get(
					mCurrentDevIndx).getBarCode();
			mDeviceId = getDevInfo(
					getValueFromTable("username", "")).get(
					mCurrentDevIndx).getDevId();
			postObj.setmBarCode(mBarcode);
			postObj.setmDeviceId(mDeviceId);
		}
	}

	private void initMaintainSpinner() {
		spinner_maintain_type = (Spinner) findViewById(R.id.maintain_style);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(
						mContext,
						R.array.maintain_style_array,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_fm);
		spinner_maintain_type.setAdapter(adapter);
		spinner_maintain_type
				.setOnItemSelectedListener(new MaintainSpinnerOnSelectedListener());
		spinner_maintain_type.setSelection(0, true);
	}

	private void initInfoMaintain() {
		detail_mainntainInfo = (EditText) findViewById(R.id.detail_text);
	}

	private void initUserInfo() {
		customNameEdit = (EditText) findViewById(R.id.name_edit_text);
		phoneUserEdit = (EditText) findViewById(R.id.phonenum_edit_text);
		fixedPhoneUserEdit = (EditText) findViewById(R.id.fixed_phone_edit_text);
		addrDetailEdit = (EditText) findViewById(R.id.addr_detail_edit_text);

		// Saved values only prefill the fields; what the user types is read back only in the next
		// button handler.
		if (nameString != null) {
			customNameEdit.setText(nameString);
		}

		if (addrString != null) {
			addrDetailEdit.setText(addrString);
		}

		customNameEdit
				.setOnEditorActionListener(new CustomNameEditChangeListener());
		phoneUserEdit.setOnEditorActionListener(new PhoneEditChangeListener());
		fixedPhoneUserEdit
				.setOnEditorActionListener(new FixedPhoneEditChangeListener());
		addrDetailEdit
				.setOnEditorActionListener(new AddrDetailEditChangeListener());

	}

	private void initProvinCityInfo() {
		spinner_province = (Spinner) findViewById(R.id.provinces_spinner);
		spinner_city = (Spinner) findViewById(R.id.city_spinner);
		ArrayAdapter<String> pro_adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item,
				cityDbHelper.getProSet());
		pro_adapter.setDropDownViewResource(R.layout.cc_spinner_drop_down_item);
		spinner_province.setAdapter(pro_adapter);
		
		spinner_province.setOnItemSelectedListener(new SelectProvince());
		spinner_city.setOnItemSelectedListener(new SelectCity());

		// 显示选择的省市
		if (pro_id == 0 || pro_id > 0) {
			// The saved province name is written to postObj directly. SelectProvince ignores a
			// callback whose position equals pro_id, so the restored province would otherwise
			// never be posted.
			spinner_province.setSelection(pro_id);
            postObj.setmCustomProvice(spinner_province.getItemAtPosition(pro_id).toString());
		}
		
		if (cityInt == 0 || cityInt > 0) {
			// The city list depends on pro_id, so the adapter is built for the saved province
			// before the saved city index is applied; for example, pro_id 3 and cityInt 5 load the
			// cities of province 3 and select the sixth.
			spinner_city.setAdapter(getAdapter());
			spinner_city.setSelection(cityInt);
			LogUtil.d("======cityInt==" + cityInt);
	        postObj.setmCustomCity(spinner_city.getItemAtPosition(cityInt).toString());
		}
	}

	// 为spinner_city 增加adapter的函数
	public ArrayAdapter<String> getAdapter() {
		// 这个类用来暂存city_adapter
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item,
				cityDbHelper.getCitSet(pro_id));
		// Reads pro_id at call time, so callers must update pro_id first, as SelectProvince does
		// before calling this.
		adapter1.setDropDownViewResource(R.layout.cc_spinner_drop_down_item);
		return adapter1;
	}

	private void initNextBtn() {
		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the text fields are copied here; the device, fault type, province and city
				// were already set by the spinner listeners.
				customNameEdit.getText();
				postObj.setmCustomName(customNameEdit.getText().toString());
				LogUtil.d("customNameEdit--->"
						+ customNameEdit.getText().toString());
				phoneUserEdit.getText();
				postObj.setmMobilePhone(phoneUserEdit.getText().toString());
				LogUtil.d("phoneUserEdit--->"
						+ phoneUserEdit.getText().toString());
				fixedPhoneUserEdit.getText();
				postObj.setmFixPhone(fixedPhoneUserEdit.getText().toString());
				LogUtil.d("fixedPhoneUserEdit--->"
						+ fixedPhoneUserEdit.getText().toString());
				addrDetailEdit.getText();
				postObj.setmAdress(addrDetailEdit.getText().toString());
				LogUtil.d("addrDetailEdit--->"
						+ addrDetailEdit.getText().toString());
				postObj.setmServerDetail(detail_mainntainInfo.getText()
						.toString());
				LogUtil.d("addrDetailEdit--->"
						+ detail_mainntainInfo.getText().toString());
				Intent intent_timeIntent = new Intent(mContext,
						ChooseTimeActivity.class);
				// The flag is passed as the string "3", and how it is read is left to
				// ChooseTimeActivity.
				intent_timeIntent.putExtra("CHOOSE_FLAG", "3");
				startActivity(intent_timeIntent);
			}
		});
	}

	/**
	 * Has only a default branch, so it does nothing; returning false leaves the editor action to
	 * the platform's normal handling.
	 */
	private class PhoneEditChangeListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {

			default:
				break;
			}
			return false;
		}

	}

	/**
	 * Same no-op as PhoneEditChangeListener, and it also returns false.
	 */
	private class FixedPhoneEditChangeListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {

			default:
				break;
			}
			return false;
		}

	}

	/**
	 * Same no-op as PhoneEditChangeListener, and it also returns false.
	 */
	private class AddrDetailEditChangeListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {

			default:
				break;
			}
			return false;
		}

	}

	/**
	 * Logs the field text for these two action values and returns false in every case, so it never
	 * consumes the action.
	 */
	private class CustomNameEditChangeListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_DONE:
				LogUtil.d("v--->" + v.toString());
				LogUtil.d("customNameEdit--->"
						+ customNameEdit.getText().toString());
				break;
			case KeyEvent.KEYCODE_ENTER:
				LogUtil.d(v.toString());
				LogUtil.d("customNameEdit--->"
						+ customNameEdit.getText().toString());
				break;
			default:

				break;
			}

			return false;
		}

	}

	class SelectProvince implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// 先判断一下sp1选中的是哪个省，然后再显示sp2的cities表中这个省的所有的城市
			if (position != pro_id) {
				// Positions equal to pro_id are skipped, which keeps a restored city. For example,
				// with pro_id 3 and cityInt 5, a callback at 3 leaves city 5 in place, while a
				// pick of 7 sets pro_id to 7, loads that province's cities and resets the city to
				// 0.
				pro_id = position;
				spinner_city.setAdapter(getAdapter());// 接口提供方法，将city表存为adapter类型的对象
				cityInt = 0;
				spinner_city.setSelection(0);
				province_return = parent.getItemAtPosition(position).toString();
				LogUtil.v("province_return-->" + province_return);
				postObj.setmCustomProvice(province_return);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	class SelectCity implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// 城市显示成功
			cityInt = position;
			// Every city callback overwrites cityInt and the posted city name, including one fired
			// after a new adapter is set.
			city_return = parent.getItemAtPosition(position).toString();
			LogUtil.d("city_return-->" + city_return);
			postObj.setmCustomCity(city_return);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	class ChooseAcSpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The device list is fetched again for each selection and indexed by position,
			// matching the order used to fill the spinner in initChooseAcSpinner.
			mBarcode = getDevInfo(
					getValueFromTable("username", "")).get(position)
					.getBarCode();
			mDeviceId = getDevInfo(
					getValueFromTable("username", "")).get(position)
					.getDevId();
			postObj.setmDeviceId(mDeviceId);
			postObj.setmBarCode(mBarcode);
			LogUtil.d("mDeviceId--->" + mDeviceId + "mBarcode--->" + mBarcode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			LogUtil.d("selected Nothing");
		}
	}

	class MaintainSpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long arg3) {
			// The posted fault type is the display text of the chosen entry in
			// maintain_style_array, not its index.
			maintain_type_str = parent.getItemAtPosition(position).toString();
			LogUtil.d("maintain_type_str--->" + maintain_type_str);
			postObj.setmFaultType(maintain_type_str);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * These lifecycle overrides only log; none of them saves or restores form state.
	 */
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.i("onStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i("onPause");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.i("onSaveInstanceState");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.i("onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i("onDestroy");
	}

}
