/*
 * The BMI guide screen, showing the body-fat text instead.
 */
package com.belterio.witscale.Guide.util;

import com.dacheng.witscale.Activity.R;

public class GuideBodyfatActivity extends GuideBMIActivity {

	@Override
	protected int guideText() {
		return R.string.guide_bodyfat;
	}
}
