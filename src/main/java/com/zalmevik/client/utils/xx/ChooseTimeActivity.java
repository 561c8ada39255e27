/*
 * A screen that lists seven dates with their weekdays and lets the user pick one as the service
 * date. It then starts a background thread that posts the request. onCreate builds both lists from
 * one timestamp and writes the first entry into the shared post object, which SlidFragActivity
 * must already hold. Each row tap writes that row's date and weekday into the same object and
 * moves the radio check through the adapter. The post button passes the integer flag from the
 * intent, together with that object, to a new PostSaleDataThread.
 */
package com.zalmevik.client.utils.xx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.utils.xx.httppost.PostHttpAfterSale;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class ChooseTimeActivity extends Activity {
	
    // Parsed from the CHOOSE_FLAG extra. Values 1, 2 and 3 choose the install, repair or maintain
    // title, and the value is also handed to the posting thread.
    private int time_flag_int;
    private String time_flag_str;
    private long system_time;
    // Static, so it is replaced each time any instance of this activity runs onCreate.
    private static Calendar calendar;
    private SimpleDateFormat format;
    private String format_dataStr;
    private String weekStr;
    private PostHttpAfterSale postObj;
    private TextView titleText;
    private LinearLayout ll_back; 
    private int isPostData_ok =1; 
    private Context mContext;
    private PostSaleDataThread postThread;
    private Button postBtn;
    private DataCaculateUtils caculateUtilsObj;
    private List<String> data_group_list ;
    private List<String> week_group_list ;
    private ListView listView;
    private ChooseTimeListViewAdapter adapter; 
    // A single field that getView overwrites for each row it fills, so it only ever points at the
    // holder of the last row drawn.
    private ItemViewHolder itemViewHolder;
    // The position checked before the latest tap. Each tap passes it to the adapter as the row to
    // uncheck, then replaces it with the new position.
    private int posLast =0;
    private class ItemViewHolder {
        public TextView item_choose_time_data;
        public TextView item_choose_time_week;
        public TextView item_choose_time_com;
        public RadioButton radioButton;
        public RelativeLayout rlt;
    }
    
    private class ChooseTimeListViewAdapter extends BaseAdapter {
        /**
         * Both start at 0, so row 0 is drawn checked before any tap. This matches the first date
         * that onCreate stores.
         */
        private int mCurrentCheckPos = 0;
        private int mLastCheckPos = 0;
        public ChooseTimeListViewAdapter() {
        }
        
        @Override
        public int getCount() {
            return data_group_list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the date string. Callers look the text up in the
            // lists by index.
            return position;
        }

        @Override
        public long getItemId(int pos) {
            LogUtil.d("getItemId pos-->"+ pos);
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogUtil.d("getView-->" + position);
            LogUtil.d("getChildCount-->" + parent.getChildCount());
            // Fills the row for every position, also when the list is scrolled or laid out again.
                LogUtil.d("getView-->" + position);
                // Inflates a row and caches its views in a new holder only when no recycled view
                // is offered. A recycled view reuses the holder kept in its tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.xx_choose_time_item, null);
                    itemViewHolder = new ItemViewHolder();
                    itemViewHolder.item_choose_time_data = (TextView)convertView.findViewById(R.id.item_choose_time_data);
                    itemViewHolder.item_choose_time_week= (TextView)convertView.findViewById(R.id.item_choose_time_week);
                    itemViewHolder.item_choose_time_com = (TextView)convertView.findViewById(R.id.item_choose_time_com);
                    itemViewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.item_choose_time_radiobtn);
                    itemViewHolder.rlt = (RelativeLayout) convertView.findViewById(R.id.choose_time_item_rlay);
                    convertView.setTag(itemViewHolder);
                } else {
                    itemViewHolder = (ItemViewHolder) convertView.getTag();
                }
                
                itemViewHolder.item_choose_time_data.setText(data_group_list.get(position));
                itemViewHolder.item_choose_time_week.setText(week_group_list.get(position));
                // The uncheck runs before the check. If the same row is tapped twice in a row,
                // both positions are equal and the row ends up checked. Example: a tap on row 3
                // after row 0 redraws row 0 unchecked and row 3 checked.
                if (position == mLastCheckPos) {
                    itemViewHolder.radioButton.setChecked(false);
                }
                if (position == mCurrentCheckPos) {
                    itemViewHolder.radioButton.setChecked(true);
                }
            return convertView;
        }
        
        public void changeCheckedID(int curpos,int lastpos) {
            mCurrentCheckPos = curpos;
            mLastCheckPos = lastpos;            
        }
        
    }
    
    @Override  
    public void onCreate(Bundle savedInstanceState)  
    {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.xx_activity_choose_time);
        LogUtil.i("onCreate");
        mContext = this;
        LogUtil.d("mContext-->" + mContext);
        // The same object the post button hands to the thread. The dates stored in it here and on
        // each tap are what gets posted.
        postObj = SlidFragActivity.postHttpObj;
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseTimeActivity.this.finish();
            }
        });
        time_flag_str = getIntent().getStringExtra("CHOOSE_FLAG");
        // Integer.parseInt throws NumberFormatException if the extra is missing or not numeric,
        // which ends onCreate.
        time_flag_int = Integer.parseInt(time_flag_str);
        LogUtil.d("flag_time--->"+ time_flag_int);
        caculateUtilsObj = new DataCaculateUtils();
        system_time = System.currentTimeMillis();
        calendar = Calendar.getInstance();
        format = new SimpleDateFormat("yyyy-MM-dd");
        data_group_list  = new ArrayList<String>();
        week_group_list = new ArrayList<String>();
        // Both lists take offsets 1 through 7 against the same system_time, so index i in one list
        // always matches index i in the other.
        for (int i=0; i<7; i++) {
            data_group_list.add(caculateUtilsObj.getFormatTime(i+1, format, system_time));
            week_group_list.add(caculateUtilsObj.getWeekOfDate(i+1, calendar, system_time));
        }
        // The first day is drawn checked, so it is also the one stored until a row is tapped.
        postObj.setmServiceDate(data_group_list.get(0));
        postObj.setmWeekday(week_group_list.get(0));
        LogUtil.d("format_dataStr-->" + format_dataStr + "  ----" + weekStr);
        titleText = (TextView)findViewById(R.id.devName_list_tx);
        // Any flag other than 1, 2 or 3 leaves the title the layout gave it.
        switch (time_flag_int) {
            case 1:
                titleText.setText(getResources().getString(R.string.installTime));
                break;
            case 2:
                titleText.setText(getResources().getString(R.string.repairTime));
                break;
            case 3:
                titleText.setText(getResources().getString(R.string.maintainTime));
                break;
            default:
                break;
        }
        listView = (ListView) findViewById(R.id.choose_time_listview);
        adapter = new ChooseTimeListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The stored date and weekday change at once, before the list is redrawn, so a
                // post that starts later always uses the last row tapped.
                postObj.setmServiceDate(data_group_list.get(pos));
                postObj.setmWeekday(week_group_list.get(pos));
                //for debug
                LogUtil.d("current:" + pos);
                LogUtil.d("last:" + posLast);
                // Must run before posLast is updated, so the adapter gets the old position to
                // uncheck.
                adapter.changeCheckedID(pos,posLast);
                adapter.notifyDataSetChanged();
                posLast = pos;
                LogUtil.d("!!!!current:" + pos);
                LogUtil.d("!!!!last:" + posLast);
            }
        });
        postBtn = (Button) findViewById(R.id.post_btn);
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("this---->" + ChooseTimeActivity.this);
                // Each tap starts a new thread. Tapping twice starts two posts with the same data.
                postThread = new PostSaleDataThread(ChooseTimeActivity.this, time_flag_int,postObj, mContext);
                postThread.start();
            }
        });
    } 
    
    // The lifecycle overrides below only log and then defer to the superclass.
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i("onStart");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i("onStop");
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("onDestroy");
    }
     
}
