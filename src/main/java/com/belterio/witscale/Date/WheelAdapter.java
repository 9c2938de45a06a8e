/*
 * Supplies a wheel's items as strings by index, plus their count and maximum length.
 */
package com.belterio.witscale.Date;

public interface WheelAdapter {

	public int getMaximumLength();

	public int getItemsCount();

	public String getItem(int index);

}
