package com.norbetro.wheelview;

/**
 * Wheel clicked listener interface. <p> The onItemClicked() method is called
 * whenever a wheel item is clicked (pressed and released). New wheel position
 * is set (e.g. the item becomes highlighted). Wheel scrolling is not performed.
 *
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
