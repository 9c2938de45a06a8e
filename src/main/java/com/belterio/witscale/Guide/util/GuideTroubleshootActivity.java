/*
 * The BMI guide screen, showing the troubleshooting text instead.
 */
package com.belterio.witscale.Guide.util;

import com.dacheng.witscale.Activity.R;

public class GuideTroubleshootActivity extends GuideBMIActivity {

	@Override
	protected int guideText() {
		return R.string.guide_troubleshoot;
	}
}
