/*
 * Gets a barcode either from a live camera scan view or from a manually typed 23-character entry.
 * It hands the code back to the calling activity as the "result" extra with RESULT_OK, then
 * finishes. Two overlapping layouts are swapped by the click handler to switch between scanning
 * and manual entry. The camera preview runs only between onResume and onPause. When started with
 * scantype "barcode", the title is built from the device JSON passed in "devInfoItem".
 */
package com.zalmevik.client.ui.cc;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.xx.LogUtil;
import com.mindpin.android.codescanview.CodeScanListener;
import com.mindpin.android.codescanview.CodeScanView;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanActivity extends BaseActivity implements OnClickListener {
	private TextView clickManualInputText;
	private TextView clickScanBarcodeText;
	private Button nextButton;
	private CodeScanView code_scan_view;
	private RelativeLayout scanBarcodeLayout;
	private RelativeLayout manualLayout;
	private ImageView backImg;
	private EditText manualInputEdit;
	private TextView titleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_scan_barcode);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		backImg = (ImageView) this.findViewById(R.id.img_back);
		scanBarcodeLayout = (RelativeLayout) this.findViewById(R.id.rl_scan_barcode);
		manualLayout = (RelativeLayout) this.findViewById(R.id.rl_barcode_manual_no_switch);
		// The scan layout is shown first and manual entry stays hidden until its link is clicked.
		scanBarcodeLayout.setVisibility(View.VISIBLE);
		manualLayout.setVisibility(View.INVISIBLE);
		code_scan_view = (CodeScanView) findViewById(R.id.code_scan_view);
		titleText = (TextView) this.findViewById(R.id.tx_title);
		clickManualInputText = (TextView) this.findViewById(R.id.tx_manual_input_barcode);
		clickScanBarcodeText = (TextView) this.findViewById(R.id.tx_scan_barcode_no_switch);
		manualInputEdit = (EditText) this.findViewById(R.id.et_input_barcode_no_switch);
		manualInputEdit.setSelection(manualInputEdit.getText().length());		//  to make cursor located behind last char
		nextButton = (Button) this.findViewById(R.id.b_next_step_manual_no_switch);

		clickManualInputText.setOnClickListener(this);	
		clickScanBarcodeText.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		backImg.setOnClickListener(this);
		
		clickManualInputText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// for optimizing text
		clickManualInputText.getPaint().setAntiAlias(true);
		// for optimizing text
		clickScanBarcodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		clickScanBarcodeText.getPaint().setAntiAlias(true);

		code_scan_view.set_code_scan_listener(new CodeScanListener() {
			@Override
			public void on_code_read(String result) {
				LogUtil.i("on_code_read--result: "+result);
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				finish();
			}
			@Override
			public void on_code_not_read() {
			}
			@Override
			public void camera_not_found() {
        		ToastCustom.makeText(ScanActivity.this,getResources().getString(R.string.camera_not_found),Toast.LENGTH_LONG).show();
			}
		});
		if(getIntent() != null){
			if(getIntent().getStringExtra("scantype") != null){
				if(getIntent().getStringExtra("scantype").equals("barcode")){
					LogUtil.i("barcode scan");
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(getIntent().getStringExtra("devInfoItem"));				
						// The title name is chosen in order. A non-empty devNickName wins;
						// otherwise the type label is followed by the last three characters of
						// devId. For example, type 2 with devId "ABC12345" gives the fridge label
						// plus "345". A devId of three characters or fewer is used whole, and a
						// type other than 2 or 3 adds no label.
						String devId=jsonObject.optString("devId","");
						String type="";
			            if(jsonObject.optInt ("type", -1)!=-1){         // 2: fridge, 3: washer
			                if(jsonObject.optInt ("type", -1)==2){
			                	type =getResources().getString(R.string.fridge);
			                }else if(jsonObject.optInt ("type", -1)==3){
			                	type=getResources().getString(R.string.washer);	                		
			                }     
			            }
			            String devName = type + devId;
			            if(!jsonObject.optString("devNickName", "").equals("")){
			            	devName = jsonObject.optString("devNickName", "");  //nickName is first select
			            }else{
			            	if(devId.length()>3){
			            		devName = type+ devId.substring(devId.length()-3);
			            	}
			            }
						titleText.setText(getResources().getString(R.string.scan)+devName+getResources().getString(R.string.barcode));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // Paired with stop_preview in onPause, so the camera is held only while this screen is in
	    // the foreground.
	    code_scan_view.start_preview();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.img_back:
			LogUtil.i("R.id.img_back");
			this.finish();
			break;
		// 手动输入条码
		case R.id.tx_manual_input_barcode:
			LogUtil.i("R.id.tx_manual_input_barcode");
			manualLayout.setVisibility(View.VISIBLE);
			scanBarcodeLayout.setVisibility(View.INVISIBLE);
			break;
		// 去扫描条码
		case R.id.tx_scan_barcode_no_switch:
			LogUtil.i("R.id.tx_scan_barcode_no_switch");
			manualLayout.setVisibility(View.INVISIBLE);
			scanBarcodeLayout.setVisibility(View.VISIBLE);
			break;
		// 手工输入下一步
		case R.id.b_next_step_manual_no_switch:
			LogUtil.i("R.id.b_next_step_manual_no_switch");
			// The length test counts the untrimmed text, while the value returned is trimmed, so
			// surrounding spaces count toward the 23.
			if(manualInputEdit.getText().toString().length() != 23){
				LogUtil.i("et_input_barcode_no_switch.getText() is null");
		    	 ToastCustom.makeText(this,getResources().getString(R.string.barcode_length_23),Toast.LENGTH_SHORT).show();
			}else{
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", manualInputEdit.getText().toString().trim());
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				this.finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		code_scan_view.stop_preview();
	}
}
