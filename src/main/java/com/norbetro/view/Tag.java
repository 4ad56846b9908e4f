/*
 * Serializable value holder for a selectable tag: an id, a title, left and right drawable resource
 * ids, a background resource id and a checked flag, each with a plain getter and setter.
 */
package com.norbetro.view;

import java.io.Serializable;

public class Tag implements Serializable {
    /**
     * Fixed so serialized instances still load after compatible changes to the class.
     */
    private static final long serialVersionUID = 2684657309332033242L;

    private int id;
    private int leftDrawableResId;
    private int rightDrawableResId;
    private String title;
    private int backgroundResId;

    private boolean isChecked;

    public Tag() {
    }

    /**
     * Sets only id and title; the resource ids stay 0 and the tag starts unchecked.
     */
    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getId() {
        return id;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
