/*
 * A WheelView that keeps its own list of OnWheelChangedListener1 callbacks. Each change reaches
 * the base class's listeners first and then these; both receive this wheel and the old and new
 * index. setAdapter only forwards to setViewAdapter.
 */
package com.norbetro.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 与 WheelView 相同的滚轮，监听器用 OnWheelChangedListener1（预约时间、日期选择使用）。
 */
public class WheelView1 extends WheelView {

	private List<OnWheelChangedListener1> changingListeners1 = new ArrayList<OnWheelChangedListener1>();

	public WheelView1(Context context) {
		super(context);
	}

	public WheelView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		setViewAdapter(adapter);
	}

	public void addChangingListener(OnWheelChangedListener1 listener) {
		changingListeners1.add(listener);
	}

	@Override
	protected void notifyChangingListeners(int oldValue, int newValue) {
		super.notifyChangingListeners(oldValue, newValue);
		for (OnWheelChangedListener1 listener : new ArrayList<OnWheelChangedListener1>(changingListeners1)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}
