/*
 * Shows an about screen made of a custom layout plus preferences inflated from an XML resource,
 * and routes taps on those preferences by their key. One key opens a web page through an implicit
 * view intent; four others start guide activities inside the app.
 */
package com.belterio.witscale.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Window;
import android.widget.TextView;

import com.dacheng.witscale.Activity.R;
import com.belterio.witscale.Guide.ScrollLayoutActivity;
import com.belterio.witscale.Guide.util.GuideBMIActivity;
import com.belterio.witscale.Guide.util.GuideBodyfatActivity;
import com.belterio.witscale.Guide.util.GuideTroubleshootActivity;

public class AboutActivity extends PreferenceActivity  {
	

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	 // The no-title feature has to be requested before any content is set, or the window
    	 // throws, so it comes first here.
    	 requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The layout has to hold a ListView with the id android:id/list, because the preferences
        // added below are placed in it.
        setContentView(R.layout.about);
        TextView text2=(TextView)findViewById(R.id.AboutTextView);
        text2.setText(R.string.About);
        addPreferencesFromResource(R.xml.about);
    }
    
  
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        final String key = preference.getKey();
        if (key.equals("About_WiTscale")) {
        	// An implicit view intent lets the system pick an app that can open the web address.
        	Uri uri = Uri.parse("http://scale-maker.example/");
        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        	startActivity(intent);
			
		} else if (key.equals("App_guide")) {
			Intent intent = new Intent(AboutActivity.this, ScrollLayoutActivity.class);
			startActivity(intent);
		}else if (key.equals("App_bmi")) {
			Intent intent = new Intent(AboutActivity.this, GuideBMIActivity.class);
			startActivity(intent);
		}else if (key.equals("App_bodyfat")) {
			Intent intent = new Intent(AboutActivity.this, GuideBodyfatActivity.class);
			startActivity(intent);
		}else if (key.equals("App_troubleshoot")) {
			Intent intent = new Intent(AboutActivity.this, GuideTroubleshootActivity.class);
			startActivity(intent);
		}
        
        // Returning true for every key, matched or not, tells the framework the click was handled,
        // so its default handling is skipped.
        return true;
    }
}
