/*
 * Change callback for WheelView1; WheelAppointmentTime reads newValue as an item index.
 */
package com.norbetro.wheelview;

public interface OnWheelChangedListener1 {
	void onChanged(WheelView1 wheel, int oldValue, int newValue);
}
