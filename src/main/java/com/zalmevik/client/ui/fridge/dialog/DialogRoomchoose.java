/*
 * Offers a choice of storage compartment and writes the chosen compartment's localized name into
 * the TextView passed in, then closes. The variable compartment is offered only when
 * MainActivity.mDeviceStroageCount is not 2. The caller reads the choice back from that TextView,
 * because the dialog returns nothing else.
 */
package com.zalmevik.client.ui.fridge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.utils.xx.LogUtil;

public class DialogRoomchoose extends Dialog{
	
	private TextView mRoomText;
	private Context mContext;
	private TextView mFrigerator;
	private TextView mVariable;
	private TextView mFreezer;
	
	public DialogRoomchoose(Context context, int theme, TextView textView) {
		super(context, theme);
		mRoomText = textView;
		mContext = context;
		setContentView(R.layout.cc_dialog_roomchoose);
		initView();
	}
	
	private void initView() {
		mFrigerator = (TextView) findViewById(R.id.frigerator);
    	mVariable = (TextView) findViewById(R.id.variable);
    	mFreezer = (TextView) findViewById(R.id.freezer);
    	
    	// With a count of exactly 2 only the fridger and freeze choices remain; any other value
    	// shows all three.
    	if ( MainActivity.mDeviceStroageCount == 2 ) {
    		mVariable.setVisibility(View.GONE);
    	}else{
    		mVariable.setVisibility(View.VISIBLE);
    	}
    	
    	mFrigerator.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			LogUtil.i("click friger");
    			mRoomText.setText(mContext.getResources()
    					.getString(R.string.fridger));
    			
    			dismiss();
    		}
    	});
    	
    	mFreezer.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			LogUtil.i("click freezer");
    			mRoomText.setText(mContext.getResources().getString(R.string.freeze));
    			
    			dismiss();
    		}
    	});
    	
    	mVariable.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			LogUtil.i("click variable");
    			mRoomText.setText(mContext.getResources().getString(R.string.variable));
    			
    			dismiss();
    		}
    	});
	}
}
