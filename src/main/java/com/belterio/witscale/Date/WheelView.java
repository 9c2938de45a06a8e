package com.belterio.witscale.Date;

import android.content.Context;
import android.util.AttributeSet;

/** The wheel under the Date package's name, as its listeners use it. */
public class WheelView extends com.belterio.witscale.weightView.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
