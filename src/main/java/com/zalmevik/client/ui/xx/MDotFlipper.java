/*
 * Shows a row of 18 by 18 pixel dot images with one of them highlighted, and moves the highlight.
 * setImg must come before setDotCount, because each dot takes its image when it is created. mIndex
 * and mList together track which dot shows the selected image.
 */
package com.zalmevik.client.ui.xx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MDotFlipper extends LinearLayout {

	private int mSelectedID;
	private int mUnselectedID;

	private List<ImageView> mList;
	private Context mContext;

	private int mIndex;
	private int mCount = 1;

	private static final String TAG = "MDotFlipper";

	public MDotFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		mList = new ArrayList<ImageView>();
	}

	public void setImg(int unselectedID, int selectedID) {
		this.mSelectedID = selectedID;
		this.mUnselectedID = unselectedID;
	}

	/**
	 * Rebuilds the row with the first dot selected and a 10 pixel left margin on each of the
	 * others; a count of zero or less leaves the row empty. Until this runs mList is empty, so
	 * moveTo(0) would fail on the get.
	 */
	public void setDotCount(int count) {
		this.mCount = count;
		mIndex = 0;


		mList.clear();
		this.removeAllViews();

		if (mCount == 1) {
			ImageView tseleImg = new ImageView(mContext);
			tseleImg.setImageResource(mSelectedID);
			LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(18, 18);
			tseleImg.setLayoutParams(layoutP);
			addView(tseleImg);

			mList.add(tseleImg);

		} else if (mCount > 1) {
			ImageView tseleImg = new ImageView(mContext);
			tseleImg.setImageResource(mSelectedID);
			LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(18, 18);
			tseleImg.setLayoutParams(layoutP);
			addView(tseleImg);

			mList.add(tseleImg);

			for (int i = 0; i < mCount - 1; i++) {


				LinearLayout.LayoutParams layoutP2 = new LinearLayout.LayoutParams(18, 18);
				layoutP2.setMargins(10, 0, 0, 0);

				ImageView tImg = new ImageView(mContext);
				tImg.setImageResource(mUnselectedID);
				tImg.setLayoutParams(layoutP2);
				addView(tImg);

				mList.add(tImg);
			}
		}
	}

	public void moveRight() {
		if (mIndex < mCount - 1) {
			mList.get(mIndex).setImageResource(mUnselectedID);
			mIndex++;
			mList.get(mIndex).setImageResource(mSelectedID);
		}
	}

	public void moveLeft() {
		if (mIndex > 0) {
			mList.get(mIndex).setImageResource(mUnselectedID);
			mIndex--;
			mList.get(mIndex).setImageResource(mSelectedID);
		}

	}

	/**
	 * Indexes outside the row are ignored; the old dot is cleared before the new one is set, so
	 * moving to the current index leaves it selected.
	 */
	public void moveTo(int idx) {
		if (idx >= 0 && idx < mCount) {
			mList.get(mIndex).setImageResource(mUnselectedID);
			mIndex = idx;
			mList.get(mIndex).setImageResource(mSelectedID);
		}

	}
}
