/*
 * The longest text among the non-null elements is measured once in the constructor, so later
 * changes to the array's contents do not update getMaximumLength. Null elements and indexes
 * outside the array give null items.
 */
package com.zalmevik.client.ui.fridge.view.wheelview;

/**
 * 数组适配器: item i is items[i].toString().
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;
	private int length;

	/**
	 * @param items 数据
	 */
	public ArrayWheelAdapter(T[] items) {
		this.items = items;
		for (T item : items) {
			if (item != null) {
				length = Math.max(length, item.toString().length());
			}
		}
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length && items[index] != null) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
