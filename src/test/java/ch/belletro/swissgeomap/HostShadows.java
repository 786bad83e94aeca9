package ch.belletro.swissgeomap;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own shadows of these classes stop real code that the app needs,
 * so these empty ones let the real code run. Registered in robolectric.properties.
 */
public class HostShadows {

	@Implements(ZoomButtonsController.class)
	public static class ZoomButtons {
	}

	@Implements(TabHost.class)
	public static class Tabs extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecs {
	}

	@Implements(TabActivity.class)
	public static class TabActivities extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroups extends ShadowActivity {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SandboxAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
