/*
 * Adapts an array to the wheel's WheelAdapter. It reports the array length as the item count, each
 * element's toString as its text, and the longest text length, and it carries a text size for the
 * wheel to use.
 */
package com.norbetro.wheelview;

import android.content.Context;

/**
 * 以数组为数据源的滚轮 adapter，条目文字为元素的 toString()（context 仅为与调用方一致，未使用）。
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	/** 默认文字大小（sp） */
	public static final int DEFAULT_TEXT_SIZE = 18;

	/**
	 * A null array behaves as an empty one.
	 */
	private T[] items;
	private int textSize = DEFAULT_TEXT_SIZE;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	/**
	 * 文字大小（sp），在 WheelView.setViewAdapter 时生效
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSize() {
		return textSize;
	}

	@Override
	public String getItem(int index) {
		// An index out of range or a null element gives null instead of throwing.
		if (items != null && index >= 0 && index < items.length && items[index] != null) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		// Measured in characters. Null items are skipped, so an empty array gives 0.
		for (int i = 0; i < getItemsCount(); i++) {
			String item = getItem(i);
			if (item != null) {
				max = Math.max(max, item.length());
			}
		}
		return max;
	}
}
