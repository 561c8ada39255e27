/*
 * Shows a feedback form for name, sex, advice text and phone number, and submits it on a
 * background thread. Each tap on submit runs a chain of checks, and each failed check shows one
 * message and returns. When all checks pass, the values go into the shared
 * SlidFragActivity.postHttpObj, and a PostSaleDataThread with code 4 is started with that object,
 * the context and this activity.
 */
package com.zalmevik.client.ui.xx;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.fridge.FridgeCommonUtil;
import com.zalmevik.client.utils.xx.PostSaleDataThread;
import com.zalmevik.client.utils.xx.httppost.PostHttpAfterSale;

public class FeedBackActivity extends BaseActivity {
	private FeedBackActivity activity;
	private String TAG = "FeedBackFrag";
	private EditText adviceEdit, nameEdit;
	private EditText phoneEdit;
	private TextView titleText;
	private ImageView backImage;
	private Button submit_btn;
	private String usernameStr;
	private String  sexStr;
	private PostHttpAfterSale postHttpObj;
    private RadioGroup mRadioGroup;
    private RadioButton mFMRadioButton, mMRadioButton;
    private PostSaleDataThread postThread;
    
    private int isPostFeedbackOk = 1;
    private Context mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xx_frag_feedback);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		mContext = this;
		postHttpObj = SlidFragActivity.postHttpObj;
		
		initTitle();
		initAdvicePhoneEdit();
		initBtn();
        initNameSex();
        // activity is set at the end of onCreate. A submit tap can only come after onCreate
        // returns, so the thread never receives a null activity here.
        activity = this;	
}
	
    private void initNameSex(){
        nameEdit = (EditText)this.findViewById(R.id.et_name);
        mRadioGroup = (RadioGroup)this.findViewById(R.id.radioGroup);
        mFMRadioButton =(RadioButton) this.findViewById(R.id.radioFemale);
        mMRadioButton = (RadioButton)this.findViewById(R.id.radioMale);
        
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // sexStr stays null until the user checks one of the two buttons, and a null value
                // is passed on at submit.
                switch( checkedId ){
                case R.id.radioMale:
                    sexStr = "男";
                    break;
                case R.id.radioFemale:
                    sexStr = "女";
                    break;
                }
            }
        });
    }
	
	private void initTitle(){
		backImage = (ImageView)findViewById(R.id.back_top);
		backImage.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		titleText = (TextView)findViewById(R.id.title_text_top);
		titleText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		titleText.setText(getResources().getString(R.string.feedback));
	}
	
	private void initAdvicePhoneEdit(){
		adviceEdit = (EditText)findViewById(R.id.feedback_oponion_edit);
		phoneEdit  = (EditText)findViewById(R.id.feedback_phone_edit);
	}
	private void initBtn(){
		submit_btn = (Button)findViewById(R.id.submit_btn_feedback);
		submit_btn.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {
		// The checks run in this order. First, a phone that is not 11 characters long together
		// with empty advice shows the combined message. Next, a phone of any other length than 11
		// stops at the second branch. For example, phone "123" with advice "x" shows
		// input_right_number. An 11-character phone with empty advice shows feedback_isnull. An
		// empty name with both other fields filled shows input_feedname.
		if( phoneEdit.getText().toString().length()!=11 && (adviceEdit.getText().toString() == null || adviceEdit.getText().toString().equals(""))){
			FridgeCommonUtil.makeResText(mContext, mContext.getResources().getString(R.string.feedall_phone_and_advice), false).show();
			return ;
			}
		else if( phoneEdit.getText().toString().length()!=11 && (adviceEdit.getText().toString() != null || !adviceEdit.getText().toString().equals("")))
		{
			ToastCustom.makeText(FeedBackActivity.this, getResources().getString(R.string.input_right_number), Toast.LENGTH_SHORT).show();
			return ;
		}
		else if(!adviceEdit.getText().toString().equals("") && ((phoneEdit.getText().toString())==null || phoneEdit.getText().toString().equals(""))) 
		{
			FridgeCommonUtil.makeResText(mContext, mContext.getResources().getString(R.string.feedphnoe_isnull), false).show();
			return ;
		}
		else if(adviceEdit.getText().toString().equals("") && !((phoneEdit.getText().toString()).equals("")))
		{
			FridgeCommonUtil.makeResText(mContext, mContext.getResources().getString(R.string.feedback_isnull), false).show();
			return ;
		}
	else if(nameEdit.getText().toString().equals("") && !((phoneEdit.getText().toString()).equals("")) && !((adviceEdit.getText().toString()).equals("")))
	{
		FridgeCommonUtil.makeResText(mContext, mContext.getResources().getString(R.string.input_feedname), false).show();
		return ;
	}
			// Reached only after every check passes. The sex, name, advice and phone values are
			// copied into the shared object before the thread starts, so the thread reads the
			// values entered at this tap.
			postHttpObj.setmSexStr(sexStr);
			postHttpObj.setUserNameFeed(nameEdit.getText().toString());
			postHttpObj.setmFeedbackStr(adviceEdit.getText().toString());
			postHttpObj.setmMobilePhone(phoneEdit.getText().toString());
			postThread = new PostSaleDataThread(4,postHttpObj,mContext,activity);
			postThread.start();
		}
			
		});
		
	}
	
	/**
	 * Each lifecycle override here calls the superclass. All of them except onDestroy also log.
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
    }  
}
