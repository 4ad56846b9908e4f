/*
 * Scroll start and finish callbacks, each given the WheelView1 concerned.
 */
package com.norbetro.wheelview;

public interface OnWheelScrollListener1 {
	void onScrollingStarted(WheelView1 wheel);
	void onScrollingFinished(WheelView1 wheel);
}
