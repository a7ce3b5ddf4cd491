/*
 * Maps indexes to consecutive integers and back.
 */
package com.obsalia.ui.view.time1;

/**
 * 数字滚轮适配器：项目为 minValue..maxValue 的整数，第 index 项的值为 minValue + index。
 */
public class NumericWheelAdapter1 implements WheelAdapter1<Integer> {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter1(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public Integer getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return minValue + index;
		}
		// An index outside 0..count-1 returns 0 rather than null.
		return 0;
	}

	@Override
	public int indexOf(Integer o) {
		if (o == null) {
			return -1;
		}
		// Example: for the range 5..9 the count is 5, indexOf(7) is 2, and indexOf(10) gives 5,
		// which is out of range, so -1.
		int index = o - minValue;
		return index >= 0 && index < getItemsCount() ? index : -1;
	}
}
