/*
 * Lets the user view and edit a profile made of name, sex, province and city, address and email.
 * onCreate fills the province spinner from CityProDbHelper, hands MyHandler to the SipService
 * interface and asks it for the current user info; the reply arrives as message 32 and fills the
 * form. Saving sends the form through updateUserInfo with the spinner positions as province and
 * city ids. The service answers with message 30, which closes the screen, or 31, which shows a
 * failure toast. The location row is shown only when HomeActivity.mLocalLanguage is true.
 */
package com.zalmevik.client.ui.cc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.xx.LogUtil;
import com.zalmevik.client.utils.xx.httppost.CityProDbHelper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity implements
		View.OnClickListener
{
	private LinearLayout ll_location;// 地点选择
	private ImageView img_back;

	private TextView tx_title;
	private TextView tx_location;

	private Button mButtonSave;

	private EditText mName;
	private EditText mAddr;
	private EditText mEmail;
	private RadioGroup mRadioGroup;
	private RadioButton mFMRadioButton;
	private RadioButton mMRadioButton;
	
	private Spinner spinner_province;
	private Spinner spinner_city;

	// 城市选择及其省市数据
	private int pro_id = -1;// 选中的省场景的id
	/**
	 * Stays 0 until SelectCity reports a selection.
	 */
	private int city_id;
	private String city_return;
	private String province_return;
	private CityProDbHelper dbHelper;

	/**
	 * Created during field initialization, so it handles messages on the looper of the thread that
	 * builds the activity.
	 */
	private MyHandler handler = new MyHandler(this);

	public void onCreate(Bundle savedInstanceState)
	{
		LogUtil.i("onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_personal_info);
		initView();
		setViewClickListeners();
		initProvinCityInfo();

		// With no SipService interface, no user info is requested and the form stays empty.
		if (SipService.getMyInterface() != null)
		{
			SipService.getMyInterface().setHandler(handler);
			SipService.getMyInterface().queryUserinfo();
		}

		if (HomeActivity.mLocalLanguage)
		{
			tx_location.setVisibility(View.VISIBLE);
			ll_location.setVisibility(View.VISIBLE);
		}
		else
		{
			tx_location.setVisibility(View.GONE);
			ll_location.setVisibility(View.GONE);
		}
	}

	private void initView()
	{
		img_back = (ImageView) findViewById(R.id.img_back);

		tx_title = (TextView) findViewById(R.id.tx_title);
		tx_title.setText(getResources().getString(R.string.personal_info));

		tx_location = (TextView) findViewById(R.id.tx_location);
		ll_location = (LinearLayout) findViewById(R.id.ll_location);

		mName = (EditText) this.findViewById(R.id.et_name);
		mAddr = (EditText) this.findViewById(R.id.et_detailed_address);
		mEmail = (EditText) this.findViewById(R.id.et_email);
		mRadioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
		mFMRadioButton = (RadioButton) this.findViewById(R.id.radioFemale);
		mMRadioButton = (RadioButton) this.findViewById(R.id.radioMale);
		mButtonSave = (Button) this.findViewById(R.id.button_save);
		mButtonSave.setOnClickListener(this);
	}

	/**
	* 功能： 初始化省市
	**/
	private void initProvinCityInfo()
	{
		spinner_province = (Spinner) findViewById(R.id.spinner_province);
		spinner_city = (Spinner) findViewById(R.id.spinner_city);

		// newCityFile runs before getProSet, which reads the province names from that database.
		dbHelper = new CityProDbHelper(this);
		dbHelper.newCityFile();// 建库bd

		// 使用数据库中的省份数据来填充adapter
		ArrayAdapter<String> pro_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				dbHelper.getProSet());
		// 设置下拉菜单的样式
		pro_adapter
				.setDropDownViewResource(R.layout.cc_spinner_drop_down_item);
		// 将adapter 添加到spinner中
		spinner_province.setAdapter(pro_adapter);
		spinner_province.setOnItemSelectedListener(new SelectProvince());
		spinner_city.setOnItemSelectedListener(new SelectCity());// 选择市
	}

	private void setViewClickListeners()
	{
		img_back.setOnClickListener(this);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_back:
				LogUtil.i("R.id.ll_back");
				finish();
				break;

			case R.id.button_save:
				LogUtil.i("R.id.button_save");
				String sex = "male";
				// Any state other than male checked, including neither button checked, is sent as
				// female.
				if (!mMRadioButton.isChecked())
				{
					sex = "female";
				}
				if (SipService.getMyInterface() != null)
				{
					// An empty name shows a toast and leaves without sending; when the service
					// interface is missing, nothing is sent or shown.
					if (mName.getText().toString().equals(""))
					{
						ToastCustom.makeText(getApplicationContext(),
								getResources().getString(R.string.input_name), Toast.LENGTH_LONG)
								.show();
						break;
					}
					// Province and city are sent as spinner positions; for example, the fourth
					// province is sent as "3".
					SipService.getMyInterface().updateUserInfo(mName.getText()
							.toString(), sex, String.valueOf(pro_id),
							String.valueOf(city_id), mAddr.getText().toString(),
							mEmail.getText().toString());
				}
				break;

			default:
				break;
		}

	}

	class SelectProvince implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id)
		{
			LogUtil.v("select provice " + position);
			// pro_id starts at -1, so the first callback, for position 0, loads the city list.
			// Reselecting the same province leaves the city spinner as it is; a new province
			// rebuilds it from getCityAdapter and selects its first city.
			if (position != pro_id)
			{
				pro_id = position;
				spinner_city.setAdapter(getCityAdapter());
				spinner_city.setSelection(0);
				province_return = parent.getItemAtPosition(position)
						.toString();
				LogUtil.v("select province_return-->" + province_return);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
		}
	}

	class SelectCity implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id)
		{
			LogUtil.v("select city " + position);
			city_id = position;
			city_return = parent.getItemAtPosition(position)
					.toString();
			LogUtil.d("city_return-->" + city_return);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
		}
	}

	/**
	 * Reads pro_id, so it must be called after pro_id holds the chosen province.
	 */
	public ArrayAdapter<String> getCityAdapter()
	{
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, dbHelper
						.getCitSet(pro_id));
		cityAdapter.setDropDownViewResource(R.layout.cc_spinner_drop_down_item);
		return cityAdapter;
	}

	public void finish()
	{
		LogUtil.i("finish");
		super.finish();
		handler.removeMessages(32);// 去掉对应消息，防止调用到finish后的界面
		handler.removeMessages(33);
		handler.removeMessages(30);
		handler.removeMessages(31);
	}

	/**
	 * Holds the activity weakly so that queued messages do not keep it alive; get can still return
	 * null if it has been collected, and then the message is dropped.
	 */
	public static class MyHandler extends Handler
	{
		WeakReference<PersonalInfoActivity> activityWeakReference;

		MyHandler(PersonalInfoActivity activity)
		{
			activityWeakReference = new WeakReference<PersonalInfoActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			final PersonalInfoActivity activity = activityWeakReference.get();
			if (activity == null)
			{
				return;
			}
			switch (msg.what)
			{
				case 32:
					LogUtil.i("DefMsgConstants.MSG_GET_USERINFO_SUCCESS---------");
					// Message 32 carries the user info JSON. optString yields an empty string for
					// a missing name, address or email, and any sex other than female checks male.
					JSONObject jsonObject = (JSONObject) msg.obj;
					activity.mName.setText(jsonObject.optString("name"));
					activity.mName.setSelection(jsonObject.optString("name")
							.length());
					activity.mAddr.setText(jsonObject.optString("address"));
					activity.mEmail.setText(jsonObject.optString("email"));
					if (jsonObject.optString("sex").equals("female"))
					{
						activity.mFMRadioButton.setChecked(true);
					}
					else
					{
						activity.mMRadioButton.setChecked(true);
					}
					// A missing province or city reads as "0" and an empty one as 0; any other
					// value must be numeric, since Integer.valueOf throws NumberFormatException
					// otherwise. pro_id is set before setSelection, so the SelectProvince callback
					// sees the same position and keeps the city adapter built here, along with the
					// city chosen from cityStr. For example, province "3" and city "5" select
					// province 3 and city 5 of that province's list.
					String provinceStr = jsonObject.optString("province", "0");
					if (provinceStr.equals(""))
					{
						activity.pro_id = 0;
					}
					else
					{
						activity.pro_id = Integer.valueOf(provinceStr);
					}
					activity.spinner_province.setSelection(activity.pro_id);
					String cityStr = jsonObject.optString("city", "0");
					activity.spinner_city.setAdapter(activity.getCityAdapter());
					if (cityStr.equals(""))
					{
						activity.spinner_city.setSelection(0);
					}
					else
					{
						activity.spinner_city.setSelection(Integer
								.valueOf(cityStr));
					}
					break;
				case 30:
					LogUtil.i("DefMsgConstants.MSG_UPDATE_USERINFO_SUCCESS---------");
					// Closing goes through the overridden finish, which also drops the queued
					// messages.
					activity.finish();
					break;
				case 31:
					LogUtil.i("DefMsgConstants.MSG_UPDATE_USERINFO_FAIL---------");
					ToastCustom.makeText(activity,
							activity.getResources().getString(
									R.string.savetofailed), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		}
	}
}
