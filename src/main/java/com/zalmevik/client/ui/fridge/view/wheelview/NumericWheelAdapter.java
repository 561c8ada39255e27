package com.zalmevik.client.ui.fridge.view.wheelview;

/**
 * 数字适配器: the items are the plain integers minValue..maxValue, e.g. (-25, -15) gives
 * "-25", "-24", ... "-15", so callers can Integer.parseInt an item directly.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	/**
	 * @param minValue 最小值 (first item)
	 * @param maxValue 最大值 (last item)
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Example: (-25, -15) gives 11 items; maxValue below minValue gives 0 or fewer.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Example: (-25, -15) gives 25, two digits, plus one for the minus sign: 3.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
