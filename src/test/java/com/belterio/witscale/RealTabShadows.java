/*
 * Robolectric shadows with no overridden methods for TabActivity, ActivityGroup, TabHost and
 * TabSpec, so their Android code itself runs and the tabs start their activities. A further shadow
 * makes the sandbox-activity check answer false.
 */
package com.belterio.witscale;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty shadows in place of Robolectric's fakes, so that the tabs start their activities as on a phone. */
public class RealTabShadows {

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SdkSandboxActivityAuthorityShadow {
		/**
		 * Returning false for every intent lets each one be handled as an ordinary activity start.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
