/*
 * Shows foods for a delete screen as a grid, three per list row, and tracks which ones the user
 * has picked. The caller passes a flat list to setData, and getCount folds it into rows. getView
 * then binds each of the row's three cells, reading each food's name and picture from a local
 * database by its food id. Tapping a cell flips that food's entry in the static
 * FoodDeleteActivity.isSelected map, which both this adapter and that activity read. It then
 * relabels the activity's delete button with the number of selected foods.
 */
package com.zalmevik.client.ui.fridge.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.FoodDeleteActivity;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.utils.fridge.FoodUtils;
import com.zalmevik.client.utils.fridge.entity.Foods;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.xx.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class DeleteFoodAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Flat list of stored foods; list row n shows entries 3n, 3n+1 and 3n+2. Stays null until
	 * setData is first called.
	 */
	private List<Foods_In_Ice> mFoodsList;
	/**
	 * Holder for the row being bound right now; each getView call sets it again, either freshly
	 * built or taken from the reused view's tag.
	 */
	private ViewHolder viewHolder;

	/**
	 * Local database opened by the constructor; getView uses it to fetch the Foods record behind
	 * each entry for its names and picture path.
	 */
	private FinalDb db;

	/**
	 * Keeps only the context, for inflating layouts and reading resources, and opens the database
	 * file with the afinal FinalDb library.
	 */
	public DeleteFoodAdapter(Context context, Activity activity, int type) {
		this.context = context;
		db = FinalDb.create(context, "foodmanager2.db");
	}

	private Context context;

	/**
	 * Replaces the list reference and redraws. The list must not be null, since its size is logged
	 * before it is stored.
	 */
	public void setData(List<Foods_In_Ice> list) {
		LogUtil.i("setData");
		LogUtil.v("list.size() = " + list.size());
		mFoodsList = list;
		notifyDataSetChanged();
	}

	/**
	 * Rows needed for three cells each, rounded up: 7 foods give 7 / 3 = 2 with remainder 1, so 3
	 * rows, while 6 foods give exactly 2.
	 */
	@Override
	public int getCount() {
		if (mFoodsList != null) {
			return (mFoodsList.size() % 3 == 0 ? (mFoodsList.size() / 3)
					: (mFoodsList.size() / 3 + 1));
		}
		// With no list yet, three rows are reported; getView inflates them but leaves them
		// unbound, because binding needs a non-empty list.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates or reuses a row, turns its position into three list indices and binds each cell,
	 * clearing cells that fall past the end of the list.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.i("getView--position: " + position);
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.deletefood_info_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.itemfood_1 = (LinearLayout) convertView
					.findViewById(R.id.itemfood_1);
			viewHolder.food_id1 = (TextView) convertView
					.findViewById(R.id.food_id1);
			viewHolder.food_name1 = (TextView) convertView
					.findViewById(R.id.food_name1);
			viewHolder.food_icon1 = (ImageView) convertView
					.findViewById(R.id.food_icon1);
			viewHolder.food_new1 = (ImageView) convertView
					.findViewById(R.id.food_new1);
			viewHolder.food_checkbox1 = (CheckBox) convertView
					.findViewById(R.id.food_checkbox1);
			viewHolder.itemfood_2 = (LinearLayout) convertView
					.findViewById(R.id.itemfood_2);
			viewHolder.food_id2 = (TextView) convertView
					.findViewById(R.id.food_id2);
			viewHolder.food_name2 = (TextView) convertView
					.findViewById(R.id.food_name2);
			viewHolder.food_icon2 = (ImageView) convertView
					.findViewById(R.id.food_icon2);
			viewHolder.food_new2 = (ImageView) convertView
					.findViewById(R.id.food_new2);
			viewHolder.food_checkbox2 = (CheckBox) convertView
					.findViewById(R.id.food_checkbox2);
			viewHolder.itemfood_3 = (LinearLayout) convertView
					.findViewById(R.id.itemfood_3);
			viewHolder.food_id3 = (TextView) convertView
					.findViewById(R.id.food_id3);
			viewHolder.food_name3 = (TextView) convertView
					.findViewById(R.id.food_name3);
			viewHolder.food_icon3 = (ImageView) convertView
					.findViewById(R.id.food_icon3);
			viewHolder.food_new3 = (ImageView) convertView
					.findViewById(R.id.food_new3);
			viewHolder.food_checkbox3 = (CheckBox) convertView
					.findViewById(R.id.food_checkbox3);
			// Storing the holder on the view lets a recycled row skip the eighteen findViewById
			// lookups above.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Row 2 maps to indices 6, 7 and 8; with 7 foods only index 6 exists, so the second and
		// third cells are cleared below.
		int location1 = position * 3 + 0;
		int location2 = position * 3 + 1;
		int location3 = position * 3 + 2;

		// All three cell containers send taps to onClick, which tells them apart by view id and
		// reads the food key from the container's tag.
		viewHolder.itemfood_1.setOnClickListener(this);
		viewHolder.itemfood_2.setOnClickListener(this);
		viewHolder.itemfood_3.setOnClickListener(this);

		// When the list is null or empty nothing below runs, so a reused row keeps whatever it
		// showed before.
		if (mFoodsList != null && mFoodsList.size() > 0) {
			String picName;
			Foods_In_Ice food1 = null;
			Foods_In_Ice food2 = null;
			Foods_In_Ice food3 = null;
			// Each index is checked against the size first; a missing entry leaves its food null,
			// which takes the clearing branch.
			if (location1 < mFoodsList.size()) {
				food1 = mFoodsList.get(location1);
			}
			if (location2 < mFoodsList.size()) {
				food2 = mFoodsList.get(location2);
			}
			if (location3 < mFoodsList.size()) {
				food3 = mFoodsList.get(location3);
			}

			if (food1 != null) {
				Integer id = food1.get_id();
				int foodsid = food1.getFood_id();
				String foodsname = food1.getFood_name();
				long createtime = food1.getCusfoodinfoid();
				// An entry whose food id is 0 is neither filled nor cleared, so the cell keeps its
				// earlier content.
				if (foodsid != 0) {
					// The entry's _id goes on the container as the key for isSelected, and into
					// the id text, which onClick checks to tell real cells from empty ones.
					viewHolder.itemfood_1.setTag(id);
					viewHolder.food_id1.setText(String.valueOf(id));
					Foods food = db.findById(foodsid, Foods.class);
					String foodName;
					// The static MainActivity flag picks getName_ch when true and getName_en
					// otherwise.
					if (MainActivity.mLocalLanguage)
						foodName = food.getName_ch();
					else
						foodName = food.getName_en();
					// A null or empty name hides the text with INVISIBLE, which keeps its space so
					// the cells stay lined up.
					if (foodName != null && !foodName.equals("")) {
						viewHolder.food_name1.setVisibility(View.VISIBLE);
						viewHolder.food_name1.setText(foodName);
					} else {
						viewHolder.food_name1.setVisibility(View.INVISIBLE);
					}
					// The "new" badge depends on FoodUtils.isNewFood applied to the entry's
					// getCusfoodinfoid value.
					if (FoodUtils.isNewFood(createtime)){
						viewHolder.food_new1.setVisibility(View.VISIBLE);
					}else{
						viewHolder.food_new1.setVisibility(View.INVISIBLE);
					}
					// The checkbox and icon are set only when the Foods record has a picture path.
					if (food.getPic_path() != null) {
						// The checked state comes back from the shared isSelected map keyed by
						// _id, so a selection is kept when rows are recycled or redrawn.
						viewHolder.food_checkbox1
								.setChecked(FoodDeleteActivity.isSelected
										.get(id));
						
						// The checkbox shows only when checked, so a selected cell shows a tick
						// and an unselected one shows no box at all.
						if ((viewHolder.food_checkbox1).isChecked()) {
							viewHolder.food_checkbox1
									.setVisibility(View.VISIBLE);
						} else {
							viewHolder.food_checkbox1
									.setVisibility(View.INVISIBLE);
						}
						
						viewHolder.food_icon1.setVisibility(View.VISIBLE);
						picName = food.getPic_path();
						LogUtil.d("picName: "
								+ picName
										.substring(0, picName.length() - 4));
						String imageUri = "drawable://"
								+ SipService.idDrawable(
										context,
										picName.substring(0,
												picName.length() - 4));
						ImageLoader.getInstance().displayImage(imageUri,
								viewHolder.food_icon1);
					}
				} 
			} else {
				// An id text of "0" marks this cell as empty, so onClick ignores taps on it even
				// if the container's tag is left over from a food shown earlier.
				LogUtil.w("food1 = " + food1);
				viewHolder.food_id1.setText("0");
				viewHolder.food_name1.setVisibility(View.INVISIBLE);
				viewHolder.food_icon1.setVisibility(View.INVISIBLE);
				viewHolder.food_new1.setVisibility(View.INVISIBLE);
				viewHolder.food_checkbox1.setVisibility(View.INVISIBLE);
			}

			// Second cell, bound by the same steps as the first.
			if (food2 != null) {
				Integer id = food2.get_id();
				int foodsid = food2.getFood_id();
				String foodsname = food2.getFood_name();
				long createtime = food2.getCusfoodinfoid();
				if (foodsid != 0) {
					viewHolder.itemfood_2.setTag(id);
					viewHolder.food_id2.setText(String.valueOf(id));
					Foods food = db.findById(foodsid, Foods.class);
					String foodName;
					if (MainActivity.mLocalLanguage)
						foodName = food.getName_ch();
					else
						foodName = food.getName_en();
					if (foodName != null && !foodName.equals("")) {
						viewHolder.food_name2.setVisibility(View.VISIBLE);
						viewHolder.food_name2.setText(foodName);
					} else {
						viewHolder.food_name2.setVisibility(View.INVISIBLE);
					}
					
					if (FoodUtils.isNewFood(createtime)){
						viewHolder.food_new2.setVisibility(View.VISIBLE);
					}else{
						viewHolder.food_new2.setVisibility(View.INVISIBLE);
					}
					if (food.getPic_path() != null) {
						viewHolder.food_checkbox2
								.setChecked(FoodDeleteActivity.isSelected
										.get(id));
						if ((viewHolder.food_checkbox2).isChecked()) {
							viewHolder.food_checkbox2
									.setVisibility(View.VISIBLE);
						} else {
							viewHolder.food_checkbox2
									.setVisibility(View.INVISIBLE);
						}
						picName = food.getPic_path();
						LogUtil.d("picName: "
								+ picName
										.substring(0, picName.length() - 4));
						viewHolder.food_icon2.setVisibility(View.VISIBLE);
						String imageUri = "drawable://"
								+ SipService.idDrawable(
										context,
										picName.substring(0,
												picName.length() - 4));
						ImageLoader.getInstance().displayImage(imageUri,
								viewHolder.food_icon2);
					}
				}
			} else {
				LogUtil.w("food2 = " + food2);
				viewHolder.food_id2.setText("0");
				viewHolder.food_name2.setVisibility(View.INVISIBLE);
				viewHolder.food_icon2.setVisibility(View.INVISIBLE);
				viewHolder.food_new2.setVisibility(View.INVISIBLE);
				viewHolder.food_checkbox2.setVisibility(View.INVISIBLE);
			}

			// Third cell, bound by the same steps as the first.
			if (food3 != null) {
				Integer id = food3.get_id();
				int foodsid = food3.getFood_id();
				String foodsname = food3.getFood_name();
				long createtime = food3.getCusfoodinfoid();
				if (foodsid != 0) {
					viewHolder.itemfood_3.setTag(id);
					viewHolder.food_id3.setText(String.valueOf(id));
					Foods food = db.findById(foodsid, Foods.class);
					String foodName;
					if (MainActivity.mLocalLanguage)
						foodName = food.getName_ch();
					else
						foodName = food.getName_en();
					if (foodName != null && !foodName.equals("")) {
						viewHolder.food_name3.setVisibility(View.VISIBLE);
						viewHolder.food_name3.setText(foodName);
					} else {
						viewHolder.food_name3.setVisibility(View.INVISIBLE);
					}
					if (FoodUtils.isNewFood(createtime)){
						viewHolder.food_new3.setVisibility(View.VISIBLE);
					}else{
						viewHolder.food_new3.setVisibility(View.INVISIBLE);
					}
					if (food.getPic_path() != null) {
						viewHolder.food_checkbox3
								.setChecked(FoodDeleteActivity.isSelected
										.get(id));
						if ((viewHolder.food_checkbox3).isChecked()) {
							viewHolder.food_checkbox3
									.setVisibility(View.VISIBLE);
						} else {
							viewHolder.food_checkbox3
									.setVisibility(View.INVISIBLE);
						}
						picName = food.getPic_path();
						LogUtil.d("picName: "
								+ picName
										.substring(0, picName.length() - 4));
						viewHolder.food_icon3.setVisibility(View.VISIBLE);
						String imageUri = "drawable://"
								+ SipService.idDrawable(
										context,
										picName.substring(0,
												picName.length() - 4));
						ImageLoader.getInstance().displayImage(imageUri,
								viewHolder.food_icon3);
					}
				} 
			} else {
				LogUtil.w("food3 = " + food3);
				viewHolder.food_id3.setText("0");
				viewHolder.food_name3.setVisibility(View.INVISIBLE);
				viewHolder.food_icon3.setVisibility(View.INVISIBLE);
				viewHolder.food_new3.setVisibility(View.INVISIBLE);
				viewHolder.food_checkbox3.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Toggles the tapped cell's checkbox and its isSelected entry, redraws, then counts the
	 * selected foods to relabel the delete button.
	 */
	@Override
	public void onClick(View arg0) {
		TextView foodid;
		CheckBox cb;
		// This is the _id that getView stored on the tapped container.
		Integer key = (Integer) arg0.getTag();
		switch (arg0.getId()) {
		case R.id.itemfood_1:
			// The id text and checkbox are looked up inside the tapped container, so the layout
			// must nest them in that container.
			foodid = (TextView) arg0.findViewById(R.id.food_id1);
			cb = (CheckBox) arg0.findViewById(R.id.food_checkbox1);
			// Taps count only on cells whose id text holds a real id, not empty or the "0"
			// empty-cell marker.
			if (foodid.getText() != null && !foodid.getText().equals("")
					&& !foodid.getText().equals("0")) {
				if (cb.isChecked()) {
					cb.setChecked(false);
					FoodDeleteActivity.isSelected.put(key, false);
					// This break leaves the switch only; the redraw and the recount after the
					// switch still run.
					break;
				} else {
					cb.setChecked(true);
					FoodDeleteActivity.isSelected.put(key, true);
				}
			}
			break;
		case R.id.itemfood_2:
			foodid = (TextView) arg0.findViewById(R.id.food_id2);
			cb = (CheckBox) arg0.findViewById(R.id.food_checkbox2);
			if (foodid.getText() != null && !foodid.getText().equals("")
					&& !foodid.getText().equals("0")) {
				if (cb.isChecked()) {
					cb.setChecked(false);
					FoodDeleteActivity.isSelected.put(key, false);
					break;
				} else {
					cb.setChecked(true);
					FoodDeleteActivity.isSelected.put(key, true);
				}
			}
			break;
		case R.id.itemfood_3:
			foodid = (TextView) arg0.findViewById(R.id.food_id3);
			if (foodid.getText() != null && !foodid.getText().equals("")
					&& !foodid.getText().equals("0")) {
				cb = (CheckBox) arg0.findViewById(R.id.food_checkbox3);
				if (cb.isChecked()) {
					cb.setChecked(false);
					FoodDeleteActivity.isSelected.put(key, false);
					break;
				} else {
					cb.setChecked(true);
					FoodDeleteActivity.isSelected.put(key, true);
				}
			}
			break;
		}
		LogUtil.i("DeleteFoodAdapter " +arg0.getTag());
		// The redraw lets getView show or hide each checkbox again from isSelected, so a
		// just-unchecked box disappears.
		notifyDataSetChanged();
		// Entries set to false stay in the map, so the loop walks every entry by index and counts
		// only the true ones.
		int count = 0;
		int foodsNumber = FoodDeleteActivity.isSelected.size();
		for (int i = 0; i < foodsNumber; i++) {
			int keyTemp = FoodDeleteActivity.isSelected.keyAt(i);
			if (FoodDeleteActivity.isSelected.get(keyTemp)) {
				count++;
			}
		}
		// With two foods selected the button shows the delete string followed by "(2)"; with none
		// it shows the delete string alone.
		if (count != 0) {
			FoodDeleteActivity.ok_delete_food.setText(context.getResources()
					.getString(R.string.delete)
					+ "(" + count + ")");
		} else {
			FoodDeleteActivity.ok_delete_food.setText(context.getResources()
					.getString(R.string.delete));
		}
	}

	/**
	 * Three identical groups of views, one per cell of a row, found once when the row is inflated
	 * and reused afterwards.
	 */
	class ViewHolder {
		public LinearLayout itemfood_1;
		public TextView food_id1;
		public TextView food_name1;
		public ImageView food_icon1;
		public ImageView food_new1;
		public CheckBox food_checkbox1;

		public LinearLayout itemfood_2;
		public TextView food_id2;
		public TextView food_name2;
		public ImageView food_icon2;
		public ImageView food_new2;
		public CheckBox food_checkbox2;

		public LinearLayout itemfood_3;
		public TextView food_id3;
		public TextView food_name3;
		public ImageView food_icon3;
		public ImageView food_new3;
		public CheckBox food_checkbox3;
	}
}
