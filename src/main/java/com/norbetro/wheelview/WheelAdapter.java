/*
 * Wheel data source: item text by index, item count, maximum length.
 */
package com.norbetro.wheelview;

public interface WheelAdapter {
    public String getItem(int index);
    public int getItemsCount();
    public int getMaximumLength();
}
