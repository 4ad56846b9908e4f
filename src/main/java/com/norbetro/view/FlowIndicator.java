package com.norbetro.view;

/**
 * Defines an indicator object for the {@link ViewFlow}.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Set the current ViewFlow. This method is called by the ViewFlow when the
     * Indicator is attached to it.
     * 
     * @param view
     */
    public void setViewFlow(ViewFlow view);

    /**
     * <p>
     * The <code>ViewFlow</code> notifies this <code>FlowIndicator</code> that
     * the current page has changed.
     * </p>
     * 
     * <p>
     * This includes changes by a scroll event.
     * </p>
     * 
     * @param h
     *        Current horizontal scroll origin.
     * @param v
     *        Current vertical scroll origin.
     * @param oldh
     *        Previous horizontal scroll origin.
     * @param oldv
     *        Previous vertical scroll origin.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
