/*
 * Shows the foods of one category as cells and adds one extra cell at the end that opens
 * NewFoodActivity. The user can tick foods. Tick state lives outside the adapter in
 * AddFoodmanagerActivity.isSelectedList, indexed first by tab and then by food id. getView reads
 * that map to set each checkbox, and onClick writes it and then calls notifyDataSetChanged so
 * every cell is redrawn from the map. setData swaps the list and redraws.
 */
package com.zalmevik.client.ui.fridge.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.AddFoodmanagerActivity;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.ui.fridge.NewFoodActivity;
import com.zalmevik.client.utils.fridge.entity.Foods;
import com.zalmevik.client.utils.xx.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * android.widget.AdapterView 是容纳 android.widget.Adapter 子项的 android.view.ViewGroup 的实现类。
 * Android中的Adapter起到了一个“中介”的作用，它存在于数据与UI之间，通过Adapter将数据显示在UI上，
 * 方法就是使用Adapter将填充在View上
 * 
 * AddFoodAdapter：数据适配器
 */
public class AddFoodAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * View type values must stay within 0 to getViewTypeCount() minus 1, here 0 and 1, as
	 * AdapterView requires.
	 */
	private final int TYPE_FOOD = 0;
	private final int TYPE_ADD = 1;

	/**
	 * 语言环境
	 */
	private Context context;

	/**
	 * Category index: it selects the inner map of isSelectedList and is passed to NewFoodActivity
	 * as "type_id".
	 */
	private int tab;

	/**
	 * 界面动态布局填充器
	 */
	private LayoutInflater inflater;

	/**
	 * 要显示的数据
	 */
	private List<Foods> mFoodsList;

	/**
	 * 构造函数初始化上下文；布局填充器；食物数据；分类
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public AddFoodAdapter(Context context, List<Foods> list, int tab) {
		this.context = context;
		this.tab = tab;
		this.mFoodsList = list;
		inflater = LayoutInflater.from(context);

	}

	/**
	 * Keeps the given list reference itself, so later changes to that list appear on the next
	 * redraw.
	 */
	public void setData(List<Foods> list) {

		this.mFoodsList = list;
		notifyDataSetChanged();

	}

	/**
	 * 获得要显示的数据项目数量(数据数量+"添加按钮")
	 * 
	 * @return
	 */
	public int getCount() {
		// One more than the data, for the trailing add cell; an empty list still gives a count of
		// 1, the add cell alone.
		return mFoodsList.size() + 1;
	}

	/**
	 * 获得指定位置position的数据
	 * 
	 * @param position
	 * @return
	 */
	public Object getItem(int position) {
		return null;
	}

	/**
	 * 获得指定行的视图ID
	 * 
	 * @param position
	 * @return
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获得项目视图类型
	 */
	public int getItemViewType(int position) {
		// Only the position one past the data is the add button; with 3 foods, position 3 is
		// TYPE_ADD and 0 to 2 are TYPE_FOOD.
		if (position == mFoodsList.size()) {
			return TYPE_ADD;
		} else {
			return TYPE_FOOD;
		}
	}

	/**
	 * 获得类别的ID(种类数)
	 */
	public int getViewTypeCount() {
		// Two types give food cells and the add cell separate recycle pools, so a recycled view
		// always comes from a cell of its own type.
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.i("getView--position: " + position);

		int type = getItemViewType(position);

		ViewHolder viewHolder;
		// Both types inflate the same addfood_item layout; the holder caches the child views in
		// the view's tag so recycled views skip findViewById.
		if (convertView == null) {
			// 布局填充器加载添加食物项布局
			convertView = inflater.inflate(R.layout.addfood_item, null);
			viewHolder = new ViewHolder();
			viewHolder.foodid = (TextView) convertView.findViewById(R.id.food_id);
			viewHolder.foodname = (TextView) convertView.findViewById(R.id.food_name);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.food_pic);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.food_checkbox);
			viewHolder.foodLL = (LinearLayout) convertView.findViewById(R.id.ll_add_food);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case TYPE_FOOD:
			// Clicks go to the whole cell; onClick reads the food id from the tag set below.
			viewHolder.foodLL.setOnClickListener(this);

			if ((mFoodsList != null) && (mFoodsList.size() > position)) {
				Foods food = mFoodsList.get(position);// 获得要显示的数据

				if (food != null) {

					Integer foodsid = food.get_id();
					String foodname;

					// The static language flag in MainActivity picks the Chinese or the English
					// name.
					if (MainActivity.mLocalLanguage == true) {
						foodname = food.getName_ch();
					} else {
						foodname = food.getName_en();
					}
					String foodpicpath = food.getPic_path();

					if (foodsid != null) {
						// This tag becomes the key that onClick writes into the selection map.
						viewHolder.foodLL.setTag(foodsid);
						viewHolder.foodid.setText(String.valueOf(foodsid));
					} else {
						// An id text of "0" makes onClick ignore clicks on this cell.
						viewHolder.foodid.setText("0");
					}

					if (foodname != null) {
						viewHolder.foodname.setText(foodname);
					} else {
						viewHolder.foodname.setText("");
					}

					if (foodpicpath != null) {

						// Restores the tick from the selection map for this tab and food id,
						// because a recycled view may still carry another food's state.
						viewHolder.checkBox.setChecked(AddFoodmanagerActivity.isSelectedList.get(tab)
								.get(foodsid.intValue()));
						// The checkbox shows only when ticked, so unticked cells look plain.
						if (viewHolder.checkBox.isChecked()) {
							viewHolder.checkBox.setVisibility(View.VISIBLE);
						} else {
							viewHolder.checkBox.setVisibility(View.INVISIBLE);
						}
						// 把文件名字符串转换为资源ID
						viewHolder.image.setVisibility(View.VISIBLE);
						String imageUri = "drawable://"
								+ SipService.idDrawable(this.context, foodpicpath.substring(0, foodpicpath.length() - 4));
						ImageLoader.getInstance().displayImage(imageUri, viewHolder.image);
					} else {
						viewHolder.image.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				viewHolder.foodid.setText("0");
				viewHolder.foodname.setText("");
				viewHolder.image.setVisibility(View.INVISIBLE);
			}

			break;
		case TYPE_ADD:
			// The add cell uses the picture view as its button and hides the checkbox.
			viewHolder.image.setBackgroundResource(R.drawable.add_food_new_seletor);
			viewHolder.checkBox.setVisibility(View.INVISIBLE);
			viewHolder.image.setOnClickListener(this);
			break;

		}
		return convertView;
	}

	class ViewHolder {
		public TextView foodname; // 食物名字
		public TextView foodid; // 食物ID
		public ImageView image; // 食物图片
		public CheckBox checkBox; // 数据选择
		// 添加食物项布局
		public LinearLayout foodLL;
	}

	/**
	 * 
	 * 添加食物监听
	 */
	public void onClick(View v) {

	    // The picture view gets no tag in getView, so for it the key is null and is only logged.
	    Integer key = (Integer) v.getTag();
	    LogUtil.v("key: " + key);

		switch (v.getId()) {
		case R.id.ll_add_food:
			LogUtil.i("R.id.ll_add_food");

			TextView foodid = (TextView) v.findViewById(R.id.food_id);
			CheckBox checkBox = (CheckBox) v.findViewById(R.id.food_checkbox);

			// Cells with empty or "0" id text are ignored, so no entry is written for them.
			if ((null == foodid.getText()) || (foodid.getText().equals("")) || (foodid.getText().equals("0"))) {

			} else {
				LogUtil.i("foodid.getText() != null--foodid: " + foodid.getText().toString());
				// Flips the checkbox and stores the new state under this tab and food id.
				if (checkBox.isChecked()) {

					LogUtil.i("checkBox.isChecked()");

					checkBox.setChecked(false);

					AddFoodmanagerActivity.isSelectedList.get(tab).put(key, false);

				} else {

					LogUtil.i("checkBox is not Checked");

					checkBox.setChecked(true);

					// 记录选中状态
					AddFoodmanagerActivity.isSelectedList.get(tab).put(key, true);

				}

			}
			// The redraw runs even when the click was ignored; getView then re-reads the map and
			// resets checkbox visibility.
			notifyDataSetChanged();
			break;

		case R.id.food_pic:
			LogUtil.i("R.id.food_pic");

			// 某个具体的窗口启动
			Intent intent = new Intent(context, NewFoodActivity.class);
			// Passes the current category to the new screen.
			intent.putExtra("type_id", tab);

			context.startActivity(intent);

			break;
		}
	}
}
