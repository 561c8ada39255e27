/*
 * Collects the details of an installation appointment: service notes, a barcode typed in or
 * scanned, the customer's name, mobile and fixed phones, address, and province and city picked
 * from spinners. Every value goes into the shared PostHttpAfterSale object taken from
 * SlidFragActivity.postHttpObj. Province and city are written as the spinners change, and the
 * remaining fields are copied when the next button is pressed, which then opens
 * ChooseTimeActivity. A stored name, address, province index and city index prefill the form.
 * Tapping the barcode icon starts ScanActivity, and its result is written back into the barcode
 * field.
 */
package com.zalmevik.client.ui.xx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.cc.ScanActivity;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.utils.xx.ChooseTimeActivity;
import com.zalmevik.client.utils.xx.LogUtil;
import com.zalmevik.client.utils.xx.httppost.CityProDbHelper;
import com.zalmevik.client.utils.xx.httppost.PostHttpAfterSale;

public class AppointInstallActivity extends BaseActivity{

    private TextView titleText;
    private ImageView backBtn,barcodeIView;
    private Context mContext;
    private Button nextBtn;
    private EditText detail_srvInfo,acBarCodeEdit,customNameEdit,
                               phoneUserEdit,fixedPhoneUserEdit,addrDetailEdit;
    private CityProDbHelper cityDbHelper;
    private PostHttpAfterSale postObj;

    /**
     * Only spinner_city has an explicit null initializer, but both spinners are assigned in
     * initProvinCityInfo before any listener can run.
     */
    private Spinner spinner_province,spinner_city=null;
    /**
     * Positions in the province and city spinner adapters; pro_id also decides which city list
     * getAdapter loads, so it must hold the current province before a city adapter is built.
     */
    private int pro_id,cityInt;
    private String  city_return,ACSelected="0";


    private String province_return;

