/*
 * Guide screen whose ScrollLayout pages are tracked by the children of a row of points. Tapping a
 * point snaps to the page at its index. Each page change, from a tap or a swipe, re-enables the
 * old point and disables the new one.
 */
package com.belterio.witscale.Guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dacheng.witscale.Activity.R;

/** The app guide: its pages in a ScrollLayout, a point marking the page shown. */
public class ScrollLayoutActivity extends Activity implements OnViewChangeListener, View.OnClickListener {

	private ScrollLayout scrollLayout;
	private View[] points;
	private int currentItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		scrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		scrollLayout.SetOnViewChangeListener(this);
		LinearLayout pointLayout = (LinearLayout) findViewById(R.id.llayout);
		points = new View[pointLayout.getChildCount()];
		for (int i = 0; i < points.length; i++) {
			points[i] = pointLayout.getChildAt(i);
			points[i].setOnClickListener(this);
			points[i].setTag(i);
		}
		// The disabled point marks the page shown. The row needs at least one point, and as many
		// points as there are pages, for OnViewChange's indexing to hold.
		points[0].setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		scrollLayout.snapToScreen((Integer) v.getTag());
	}

	@Override
	public void OnViewChange(int view) {
		points[currentItem].setEnabled(true);
		points[view].setEnabled(false);
		currentItem = view;
	}
}
