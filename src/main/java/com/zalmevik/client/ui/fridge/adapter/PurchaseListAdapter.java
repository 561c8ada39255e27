/*
 * Binds a list of Shopping_Details rows to rows inflated from today_list_item, looking up each
 * row's food name in the local FinalDb database in Chinese or English as
 * MainActivity.mLocalLanguage says. The caller supplies rows through setData, which refreshes the
 * list, switches a delete mode with setIsClickDelFlag and hands in a map of food id to ticked
 * state with setCheckBoolean; getView reads both to show and tick each row's checkbox. Rows whose
 * id is null or zero are blanked out, and only the row at position 0 shows the date header block.
 */
package com.zalmevik.client.ui.fridge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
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

public class PurchaseListAdapter extends BaseAdapter {
	/**
	 * Null until setData is called; getCount then reports 0 rows.
	 */
	private List<Shopping_Details> list; // 数据集合
	private Context context; // 上下文
	private FinalDb db;
	private final int MAX_LINE = 7;
	public boolean isClickDeleteFlag = false;
	/**
	 * foodname, shop and foodid are scratch values overwritten by every getView call, so they only
	 * hold the row currently being bound.
	 */
	private String foodname;
	private Shopping_Details shop;
	private int foodid;
	/**
	 * Keyed by food id, not by row position or row id, so two rows with the same food id share one
	 * tick.
	 */
	private HashMap<Integer, Boolean> isShowCheckBox;// 各食物ID对应的勾选状态
	private String todayData = "";

	public PurchaseListAdapter(Context context) {
		this.context = context;
		db = FinalDb.create(context, "foodmanager2.db");
		isShowCheckBox = new HashMap<Integer, Boolean>();
	}

	/**
	 * Keeps the caller's map itself, so ticks the caller records there appear whenever a row is
	 * next bound.
	 */
	public void setCheckBoolean(HashMap<Integer, Boolean> isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}

	public void setData(List<Shopping_Details> list) {
		this.list = list;
		// Asks the list view to rebind every visible row against the new data.
		notifyDataSetChanged();
	}

	/**
	 * Only sets the flag; rows already on screen change when they are next bound, for example
	 * after setData.
	 */
	public void setIsClickDelFlag(boolean flag) {
		isClickDeleteFlag = flag;
	}

	@Override
	public int getCount() {
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not the row's _id, so it shifts when rows are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		// Recycled views come back with the previous row's visibilities and texts, which is why
		// each branch below sets every visibility it relies on.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.today_list_item, null);
			vh = new ViewHolder();
			vh.todaydata_lay = (LinearLayout) convertView
					.findViewById(R.id.today_data_lay);
			vh.today_text = (TextView) convertView.findViewById(R.id.today_text);
			vh.mTodayDate = (TextView) convertView.findViewById(R.id.today_date);
			vh.todaydata_line = (ImageView) convertView.findViewById(R.id.todaydata_line);
			vh.linearlayout = (LinearLayout) convertView.findViewById(R.id.today_list_linearlayout);
			vh.foodname = (TextView) convertView.findViewById(R.id.today_list_foodname);
			vh.remarkText = (TextView) convertView.findViewById(R.id.today_list_remark);
			vh.time = (TextView) convertView.findViewById(R.id.today_list_time);
			vh.checkbox = (CheckBox) convertView.findViewById(R.id.today_list_checkbox);
			vh.Tid = (TextView) convertView.findViewById(R.id.food_id);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Guards against a position past the end of a list swapped in by setData.
		if (list != null && list.size() > position) {
			shop = list.get(position);
			Integer shopid = shop.get_id();
			LogUtil.d(" ******************** shopid ----> " +shopid);
			foodid = shop.getFood_id();
			LogUtil.d(" ******************** foodid ----> " +foodid);
			// Each food_id is expected to have a Foods row, since its name is read directly from
			// the result.
			Foods food = db.findById(String.valueOf(foodid), Foods.class);
			if (MainActivity.mLocalLanguage) {
				foodname = food.getName_ch();
			} else {
				foodname = food.getName_en();
			}
			
			long time = shop.getCreateTime();
			shop.getSave_time();
			
			// Rows with no id are blanked: the header and checkbox are GONE, while the item body
			// is INVISIBLE so the row still takes up space.
			if(shopid ==null || shopid ==0){
				vh.todaydata_lay.setVisibility(View.GONE);
				vh.today_text.setVisibility(View.GONE);
				vh.mTodayDate.setVisibility(View.GONE);
				vh.todaydata_line.setVisibility(View.GONE);
				vh.linearlayout.setVisibility(View.INVISIBLE);
				vh.foodname.setVisibility(View.INVISIBLE);
				vh.checkbox.setVisibility(View.GONE);
				vh.remarkText.setVisibility(View.GONE);
			}else{
				if (isClickDeleteFlag) {
					vh.checkbox.setVisibility(View.VISIBLE);
					// A food id not in the map shows unticked.
					vh.checkbox.setChecked(Boolean.TRUE.equals(isShowCheckBox.get(foodid)));
				} else {
					vh.checkbox.setVisibility(View.GONE);
				}
				vh.linearlayout.setVisibility(View.VISIBLE);
				vh.foodname.setVisibility(View.VISIBLE);
				// Tid carries the food id as text in the row's view.
				vh.Tid.setText(String.valueOf(foodid));
				vh.foodname.setText(foodname);
				// The header always shows today's date from FoodUtils.getNowDate, not a date taken
				// from the row.
				vh.mTodayDate.setText(FoodUtils.getNowDate());
				// A null remark hides remarkText, as the text "null" does.
				if (shop.getRemark() != null) {
					if (shop.getRemark().equals("null") && !shop.getRemark().equals("")) {
						vh.remarkText.setVisibility(View.GONE);
					}else{
						vh.remarkText.setVisibility(View.VISIBLE);
						vh.remarkText.setText(shop.getRemark());
					}
				} else {
					vh.remarkText.setVisibility(View.GONE);
				}
				// The row's time is its createTime, formatted by FoodUtils.getGmtTime.
				vh.time.setText(FoodUtils.getGmtTime(time));
				if (isShowCheckBox.containsKey(foodid)) {
					vh.checkbox.setChecked(isShowCheckBox.get(foodid));
				} else {
					vh.checkbox.setChecked(false);
				}
				
				// Only the first row shows the date header; every other row hides it explicitly
				// because its view may be a recycled first row.
				if(position == 0){
					vh.todaydata_lay.setVisibility(View.VISIBLE);
					vh.mTodayDate.setVisibility(View.VISIBLE);
					vh.todaydata_line.setVisibility(View.VISIBLE);
					vh.today_text.setVisibility(View.VISIBLE);
				}else{
					vh.todaydata_lay.setVisibility(View.GONE);
					vh.mTodayDate.setVisibility(View.GONE);
					vh.todaydata_line.setVisibility(View.GONE);
					vh.today_text.setVisibility(View.GONE);
				}
			} 
		}
		return convertView;
	}

	class ViewHolder {
		private LinearLayout linearlayout;// 每个Item
		private LinearLayout todaydata_lay;
		private TextView mTodayDate;
		private ImageView todaydata_line;
		private TextView today_text;
		private TextView foodname;// 食物名称
		private TextView time;// 创建时间
		private TextView remarkText;// 备注
		private TextView Tid;// 显示ID
		private CheckBox checkbox;
	}
}