    private String mDeviceId,mBarcode,nameString,addrString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xx_frag_appoint_install);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mContext = this;
        // The activity fills in a PostHttpAfterSale instance it does not create; whatever another
        // screen already stored there stays until overwritten below.
        postObj = SlidFragActivity.postHttpObj;
        // Prefill values read with an empty-string default; initUserInfo puts them into the name
        // and address fields.
        nameString = this.getValueFromTable("name", "");
        addrString = this.getValueFromTable("addr", "");

        // Stored spinner indices default to 0, the first province and the first city of its list.
        pro_id = this.getIntToTable("province", 0);
        cityInt = this.getIntToTable("city", 0);

        // The order matters: initCityMDbObj must run before initProvinCityInfo, whose adapters
        // query cityDbHelper, and initUserInfo relies on nameString and addrString being loaded
        // above.
        initTitle();
        initInfoSrv();
        initUserInfo();
        initCityMDbObj();
        initProvinCityInfo();
        initNextBtn();
    }

    private void initTitle() {
        titleText = (TextView) findViewById(R.id.title_text_top);
        titleText.setText(this.getResources().getString(R.string.appointInstall));
        titleText.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backBtn = (ImageView) findViewById(R.id.back_top);
        backBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initCityMDbObj(){
        cityDbHelper = new CityProDbHelper(mContext);
        // newCityFile is called once here, before any getProSet or getCitSet query made while the
        // spinners are built.
        cityDbHelper.newCityFile();
    }

    private void initInfoSrv() {
        detail_srvInfo = (EditText) findViewById(R.id.detail_srv_edit);

        acBarCodeEdit = (EditText) findViewById(R.id.acbar_install_edit);
        LogUtil.d("AC----->"+acBarCodeEdit.getText().toString());

        barcodeIView = (ImageView) findViewById(R.id.acbar_install_iv);
        barcodeIView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 0 is sent, but onActivityResult does not check the request code and
                // acts on any RESULT_OK.
                startActivityForResult(new Intent(mContext, ScanActivity.class), 0);
            }
        });
    }

    private void initUserInfo(){
        customNameEdit=(EditText)findViewById(R.id.name_edit_installtext);
        phoneUserEdit=(EditText)findViewById(R.id.phonenum_edit_text);
        fixedPhoneUserEdit=(EditText)findViewById(R.id.fixed_phone_edit_text);
        addrDetailEdit=(EditText)findViewById(R.id.addr_detail_edit_text);

        // The empty-string default means these fields are normally set even when nothing was
        // stored, just to empty text.
        if(nameString!=null){
            customNameEdit.setText(nameString);
        }
        if(addrString!=null){
            addrDetailEdit.setText(addrString);
        }

        customNameEdit.setOnEditorActionListener(new CustomNameEditChangeListener());
        phoneUserEdit.setOnEditorActionListener(new PhoneEditChangeListener());
        fixedPhoneUserEdit.setOnEditorActionListener(new FixedPhoneEditChangeListener());
        addrDetailEdit.setOnEditorActionListener(new AddrDetailEditChangeListener());
    }


    private void initProvinCityInfo(){
        spinner_province = (Spinner)findViewById(R.id.provinces_spinner);
        spinner_city = (Spinner)findViewById(R.id.city_spinner);

        ArrayAdapter<String> pro_adapter = new ArrayAdapter<String>(
                mContext, android.R.layout.simple_spinner_item,
                cityDbHelper.getProSet());
        pro_adapter.setDropDownViewResource(R.layout.cc_spinner_drop_down_item);
        spinner_province.setAdapter(pro_adapter);

        // Listeners are attached before the restored selection is applied; SelectProvince ignores
        // a position equal to pro_id, so restoring the saved province does not reset the saved
        // city to 0.
        spinner_province.setOnItemSelectedListener(new SelectProvince());
        spinner_city.setOnItemSelectedListener(new SelectCity());
        
        // Same as pro_id >= 0, so a negative stored index skips this block. The province name is
        // pushed to postObj here because the listener will see position == pro_id and do nothing;
        // for example, with a stored 3 the spinner shows entry 3 and its text goes to postObj.
        if(pro_id == 0 || pro_id>0 ){
            spinner_province.setSelection(pro_id);
            postObj.setmCustomProvice(spinner_province.getItemAtPosition(pro_id).toString());
        }
        // The city adapter is built from the restored pro_id, then the stored city index is
        // selected and its name sent to postObj directly.
        if(cityInt == 0 || cityInt>0){
            spinner_city.setAdapter(getAdapter());
            spinner_city.setSelection(cityInt);
            LogUtil.d("======cityInt=="+cityInt);
            postObj.setmCustomCity(spinner_city.getItemAtPosition(cityInt).toString());
        }
    }

    /**
     * Builds a fresh city list from the current pro_id on every call, so the caller must update
     * pro_id first.
     */
    public ArrayAdapter<String> getAdapter(){
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
                mContext, android.R.layout.simple_spinner_item,
                cityDbHelper.getCitSet(pro_id));
        adapter1.setDropDownViewResource(R.layout.cc_spinner_drop_down_item);
        return adapter1;
    }

    class SelectProvince implements android.widget.AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // For example, with pro_id 3 and the user picking entry 5, pro_id becomes 5, the city
            // list for 5 is loaded and city 0 is selected; picking entry 3 again changes nothing.
            if(position!=pro_id){
                pro_id = position;
                // Changing province replaces the city list and moves to the first city. SelectCity
                // then reports that city to postObj; the province name goes to postObj here.
                spinner_city.setAdapter(getAdapter());
                cityInt = 0;
                spinner_city.setSelection(0);
                province_return = parent.getItemAtPosition(position).toString();
                LogUtil.v("province_return-->"+province_return);
                postObj.setmCustomProvice(province_return);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            
        }
    }

    class SelectCity implements android.widget.AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Runs on every city selection, including the one made after a province change, so
            // postObj always gets the name shown in the city spinner.
            cityInt = position;
            city_return = parent.getItemAtPosition(position).toString();
            LogUtil.d("city_return-->"+city_return);
            postObj.setmCustomCity(city_return);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Province and city are already in postObj from the spinner code; this click copies the text
     * fields that are only read here, so edits made after the click are not sent unless it is
     * pressed again.
     */
    private void initNextBtn(){
        nextBtn = (Button)findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                customNameEdit.getText();
                postObj.setmCustomName(customNameEdit.getText().toString());
                LogUtil.d("customNameEdit--->"+customNameEdit.getText().toString());

                phoneUserEdit.getText();
                postObj.setmMobilePhone(phoneUserEdit.getText().toString());
                LogUtil.d("phoneUserEdit--->"+phoneUserEdit.getText().toString());

                fixedPhoneUserEdit.getText();
                postObj.setmFixPhone(fixedPhoneUserEdit.getText().toString());
                LogUtil.d("fixedPhoneUserEdit--->"+fixedPhoneUserEdit.getText().toString());

                addrDetailEdit.getText();
                postObj.setmAdress(addrDetailEdit.getText().toString());
                LogUtil.d("addrDetailEdit--->"+addrDetailEdit.getText().toString());
                postObj.setmBarCode(acBarCodeEdit.getText().toString());
                postObj.setmServerDetail(detail_srvInfo.getText().toString());

                // ChooseTimeActivity gets CHOOSE_FLAG set to the string "1". This activity is not
                // finished, so going back returns to the filled form.
                Intent intent_timeIntent = new Intent(mContext,ChooseTimeActivity.class);
                intent_timeIntent.putExtra("CHOOSE_FLAG", "1");
                startActivity(intent_timeIntent);
            }
        });
    }

    /**
     * Only logs, for IME_ACTION_DONE and for an actionId equal to the value of
     * KeyEvent.KEYCODE_ENTER. Returning false lets the editor handle the action as it normally
     * would.
     */
    private class CustomNameEditChangeListener implements OnEditorActionListener{

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                LogUtil.d("v--->"+v.toString());
                LogUtil.d("customNameEdit--->"+customNameEdit.getText().toString());
                break;
            case KeyEvent.KEYCODE_ENTER:
                LogUtil.d("v--->"+v.toString());
                LogUtil.d("customNameEdit--->"+customNameEdit.getText().toString());
                break;
            default:
                break;
            }
            return false;
        }
    }

    /**
     * Returns false for every action, leaving the default editor behaviour unchanged; the fixed
     * phone and address listeners below work the same way.
     */
    private class PhoneEditChangeListener implements OnEditorActionListener{

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
            default:
                return false;
            }
        }
    }

    private class FixedPhoneEditChangeListener implements OnEditorActionListener{

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
            default:
                return false;
            }
        }
    }

    private class AddrDetailEditChangeListener implements OnEditorActionListener{

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
            default:
                return false;
            }
        }
    }

    /**
     * Only RESULT_OK is handled: the scanned text comes from the "result" extra, replaces the
     * barcode field, and the cursor moves to its end, so "ABC123" leaves it after the sixth
     * character.
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("enter onActivityResult function");
        if(resultCode==Activity.RESULT_OK){
            Bundle bundle= data.getExtras();
            String scanResult = bundle.getString("result");
            LogUtil.i("barcode scanResult = " + scanResult);
            acBarCodeEdit.setText(scanResult);
            int len = scanResult.length();
            acBarCodeEdit.setSelection(len);
        }
    }

    /**
     * The lifecycle overrides from here down only call super and log the callback name.
     */
    public void onStart(){
        super.onStart();
        LogUtil.i("onStart");
    }

    public void onDestroy(){
        super.onDestroy();
        LogUtil.i("onDestroy");
    }

    public void onPause(){
        super.onPause();
        LogUtil.i("onPause");
    }

    public void onSaveInstanceState (Bundle editState)
    {
        super.onSaveInstanceState(editState);
        LogUtil.i("onSaveInstanceState");
    }

    public void onStop()
    {
        super.onStop();
        LogUtil.i("onStop");
    }

}
