package com.norbetro.wheelview;

/**
 * Wheel scrolling listener interface.<p> The onScrollingStarted() method is
 * called when the scrolling starts, and the onScrollingFinished() method is
 * called when the scrolling ends. Any custom operations can be performed inside
 * these methods, such as lock/unlock something.
 *
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
