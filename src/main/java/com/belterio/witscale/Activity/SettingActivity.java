/*
 * Builds the settings screen from a layout and a preference XML resource, and routes preference
 * taps by key to the user list or the paired-device screen. Touching the about image starts
 * AboutActivity.
 */
package com.belterio.witscale.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dacheng.witscale.Activity.R;

public class SettingActivity extends PreferenceActivity  {
	public static final String TAG = "SettingActivity";
	private  ImageView aboutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.i(TAG, "-------------------------------  Act page = SettingActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // This works only if setting.xml holds a ListView with the id android:id/list, which
        // receives these preferences.
        addPreferencesFromResource(R.xml.settings);
       TextView text = (TextView)findViewById(R.id.textViewPersonalProfile);
       text.setText(R.string.title_info);
       aboutView = (ImageView) findViewById(R.id.aboutView);
       // A touch listener is called for each touch event, such as press, move and release, not
       // just once per tap.
       aboutView.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
			startActivity(intent);
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs.
			return false;
		}
	});
    }
    
  
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        final String key = preference.getKey();
        
         if (key.equals("Configure_User")) {
			
        	Intent intent = new Intent(SettingActivity.this, UserListTwoActivity.class);
            startActivity(intent);
        }else  if (key.equals("Paired_Devices")){
        	Intent intent = new Intent(SettingActivity.this, UserDeviceActivity.class);
        	startActivity(intent);
        	
        }
        
        // Returning true marks every preference click as handled, including keys matched by
        // neither branch.
        return true;
    }
}
