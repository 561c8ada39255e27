/*
 * Lists shopping history entries one per row, showing each entry's food name and time, plus a date
 * header on the first entry of a day. The constructor walks the list once and records in isShow
 * which positions start a new date. getView looks up the name in the Foods table of
 * foodmanager2.db by food_id and shows the header only where isShow is true. Checkbox state comes
 * from a map owned by the caller and keyed by the entry's _id.
 */
package com.zalmevik.client.ui.fridge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.utils.fridge.FoodUtils;
import com.zalmevik.client.utils.fridge.entity.Foods;
import com.zalmevik.client.utils.fridge.entity.Shopping_Details;
import com.zalmevik.client.utils.xx.LogUtil;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class HistoryListAdapter extends BaseAdapter {

    private Context context;
    private FinalDb db;
    /**
     * Owned by the caller. Keys are entry _ids and values are the checked state; this adapter
     * reads the map but never writes to it.
     */
    HashMap<Integer, Boolean> isShowCheckBox;
    private String foodname;
    /**
     * Date of the previous entry seen by the constructor's loop.
     */
    private String lastDate = "";
    /**
     * Maps each position to whether that row shows the date header. It is built once in the
     * constructor, so it matches the list as it stood then.
     */
    private HashMap<Integer, Boolean> isShow;
    private List<Shopping_Details> list;

    class ViewHolder {
        private CheckBox checkbox;
        private TextView time;
        private TextView Tid;
        private TextView Tid_sq;
        private TextView foodname;
        private TextView dataText;
        private LinearLayout hisdata_line;
    }

    public HistoryListAdapter(Context context, List<Shopping_Details> list, HashMap<Integer, Boolean> isShowCheckBox) {
        this.context = context;
        db = FinalDb.create(context, "foodmanager2.db");
        this.isShowCheckBox = isShowCheckBox;
        isShow = new HashMap<Integer, Boolean>();

        // show the date header only on the first entry of each day
        for (int i = 0; i < list.size(); i++) {
            long time = list.get(i).getSave_time();
            LogUtil.d(" save time---->" + time);

            // The header date is derived from the entry's create time; the save time above is only
            // logged.
            String date = FoodUtils.getDate(list.get(i).getCreateTime());

            // Only adjacent entries are compared, so a date gets a single header only if its
            // entries are next to each other. Dates A, A, B, A give true, false, true, true.
            if (!date.equals(lastDate)) {
                isShow.put(i, true);
                lastDate = date;
            } else {
                isShow.put(i, false);
            }
        }
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, since getItem returns nothing.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.history_listview_item, null);
            holder = new ViewHolder();
            holder.foodname = (TextView) convertView.findViewById(R.id.foodname);
            holder.time = (TextView) convertView.findViewById(R.id.history_time);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.history_checkbox);
            holder.Tid = (TextView) convertView.findViewById(R.id.food_id);
            holder.Tid_sq = (TextView) convertView.findViewById(R.id.food_sq_id);

            holder.dataText = (TextView) convertView.findViewById(R.id.history_date);
            holder.hisdata_line = (LinearLayout) convertView.findViewById(R.id.hisdata_line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (list != null && list.size() > position) {
            Shopping_Details shop = list.get(position);
            Integer shopid = shop.get_id();
            int foodid = shop.getFood_id();
            // The name comes from the Foods table, in the language chosen by the static
            // MainActivity.mLocalLanguage flag.
            Foods food = db.findById(foodid, Foods.class);
            if (MainActivity.mLocalLanguage) {
                foodname = food.getName_ch();
            } else {
                foodname = food.getName_en();
            }
            long time = shop.getCreateTime();

            String date = FoodUtils.getDate(time);

            // A null or zero _id hides the header, name and checkbox for this row.
            if (shopid != null && shopid != 0) {
                holder.foodname.setVisibility(View.VISIBLE);
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.Tid.setText(String.valueOf(shopid));
                holder.Tid_sq.setText(String.valueOf(foodid));
                holder.foodname.setText(foodname);
                // The same create time drives both the time line, through getGmtTime, and the date
                // header.
                holder.time.setText(FoodUtils.getGmtTime(time));
                holder.dataText.setText(date);

                LogUtil.d("history data --->" + date);
                if (isShow.get(position)) {
                    holder.dataText.setVisibility(View.VISIBLE);
                    holder.hisdata_line.setVisibility(View.VISIBLE);
                } else {
                    holder.dataText.setVisibility(View.GONE);
                    holder.hisdata_line.setVisibility(View.GONE);
                }

            } else {
                holder.dataText.setVisibility(View.GONE);
                holder.hisdata_line.setVisibility(View.GONE);
                holder.foodname.setVisibility(View.INVISIBLE);
                holder.checkbox.setVisibility(View.INVISIBLE);
            }
            // Entries missing from the map are unchecked, since containsKey is false for them.
            // Setting the state on every bind also replaces what a recycled row showed.
            if (isShowCheckBox.containsKey(shopid)) {
                holder.checkbox.setChecked(isShowCheckBox.get(shopid));
                LogUtil.d("adapter --isShowCheckBox :" + String.valueOf(isShowCheckBox.get(shopid)));
            } else {
                holder.checkbox.setChecked(isShowCheckBox.containsKey(shopid));
            }

        } else {

            // Positions beyond the list show an empty row.
            holder.dataText.setVisibility(View.GONE);
            holder.hisdata_line.setVisibility(View.GONE);
            holder.foodname.setVisibility(View.INVISIBLE);
            holder.checkbox.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


}
