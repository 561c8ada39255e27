/*
 * Feeds a ListView with one checkable row per string in the supplied list and records which
 * strings the user has ticked. getView inflates or reuses a row and shows each string either as is
 * or as a resource label plus its last three characters. It keeps the checkbox in step with
 * checkedList, the chosen names that getCheckedHotPotList hands back. Selection is keyed by the
 * string itself, so equal entries are shown checked together.
 */
package com.zalmevik.client.utils.cc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.xx.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FindHotPotListAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> hotPotList;
	/**
	 * Names the user has ticked, added and removed by the row listeners; it starts empty and is
	 * returned as is by getCheckedHotPotList.
	 */
	private List<String> checkedList = new ArrayList<>();

	/**
	 * The list is stored, not copied, and getCount, getItem and getView each read it directly.
	 */
	public FindHotPotListAdapter(Context mContext, List<String> hotPotList) {
		super();
		this.mContext = mContext;
		this.hotPotList = hotPotList;
	}

	@Override
	public int getCount() {
		return hotPotList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotPotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// convertView is null when the ListView has no row to recycle; then the layout is inflated
		// and its two views are cached in a Holder kept as the tag, so reuse skips findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cc_list_item_find_dev, null);
			// 选择设备热点
			holder.hotPot = (TextView) convertView
					.findViewById(R.id.tx_find_dev_item_name);
			holder.checkHotPot = (CheckBox) convertView
					.findViewById(R.id.cb_find_dev_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		//判断是否为设备热点，若为设备热点，则显示"冰箱x","洗衣机x" 格式
		final String hotPotString = hotPotList.get(position);
		// Only strings longer than nine characters are tested, which keeps substring(7, 9) and the
		// three-character tail in range. For a 12-character name whose characters at indexes 7 and
		// 8 equal the pre_icebox string, the row shows the fridge label followed by characters 9
		// to 11.
		if (hotPotString.length() > 9) {
			if (hotPotString.substring(7, 9).equals(
					mContext.getResources().getString(R.string.pre_icebox))) {
				holder.hotPot.setText(mContext.getResources().getString(
						R.string.fridge)
						+ hotPotString.substring(hotPotString.length() - 3));

			} else if (hotPotString.substring(7, 9).equals(
					mContext.getResources().getString(R.string.pre_washer))) {
				holder.hotPot.setText(mContext.getResources().getString(
						R.string.washer)
						+ hotPotString.substring(hotPotString.length() - 3));
			} else {
				// Names whose characters 7 and 8 match neither prefix are shown unchanged, as are
				// all names of nine characters or fewer.
				holder.hotPot.setText(hotPotString);
			}
		} else {
			holder.hotPot.setText(hotPotString);
		}

		// The old listener is taken off before the box is set from checkedList, so restoring a
		// recycled row's state reports nothing; then the row gets a listener for its current name.
		holder.checkHotPot.setOnCheckedChangeListener(null);
		holder.checkHotPot.setChecked(checkedList.contains(hotPotString));
		// The listener captures this row's name as a final local, so a tick adds that exact string
		// and an untick removes one occurrence of it.
		holder.checkHotPot
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							LogUtil.v("checked name = " + hotPotString);
							checkedList.add(hotPotString);
							LogUtil.v("checked checkList.get(0).getDevId() = "
									+ checkedList.get(0));
						} else {
							LogUtil.v("change checked name = " + hotPotString);
							checkedList.remove(hotPotString);
							LogUtil.v("checkList.size() = " + checkedList.size());
						}
					}
				});
		return convertView;
	}

	/**
	 * Returns the adapter's own list, so later ticks and unticks show up in what the caller holds.
	 */
	public List<String> getCheckedHotPotList() {
		return checkedList;
	}
	
	/**
	 * Per-row cache of the name view and checkbox, stored as the row view's tag.
	 */
	static class Holder {
		private TextView hotPot;
		private CheckBox checkHotPot;
	}
}
