package com.belterio.witscale.Guide.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dacheng.witscale.Activity.R;

/** The BMI guide; the body-fat and troubleshooting guides show their own text the same way. */
public class GuideBMIActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_text);
		((TextView) findViewById(R.id.guideText)).setText(guideText());
	}

	protected int guideText() {
		return R.string.guide_bmi;
	}
}
