/*
 * Declares what a view supplier must provide: an item count, a View for each index that may reuse
 * convertView, a placeholder view for empty slots, and DataSetObserver registration.
 */
package com.belterio.witscale.Date;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	public int getItemsCount();

	public View getItem(int index, View convertView, ViewGroup parent);

	public View getEmptyItem(View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);
}
