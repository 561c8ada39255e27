/*
 * Shows the washer modes as a list ordered by the integer value each mode key maps to, largest
 * first, marks the mode passed in as "currentMode", and returns the tapped mode's name to the
 * caller. onCreate turns the sorted entries into two parallel arrays, names and mode indexes, and
 * the adapter reads both by list position: the name for the row text and the current-mode check,
 * the index for the background image. The help icon in the title flips a shared flag that the
 * adapter uses to show or hide a help icon on every row, and each row's icon opens a
 * bottom-anchored help dialog that is reused across taps. The handler is given to SipService on
 * each start, and its handleMessage acts on no message.
 */
package com.zalmevik.client.ui.washer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.ui.washer.dialog.ModeHelpDlg;
import com.zalmevik.client.utils.washer.Mode;
import com.zalmevik.client.utils.xx.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ModeChooseActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView img_back,img_help_title;
	private TextView tx_title;
	private ListView lv_mode;
    /**
     * Parallel to modeSortIndexArray: slot i holds the display name of the mode whose key is in
     * slot i, filled in descending-value order by onCreate.
     */
    private String[] modeSortArray = new String[16];
    /**
     * Mode keys in the same order as modeSortArray; getView uses them to choose each row's
     * background drawable.
     */
    private int[] modeSortIndexArray = new int[16];
	private ModeChooseAdapter modeChooseAdapter;
	/**
	 * Flipped by the title help icon and read by getView for every row.
	 */
	private boolean isHelpVisiable = false;
    HashMap<Integer, Integer> mapMode = new HashMap<Integer, Integer>();
    ArrayList<Map.Entry<Integer, Integer>> modeEntries;
    /**
     * Static handler holding only a weak reference, so passing it to SipService does not hold a
     * strong reference to this activity.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Display name of the mode to mark with the check image, compared by string equality against
     * modeSortArray.
     */
    private String currentMode;
    private ModeHelpDlg modeHelpDlg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wash_mode_choose);
        // getExtras() returns null when the launching intent has no extras, so the caller must
        // supply "currentMode".
        currentMode = getIntent().getExtras().getString("currentMode");
        LogUtil.v("currentMode: " + currentMode);
        mapMode = getWasherModeCounts();
        modeEntries = new ArrayList<Map.Entry<Integer, Integer>>(mapMode.entrySet());
        // Example: the map {3=5, 0=9, 7=1} sorts to keys 0, 3, 7, so mode 0 becomes the first row.
        Collections.sort(modeEntries, new Comparator<Map.Entry<Integer, Integer>>() {
            // 降序排序
            @Override
            public int compare(Map.Entry<Integer, Integer> o1,
                    Map.Entry<Integer, Integer> o2) {
                // Returns a positive number when o2's value is larger, which puts the larger value
                // first.
                return o2.getValue() - o1.getValue();
            }
        });
        // Each entry fills the next slot of both arrays; they hold 16 slots, so a seventeenth
        // entry would throw ArrayIndexOutOfBoundsException.
        int i = 0;
        for (Map.Entry<Integer, Integer> e: modeEntries) {
            LogUtil.v(e.getKey() + "::::" + e.getValue());
            modeSortIndexArray[i] = e.getKey();
            // The map key is used directly as a position in WasherActivity.modeArray, so each key
            // must be a valid index there.
            modeSortArray[i] = WasherActivity.modeArray[e.getKey()];
            i++;
        }

        // initView must run before setAdapter because it is what assigns lv_mode.
        initView();
        modeChooseAdapter = new ModeChooseAdapter();
        lv_mode.setAdapter(modeChooseAdapter);
    }
	@Override
	protected void onStart() {
        LogUtil.i("onStart");
		super.onStart();
        // Runs on every onStart, so the handler is handed to SipService again each time the
        // activity becomes visible.
        SipService.setMidlHandler(handler);
	}
	
	
	private void initView(){
		img_back = (ImageView)findViewById(R.id.img_back);
		img_help_title = (ImageView)findViewById(R.id.img_help_title);
		img_help_title.setImageResource(R.drawable.help_mode_selector);
		tx_title = (TextView)findViewById(R.id.tx_title);
		tx_title.setText(getResources().getString(R.string.wash_mode_choose));
		lv_mode = (ListView)findViewById(R.id.lv_mode);
		//set listener
		img_back.setOnClickListener(this);
		img_help_title.setOnClickListener(this);
		lv_mode.setOnItemClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			LogUtil.i("R.id.img_back");
			finish();
			
			break;
		case R.id.img_help_title:
			LogUtil.i("R.id.img_help_title");
			// After the flag flips, notifyDataSetChanged makes the list rebind its rows so getView
			// applies the new help icon visibility.
			if (isHelpVisiable) {
				isHelpVisiable = false;
			} else {
				isHelpVisiable = true;
			}
			modeChooseAdapter.notifyDataSetChanged();
			
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The result extra "choose_mode" carries the mode's display name, not its index.
		currentMode = modeSortArray[position];
		modeChooseAdapter.notifyDataSetChanged();
		
		Intent intent = new Intent();
		intent.putExtra("choose_mode", modeSortArray[position]);
		this.setResult(RESULT_OK, intent);
		
		finish();
	}
	public class ModeChooseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count is the fixed array length of 16, whatever the number of map entries.
			return modeSortArray.length;
		}

		@Override
		public Object getItem(int position) {
			return modeSortArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// View recycling: a newly inflated row caches its child views in a Holder stored as
			// the tag, and a recycled row reads them back.
			if (convertView == null) {
				holder = new Holder();
                convertView = LayoutInflater.from(ModeChooseActivity.this).inflate(R.layout.wash_mode_list_item, null);
               
                holder.tx_mode_name = (TextView) convertView.findViewById(R.id.tx_mode_name);
                holder.img_choose_current = (ImageView) convertView.findViewById(R.id.img_choose_current);
                holder.img_mode_bg = (ImageView) convertView.findViewById(R.id.img_mode_bg);
                holder.img_help = (ImageView) convertView.findViewById(R.id.img_help);
                convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
            // equals is called on currentMode, so it must not be null when rows are bound.
            if (currentMode.equals(modeSortArray[position])) {
                holder.img_choose_current.setVisibility(View.VISIBLE);
            } else {
                holder.img_choose_current.setVisibility(View.INVISIBLE);
            }
            
			if(isHelpVisiable){
				holder.img_help.setVisibility(View.VISIBLE);
			}else{
				holder.img_help.setVisibility(View.INVISIBLE);
			}
			// A new listener is set on each bind so it captures this row's position, replacing the
			// listener from the row's earlier position.
			holder.img_help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.i("img_help onClick---" + position);
					startModeHelpDlg(modeSortArray[position]);
				}
			});
			//设置模式背景图片和名字
			String imageUri = "drawable://" + readModeImgId(modeSortIndexArray[position]);
			ImageLoader.getInstance().displayImage(imageUri, holder.img_mode_bg);
			holder.tx_mode_name.setText(modeSortArray[position]);
			
			return convertView;
		}
		class Holder{
			public TextView tx_mode_name;
			public ImageView img_mode_bg,img_choose_current,img_help;

		}
	}
    private void startModeHelpDlg(String chooseModeStr) {
        LogUtil.i("modeHelpDlg: " + modeHelpDlg + ", chooseModeStr: " + chooseModeStr);
        // The dialog is created once and reused; setModeContent replaces its content before each
        // show.
        if (modeHelpDlg == null) {
            modeHelpDlg = new ModeHelpDlg(ModeChooseActivity.this, R.style.workmode_dialog_style);
        } 
        modeHelpDlg.setModeContent(chooseModeStr);
        
        // The gravity is changed on the window attributes before show so the dialog opens anchored
        // to the bottom.
        modeHelpDlg.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        modeHelpDlg.show();
    }
    private int readModeImgId(int modeIndex) {
        // silk_bg1 is both the SILK image and the fallback for any index that no case matches.
        int resId = R.drawable.silk_bg1;
        switch (modeIndex) {
        case Mode.COTTON:
            resId = R.drawable.cotton_bg1;
            break;
        case Mode.MIXED_WASH:
            resId = R.drawable.mixed_wash_bg1;
            break;
        case Mode.SUPER_FAST_WASH:
            resId = R.drawable.super_fast_bg1;
            break;
        case Mode.LARGE_WASH:
            resId = R.drawable.large_wash_bg1;
            break;
        case Mode.SPORTSWEAR:
            resId = R.drawable.sportwear_bg1;
            break;
        case Mode.SHIRT:
            resId = R.drawable.shirt_bg1;
            break;
        case Mode.STERILIZATION:
            resId = R.drawable.sterilization_bg1;
            break;
        case Mode.HYPOALLERGENIC:
            resId = R.drawable.hypoallergenic_bg1;
            break;
        case Mode.DRUM_CLEAN:
            resId = R.drawable.drum_clean_bg1;
            break;
        case Mode.DEHYDRATION:
            resId = R.drawable.dehydration_bg1;
            break;
        case Mode.RINSE_DEHYDRATION:
            resId = R.drawable.rinse_bg1;
            break;
        case Mode.UNDERWEAR:
            resId = R.drawable.underwear_bg1;
            break;
        case Mode.DOWN_JACKET:
            resId = R.drawable.down_jacket_bg1;
            break;
        case Mode.SILK:
            resId = R.drawable.silk_bg1;
            break;
        case Mode.WOOL:
            resId = R.drawable.wool_bg1;
            break;
        case Mode.FIBER:
            resId = R.drawable.fiber_bg1;
            break;
        default:
            break;
        }
        return resId;
    }
	@Override
	protected void onStop() {
        LogUtil.i("onStop");
		super.onStop();
	}
	@Override
	protected void onDestroy() {
        LogUtil.i("onDestroy");
		super.onDestroy();
	}

    public static class MyHandler extends Handler {
        WeakReference<ModeChooseActivity> activityWeakReference;

        MyHandler(ModeChooseActivity activity) {
            this.activityWeakReference = new WeakReference<ModeChooseActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the activity has been collected; every what value falls to
            // default and returns.
            ModeChooseActivity activity = activityWeakReference.get();
            switch (msg.what) {
                default:
                    return;
            }
        }
    }


}
