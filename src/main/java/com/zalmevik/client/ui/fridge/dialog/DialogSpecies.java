/*
 * Offers four food categories and writes the chosen one's localized name into the TextView passed
 * in, then closes. The strings are the same fruit, vegetables, meat and other resources that
 * DialogFoodInfo.getSpeciesCN returns, so both show matching text.
 */
package com.zalmevik.client.ui.fridge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalmevik.client.ui.R;

public class DialogSpecies extends Dialog {
	
	private TextView mFruit;
	private TextView mVegetables;
	private TextView mMeat;
	private TextView mOther;
	private TextView mTextView;
	
	/**
	 * context is final so the click listeners below can read resources through it.
	 */
	public DialogSpecies(final Context context, int theme, TextView textview) {
		super(context, theme);
		
		setContentView(R.layout.cc_dialog_species);
		
		mTextView = textview;
		
    	// The views must be looked up before the listeners below are attached to them.
    	initView();
    	
    	mFruit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTextView.setText(context.getResources()
						.getString(R.string.fruit));
				
				dismiss();
			}
		});
    	mVegetables.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTextView.setText(context.getResources()
						.getString(R.string.vegetables));
				
				dismiss();
			}
		});
    	mMeat.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				mTextView.setText(context.getResources()
						.getString(R.string.meat));
				
				dismiss();
			}
		});
    	mOther.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				mTextView.setText(context.getResources()
						.getString(R.string.other));
				
				dismiss();
			}
		});
	}
	
    private void initView() {
    	mFruit = (TextView)findViewById(R.id.fruit);
    	mVegetables = (TextView)findViewById(R.id.vegetables);
    	mMeat = (TextView)findViewById(R.id.meat);
    	mOther = (TextView)findViewById(R.id.other);
    }
}
