/*
 * Shows UserListActivity, DeviceListActivity and SettingActivity as three tabs of a tab host, and
 * lets a radio group pick which tab is shown. onCreate adds the tabs under fixed tags, and
 * onCheckedChanged maps each radio id to one of those tags.
 */
package com.belterio.witscale.Activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dacheng.witscale.Activity.R;
import com.example.bluetooth.le.DeviceListActivity;

/** The launcher: the user list, the scale ("iNews") and the settings as tabs, switched by the radio buttons. */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Static, so it holds the host of the most recently created MainActivity.
	 */
	public static TabHost tabhost;
	public static RadioButton btn02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab);
		tabhost = getTabHost();
		// Each tag is both the tab's indicator text and the key that onCheckedChanged switches by,
		// so renaming one means renaming the other.
		addTab("iUser", UserListActivity.class);
		addTab("iNews", DeviceListActivity.class);
		addTab("iSetting", SettingActivity.class);
		btn02 = (RadioButton) findViewById(R.id.btn02);
		((RadioGroup) findViewById(R.id.main_radio)).setOnCheckedChangeListener(this);
	}

	private void addTab(String tag, Class<?> activity) {
		tabhost.addTab(tabhost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, activity)));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.btn01) {
			tabhost.setCurrentTabByTag("iUser");
		} else if (checkedId == R.id.btn02) {
			tabhost.setCurrentTabByTag("iNews");
		} else if (checkedId == R.id.btn03) {
			tabhost.setCurrentTabByTag("iSetting");
		}
	}
}
