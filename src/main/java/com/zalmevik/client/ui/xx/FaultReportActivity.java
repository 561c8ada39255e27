/*
 * Shows a fault-report form and copies what the user picks and types into the shared
 * PostHttpAfterSale object, then opens ChooseTimeActivity. onCreate reads the intent extras, finds
 * the device to preselect, and builds the device, maintenance-type, province and city spinners
 * plus the text fields. Each spinner listener writes its current choice into postObj as soon as
 * the selection changes. The Next button writes the text fields at click time, so postObj holds
 * the whole form when the next screen starts. The init order matters: extras must be read before
 * the device index is found, and the city helper must exist before the province and city spinners
 * are filled.
 */
package com.zalmevik.client.ui.xx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.zalmevik.client.utils.xx.httppost.CityProDbHelper;
import com.zalmevik.client.utils.xx.httppost.PostHttpAfterSale;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaultReportActivity extends BaseActivity {
	
	private String TAG = "FaultReportActivity";
	
	private TextView titleText;
	private ImageView backIView;
	private EditText customNameEdit;
	private EditText phoneUserEdit;
	private EditText fixedPhoneUserEdit;
	private EditText addrDetailEdit;
	private EditText detail_mainntainInfo;
	private Button nextBtn;
	
	private PostHttpAfterSale postObj;
	private String nameString;
	private String addrString;
	private Context mContext;
	private Spinner spinner_choose_ac = null;
	private Spinner spinner_maintain_type = null;
	private String maintain_type_str;
	private Spinner spinner_province;
	private Spinner spinner_city;
	private String province_return;
	private String city_return;
	private CityProDbHelper cityDbHelper;
	private int cityInt;
	private int pro_id;
	private int mCurrentDevIndx;
	private String mDeviceId,mBarcode;
	private Bundle mBundle;
	private String faultDetailMsg, faultType;
	private int gofault;
	int size = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xx_frag_fault_report);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		// Number of devices in the list that getDevInfo returns for the stored username. The
		// device loop below and the device spinner both count up to this value.
		size = getDevInfo(getValueFromTable("username", "")).size();

		setBundle(getIntent().getExtras());
		getFaultInfo();
		// This runs only when gofault is 0 and an id was passed. If several entries match, the
		// last one wins. If none match, mCurrentDevIndx keeps its default of 0, so the first
		// device is preselected.
		if( gofault==0 && mDeviceId != null ){
			for( int i=0; i < size; i++ ){
				if( mDeviceId.equals(getDevInfo(getValueFromTable("username", "")).get(i).getDevId())){
					mCurrentDevIndx =  i;
				}
			}
		}
		mContext = this;
		
		// postObj is the same reference as the static SlidFragActivity.postHttpObj, not a copy.
		// Every setter call in this class changes that shared object.
		postObj = SlidFragActivity.postHttpObj;
		nameString = getValueFromTable("name", "");
		addrString = getValueFromTable("addr", "");
		 
		// These are the stored spinner positions, each 0 when nothing is stored. The province and
		// city spinners start at these positions.
		pro_id = getIntToTable("province", 0);
		cityInt = getIntToTable("city", 0);
		
		initTitle();
		initChooseAcSpinner();
		initMaintainSpinner();
		initInfoMaintain();
		initUserInfo();
		// Must run before initProvinCityInfo, which reads both spinner lists from cityDbHelper.
		initCityMDbObj();
		initProvinCityInfo();
		initNextBtn();
	}
	
	/**
	 * onCreate calls this before getFaultInfo, which reads the bundle set here.
	 */
	public void setBundle( Bundle bld){
		mBundle = bld;
	}

	/**
	 * mBundle holds the extras of a fault message (onCreate passes them to setBundle). When it is
	 * null, gofault stays 0 and faultType and faultDetailMsg stay null.
	 */
	private void getFaultInfo(){	
		if( mBundle != null ){
			// Bundle.getInt returns 0 when the key is missing, so extras without "gofault" act
			// like gofault 0.
			gofault = mBundle.getInt("gofault");
			mDeviceId = mBundle.getString("id");
			
			faultType = mBundle.getString("faulttype");
			Log.d(TAG, "faultType--->" + faultType);
			
			faultDetailMsg = mBundle.getString("msg");
			
			Log.d(TAG, "mDeviceId-0-->" + mDeviceId);
			Log.d(TAG, "faultType-0-->" + faultType);
			Log.d(TAG, "faultDetailMsg--0->" + faultDetailMsg);
		}
	}
	
	/**
	 * Tapping either the title text or the back icon closes the activity.
	 */
	private void initTitle(){
		titleText = (TextView)this.findViewById(R.id.title_text_top);
		titleText.setText(getResources().getText(R.string.faultReport));
		backIView = (ImageView)this.findViewById(R.id.back_top);
		
		titleText.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		backIView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	
	private void initCityMDbObj(){
		cityDbHelper  = new CityProDbHelper(mContext);
		cityDbHelper.newCityFile();
	}
	
	/**
	 * Fills the device spinner with one nickname per device, in the same order as the getDevInfo
	 * list. Spinner positions can therefore index that list directly. It also sends the initially
	 * selected device to postObj before the listener is attached.
	 */
	private void initChooseAcSpinner(){
		spinner_choose_ac = (Spinner) findViewById(R.id.spinner_choose_ac);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			String item = getDevInfo(getValueFromTable("username", "")).get(i).getNickName();
			list.add(item);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_fm);
		spinner_choose_ac.setAdapter(adapter);
		
		// Preselects the device that was matched in onCreate, or index 0 when no device matched.
		spinner_choose_ac.setSelection(mCurrentDevIndx, true);
		
		// With no devices, only the device id from the extras (which may be null) reaches postObj,
		// and no barcode is set. Otherwise the id and barcode of the device at mCurrentDevIndx are
		// used.
		if( list.size() ==0)
		{
			if( mBundle != null ){
				mDeviceId = mBundle.getString("id");
			}
			postObj.setmDeviceId(mDeviceId);
		}else{
			mDeviceId = getDevInfo(getValueFromTable("username", "")).get(mCurrentDevIndx).getDevId();
			mBarcode = getDevInfo(getValueFromTable("username", "")).get(mCurrentDevIndx).getBarCode();
			postObj.setmDeviceId(mDeviceId);
			postObj.setmBarCode(mBarcode);
		}
		spinner_choose_ac.setOnItemSelectedListener(new ChooseAcSpinnerOnSelectedListener());	
	}
	/**
	 * Turns the selected position back into a device through the getDevInfo list. This works
	 * because the adapter was built from that list in the same order.
	 */
	class ChooseAcSpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                long id) {
            mDeviceId = getDevInfo(getValueFromTable("username", "")).get(position).getDevId();
            mBarcode = getDevInfo(getValueFromTable("username", "")).get(position).getBarCode();
            postObj.setmDeviceId(mDeviceId);
            postObj.setmBarCode(mBarcode);
            Log.d(TAG, "mDeviceId--->" + mDeviceId + "mBarcode--->" + mBarcode);
        }

        public void onNothingSelected(AdapterView<?> parent) {
            System.out.println("selected===========>Nothing");
        }
}
	
	/**
	 * Builds the maintenance-type list from faultType, which is parsed as a JSON array of objects.
	 * The "typecn" value of each object becomes one item. For example,
	 * [{"typecn":"A"},{"typecn":"B"}] gives the two items A and B. When faultType is null the list
	 * stays empty. If parsing throws, only the items added before the failure are kept.
	 */
	private void initMaintainSpinner(){
		spinner_maintain_type = (Spinner)findViewById(R.id.maintain_style);
		
		List<String> typelist = new ArrayList<String>();
		   
		String item = null;
		JSONArray jaArray;
		if( faultType != null){ 
			try {
				jaArray = new JSONArray(faultType);
				for( int i = 0; i < jaArray.length(); i++ ){
					item = ((JSONObject)jaArray.get(i)).optString("typecn");
					typelist.add(item);
				}
				// Logs only the last item that was added, not the whole list.
				Log.d(TAG, "item fault--->" + item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, typelist);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_maintain_type.setAdapter(adapter);
		spinner_maintain_type.setOnItemSelectedListener(new MaintainSpinnerOnSelectedListener());
		spinner_maintain_type.setSelection(0, true);
		}
	
	class MaintainSpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            // The type text, not its position, is what reaches postObj.
            maintain_type_str = parent.getItemAtPosition(position).toString();
            Log.d(TAG, "maintain_type_str--->" + maintain_type_str);
            postObj.setmFaultType(maintain_type_str);
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
}
	
	private void initInfoMaintain(){
		detail_mainntainInfo=(EditText)this.findViewById(R.id.detail_text);
		 // The detail box is prefilled with the message from the extras only when gofault is 0 and
		 // a message was passed. Otherwise it starts empty.
		 if( gofault == 0 ){
			 if( faultDetailMsg != null){
			     detail_mainntainInfo.setText(faultDetailMsg);
	         }
		  }
	}
	
	private void initUserInfo(){
		customNameEdit=(EditText)this.findViewById(R.id.name_edit_text);
		phoneUserEdit=(EditText)this.findViewById(R.id.phonenum_edit_text);
		fixedPhoneUserEdit=(EditText)this.findViewById(R.id.fixed_phone_edit_text);
		addrDetailEdit =(EditText)this.findViewById(R.id.addr_detail_edit_text);
		
		// Name and address come from stored values. Both phone fields start empty.
		if( nameString!=null ){
		customNameEdit.setText(nameString);	
		}
		
		if( addrString!=null ){
			addrDetailEdit.setText(addrString);
		}
		
		// Every editor listener returns false, so the keyboard action is never consumed and the
		// default handling still runs.
		customNameEdit.setOnEditorActionListener(new CustomNameEditChangeListener());
		phoneUserEdit.setOnEditorActionListener(new PhoneEditChangeListener());
		fixedPhoneUserEdit.setOnEditorActionListener(new FixedPhoneEditChangeListener());
		addrDetailEdit.setOnEditorActionListener(new AddrDetailEditChangeListener());
	}
	
	private class CustomNameEditChangeListener implements TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch( actionId ){
			// Only logs the field. Both cases leave the text unchanged and do not touch postObj.
			case EditorInfo.IME_ACTION_DONE:
				Log.d(TAG, "v--->" + v.toString());
				Log.d(TAG, "customNameEdit--->" + customNameEdit.getText().toString());

				break;
			case KeyEvent.KEYCODE_ENTER:
				Log.d(TAG, "v--->" + v.toString());
				Log.d(TAG, "customNameEdit--->" + customNameEdit.getText().toString());

				break;
			}
			
			return false;
		}
        
	}
	
	private class PhoneEditChangeListener implements TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return false;
		}
        
	}
	
	private class FixedPhoneEditChangeListener implements TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return false;
		}
        
	}
	
	
	private class AddrDetailEditChangeListener implements TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return false;
		}
        
	}

	/**
	 * Fills the province spinner from cityDbHelper.getProSet() and attaches both listeners before
	 * applying the stored positions. For any non-negative stored index, the province and city
	 * names at those positions are sent to postObj. The city list is built for the stored province
	 * through getAdapter.
	 */
	private void initProvinCityInfo(){
		spinner_province = (Spinner) findViewById(R.id.provinces_spinner);
		spinner_city = (Spinner) findViewById(R.id.city_spinner);
		ArrayAdapter<String> pro_adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, cityDbHelper.getProSet());
		pro_adapter.setDropDownViewResource(R.layout.cc_spinner_drop_down_item);
		spinner_province.setAdapter(pro_adapter);
		
		spinner_province.setOnItemSelectedListener(new SelectProvince());
		spinner_city.setOnItemSelectedListener(new SelectCity());
		
		if(pro_id == 0 || pro_id > 0)
		{
			spinner_province.setSelection(pro_id);
	        postObj.setmCustomProvice(spinner_province.getItemAtPosition(pro_id).toString());
		}
		
		if(cityInt == 0 || cityInt > 0)
		{
			spinner_city.setAdapter(getAdapter());
		    spinner_city.setSelection(cityInt);
		    Log.e(TAG, "======cityInt==" +cityInt);
		    postObj.setmCustomCity(spinner_city.getItemAtPosition(cityInt).toString());
		}
	    
	}
	
	/**
	 * Builds the city list for the current pro_id. Callers must update pro_id before calling this,
	 * otherwise the old province's cities are shown.
	 */
	public ArrayAdapter<String>getAdapter()
	{
		
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item,cityDbHelper.getCitSet(pro_id));
		adapter1.setDropDownViewResource(R.layout.cc_spinner_drop_down_item);
		return adapter1;
		}
	
	/** 修改省份 */
	class SelectProvince implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
            // Reacts only when the position differs from pro_id, so selecting the stored province
            // on start keeps the stored city index. For example, with a stored province 3 and city
            // 5, selecting 3 changes nothing and city 5 stays. Picking province 4 rebuilds the
            // city list, resets cityInt to 0 and selects the first city.
            if (position != pro_id) {
                pro_id = position;
                spinner_city.setAdapter(getAdapter());
                cityInt = 0;
                Log.v(TAG, "1111-->");
                spinner_city.setSelection(0);
                province_return = parent.getItemAtPosition(position).toString();
                Log.v(TAG, "province_return-->" + province_return);
                postObj.setmCustomProvice(province_return);
            }
            
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

   class SelectCity implements AdapterView.OnItemSelectedListener {
       @Override
       public void onItemSelected(AdapterView<?> parent, View view, int position,
               long id) {
           // Records both the position and the city name. The name is what reaches postObj.
           cityInt = position;
           city_return = parent.getItemAtPosition(position).toString();
           Log.d(TAG, "city_return-->" + city_return);
           postObj.setmCustomCity(city_return);
       }

       @Override
       public void onNothingSelected(AdapterView<?> parent) {
       }
   }
	
	/**
	 * Device, maintenance type, province and city are already in postObj through the listeners.
	 * This handler adds the name, both phone numbers, the address and the detail text as they read
	 * at click time, then starts ChooseTimeActivity with CHOOSE_FLAG "2".
	 */
	private void initNextBtn(){
		nextBtn=(Button)this.findViewById(R.id.next_btn);
		
		nextBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				customNameEdit.getText();
				postObj.setmCustomName(customNameEdit.getText().toString());
				Log.d(TAG, "customNameEdit--->" + customNameEdit.getText().toString());
				phoneUserEdit.getText();
				postObj.setmMobilePhone(phoneUserEdit.getText().toString());
				Log.d(TAG, "phoneUserEdit--->" + phoneUserEdit.getText().toString());
				fixedPhoneUserEdit.getText();
				postObj.setmFixPhone(fixedPhoneUserEdit.getText().toString());
				Log.d(TAG, "fixedPhoneUserEdit--->" + fixedPhoneUserEdit.getText().toString());
				addrDetailEdit.getText();
				postObj.setmAdress(addrDetailEdit.getText().toString());
				Log.d(TAG, "addrDetailEdit--->" + addrDetailEdit.getText().toString());
				postObj.setmServerDetail(detail_mainntainInfo.getText().toString());
				Log.d(TAG, "addrDetailEdit--->" + detail_mainntainInfo.getText().toString());
				
				Intent intent_timeIntent = new Intent(mContext,ChooseTimeActivity.class);
				intent_timeIntent.putExtra("CHOOSE_FLAG","2");
				startActivity(intent_timeIntent);
			}
			
		});
	}
	
	
	/**
	 * Each lifecycle override here calls the superclass and then only logs.
	 */
	@Override  
    public void onStart() {  
        super.onStart();  
        Log.d(TAG, "onStart");  
    }  
  
    @Override  
    public void onPause() {  
        super.onPause();  
        Log.d(TAG, "onPause");  
    }  
  
    @Override  
    public void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
        Log.d(TAG, "onSaveInstanceState");  
    }  
  
    @Override  
    public void onStop() {  
        super.onStop();  
        Log.d(TAG, "onStop");  
    }  
  
    @Override  
    public void onDestroy() {  
        super.onDestroy();  
        Log.d(TAG, "onDestroy");  
    }  
}
