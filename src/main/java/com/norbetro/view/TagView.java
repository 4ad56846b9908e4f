/*
 * A TextView whose background and text color show three states (checked, unchecked and
 * check-disabled); every state change repaints through initBG.
 */
package com.norbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norbetro.R;

public class TagView extends TextView {
	private boolean mCheckEnable = true;
	private boolean isChecked = false;

	private void init() {
		this.setText("");
		initBG();
	}

	public TagView(Context context) {
		super(context);
		init();
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);
		init();
	}

	/**
	 * Disabling shows grey whatever isChecked holds, but keeps the flag, so re-enabling restores
	 * the checked look.
	 */
	public void setCheckEnable(boolean checkEnable) {
		mCheckEnable = checkEnable;
		initBG();
	}

	/**
	 * Ignored while checking is disabled; the new value is not stored.
	 */
	public void setChecked(boolean checked) {
		if (mCheckEnable) {
			isChecked = checked;
			initBG();
		}
	}

	public boolean checked() {
		return isChecked;
	}

	/**
	 * Enabled and checked gives red with white text; enabled and unchecked gives grey with black
	 * text; disabled gives grey with grey text.
	 */
	private void initBG() {
		if (mCheckEnable) {
			if (isChecked) {
				setBackgroundResource(R.drawable.bg_btn_red_r);
				setTextColor(getResources().getColor(R.color.white));
			} else {
				setBackgroundResource(R.drawable.bg_btn_grey_r);
				setTextColor(getResources().getColor(R.color.text_black));
			}
		} else {
			setBackgroundResource(R.drawable.bg_btn_grey_r);
			setTextColor(getResources().getColor(R.color.text_grey));
		}
	}
}
