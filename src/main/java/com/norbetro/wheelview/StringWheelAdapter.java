package com.norbetro.wheelview;

import java.util.List;

/**
 * The simplest implementation of a {@link WheelAdapter} interface. It uses a
 * list of strings as a datasource.<br/>
 *
 */
public class StringWheelAdapter implements WheelAdapter {

    /**
     * Default max value of the wheel adapter
     */
    public static final int DEFAULT_MAX_VALUE = 9;

    // Minimum value for numeric wheels
    private static final int DEFAULT_MIN_VALUE = 0;

    // Values
    private List<String> lists;

    // format
    private String format;

    /**
     * The list is kept by reference, so later changes to it show up in the wheel.
     */
    public StringWheelAdapter(List<String> lists) {
        this.lists = lists;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (index >= 0 && index < lists.size()) {
            return lists.get(index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return lists.size();
    }

    @Override
    public int getMaximumLength() {
        // Fixed at 10 whatever the actual string lengths are.
        return 10;
    }
}
