/*
 * Stand-in for the engine's Firebase glue (NativeFirebaseAnalytics, NativeFirebaseCrashlytics,
 * NativeFirebaseDynamicLinks), a host that is not rebuilt: the callbacks that reach it are
 * recorded in Engine.
 */
package standin;

import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.solsatra.android.phantom.frameworks.Firebase.Analytics.AnalyticsUtils;
import com.solsatra.android.phantom.frameworks.Firebase.Crashlytics.CrashlyticsUtils;
import com.solsatra.android.phantom.frameworks.Firebase.DynamicLinks.DynamicLinksUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, each nested class replaces one glue class's static callbacks, so a callback
 * only adds a line to Engine.calls and no engine code runs.
 */
public class ShadowFirebaseGlue
{
	@Implements(AnalyticsUtils.class)
	public static class Analytics
	{
		@Implementation
		protected static void OnGetAppInstanceIDCompleted(String taskGUIDString, String instanceID)
		{
			Engine.record("OnGetAppInstanceIDCompleted", taskGUIDString, instanceID);
		}
	}

	@Implements(CrashlyticsUtils.class)
	public static class Crashlytics
	{
		@Implementation
		protected static void onCheckForUnsentReportCompleted(String taskGuidString, boolean status)
		{
			Engine.record("onCheckForUnsentReportCompleted", taskGuidString, status);
		}
	}

	@Implements(DynamicLinksUtils.class)
	public static class DynamicLinks
	{
		@Implementation
		protected static void buildShortDynamicLinkCompleted(String taskGuidString, ShortDynamicLink shortDynamicLink)
		{
			Engine.record("buildShortDynamicLinkCompleted", taskGuidString, shortDynamicLink);
		}

		@Implementation
		protected static void handleDynamicLink(String shortLink, long clickTimestamp, String minimumAppVersion, String error)
		{
			Engine.record("handleDynamicLink", shortLink, clickTimestamp, minimumAppVersion, error);
		}
	}
}
