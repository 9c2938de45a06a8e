/*
 * Callback taking a WheelView and the index of the item clicked on it.
 */
package com.belterio.witscale.Date;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
