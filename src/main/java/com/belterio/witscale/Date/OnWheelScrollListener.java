/*
 * Callback pair marking the start and end of scrolling on a WheelView.
 */
package com.belterio.witscale.Date;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
