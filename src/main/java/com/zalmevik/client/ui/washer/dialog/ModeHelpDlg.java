/*
 * Shows the name and description of one washing mode in a dialog. setModeContent finds the
 * position of the given mode string in WasherActivity.modeArray and compares it with the Mode
 * constants. The matching case loads a pair of string resources into the two text views. The
 * layout and views are set up in the constructor, so setModeContent works on a fresh instance
 * before it is shown.
 */
package com.zalmevik.client.ui.washer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.washer.WasherActivity;
import com.zalmevik.client.utils.washer.Mode;
import com.zalmevik.client.utils.xx.LogUtil;

public class ModeHelpDlg extends Dialog{
	private TextView tx_mode_name, tx_mode_content;
	private Context context;

	public ModeHelpDlg(Context mContext, int theme) {
		super(mContext, theme);
		// Setting the content in the constructor, not in onCreate, is what makes the text views
		// non-null as soon as the dialog is built.
		setContentView(R.layout.mode_help_dlg);
        context = mContext;
        
        tx_mode_name = (TextView) findViewById(R.id.tx_mode_name);
        tx_mode_content = (TextView) findViewById(R.id.tx_mode_content);
	}
	
	public void setModeContent(String currentModeStr) {
		
		// getModeIndex scans the array here and again for the switch, so the lookup runs twice per
		// call.
		LogUtil.d("getModeIndex(currentModeStr): "+getModeIndex(currentModeStr));
		
		// The array position is compared directly with the Mode constants, so the order of
		// modeArray and the values of those constants must agree.
		switch (getModeIndex(currentModeStr)) {
		case Mode.COTTON:
			tx_mode_name.setText( context.getResources().getString(R.string.cotton));
			tx_mode_content.setText(context.getResources().getString(R.string.cotton_introduce ));
			break;
			
		case Mode.MIXED_WASH:
			tx_mode_name.setText( context.getResources().getString(R.string.mixed_wash));
			tx_mode_content.setText(context.getResources().getString(R.string.mixed_wash_introduce));
			break;
			
		case Mode.SUPER_FAST_WASH:
			tx_mode_name.setText( context.getResources().getString(R.string.super_fast_wash));
			tx_mode_content.setText(context.getResources().getString(R.string.super_fast_wash_introduce));
			break;
			
		case Mode.LARGE_WASH:
			tx_mode_name.setText( context.getResources().getString(R.string.large_wash));
			tx_mode_content.setText(context.getResources().getString(R.string.large_wash_introduce));
			break;
			
		case Mode.SPORTSWEAR:
			tx_mode_name.setText( context.getResources().getString(R.string.sportswear));
			tx_mode_content.setText(context.getResources().getString(R.string.sportswear_introduce));
			break;
			
		case Mode.SHIRT:
			tx_mode_name.setText( context.getResources().getString(R.string.shirt));
			tx_mode_content.setText(context.getResources().getString(R.string.shirt_introduce));
			break;
			
		case Mode.STERILIZATION:
			tx_mode_name.setText( context.getResources().getString(R.string.sterilization));
			tx_mode_content.setText(context.getResources().getString(R.string.sterilization_introduce));
			break;
			
		case Mode.HYPOALLERGENIC:
			tx_mode_name.setText( context.getResources().getString(R.string.hypoallergenic));
			tx_mode_content.setText(context.getResources().getString(R.string.hypoallergenic_introduce));
			break;
			
		case Mode.DRUM_CLEAN:
			tx_mode_name.setText( context.getResources().getString(R.string.drum_clean));
			tx_mode_content.setText(context.getResources().getString(R.string.drum_clean_introduce));
			break;
			
		case Mode.DEHYDRATION:
			tx_mode_name.setText( context.getResources().getString(R.string.dehydration));
			tx_mode_content.setText(context.getResources().getString(R.string.dehydration_introduce));
			break;
			
		case Mode.RINSE_DEHYDRATION:
			tx_mode_name.setText( context.getResources().getString(R.string.rinse_dehydration));
			tx_mode_content.setText(context.getResources().getString(R.string.rinse_dehydration_introduce));
			break;
			
		case Mode.UNDERWEAR:
			tx_mode_name.setText( context.getResources().getString(R.string.underwear));
			tx_mode_content.setText(context.getResources().getString(R.string.underwear_introduce));
			break;
			
		case Mode.DOWN_JACKET:
			tx_mode_name.setText( context.getResources().getString(R.string.down_jacket));
			tx_mode_content.setText(context.getResources().getString(R.string.down_jacket_introduce));
			break;
			
		case Mode.SILK:
			tx_mode_name.setText(context.getResources().getString(R.string.silk));
			tx_mode_content.setText(context.getResources().getString(R.string.silk_introduce));
			break;
			
		case Mode.WOOL:
			tx_mode_name.setText( context.getResources().getString(R.string.wool));
			tx_mode_content.setText(context.getResources().getString(R.string.wool_introduce));
			break;
			
		case Mode.FIBER:
			tx_mode_name.setText(context.getResources().getString(R.string.fiber));
			tx_mode_content.setText(context.getResources().getString(R.string.fiber_introduce));
			break;

		// An index with no case leaves both text views as they were, so text set earlier or the
		// layout's own text stays shown.
		default:
			break;
		}
	}
	
	/**
	 * A linear scan that returns the first matching position. An unmatched string gives 0, the
	 * same result as the first array entry, and a null string throws a NullPointerException at
	 * equals.
	 */
	private int getModeIndex(String currentModeStr) {
		int res = 0;
		for (int i = 0; i < WasherActivity.modeArray.length; i++) {
			if (currentModeStr.equals(WasherActivity.modeArray[i])) {
				// The break keeps the first match if the array holds the same string twice.
				res = i;
				break;
			}
		}

		return res;
	}

}
