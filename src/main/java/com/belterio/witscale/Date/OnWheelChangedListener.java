/*
 * Callback taking a WheelView with its old and new values after a change.
 */
package com.belterio.witscale.Date;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
