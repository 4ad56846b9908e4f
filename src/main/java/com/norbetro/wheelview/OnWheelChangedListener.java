/*
 * Callback given a WheelView with its old and new values.
 */
package com.norbetro.wheelview;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
