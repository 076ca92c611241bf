/*
 * Static bridge that lets native code build Firebase Dynamic Links and receive incoming ones. A
 * builder is created for each parameter group, filled through the setter wrappers, then attached
 * to a DynamicLink.Builder. That builder yields either a long link string or, asynchronously, a
 * ShortDynamicLink delivered to the native buildShortDynamicLinkCompleted through
 * OnShortDynamicLinkCompleteListener. Incoming links flow from an Intent through
 * ProcessDynamicLinks to the native handleDynamicLink. Init must run first, because it stores the
 * activity used as listener scope and for startActivity, and it creates the set that getInstance
 * consults.
 */
package com.solsatra.android.phantom.frameworks.Firebase.DynamicLinks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solsatra.android.MainActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.DynamicLink.AndroidParameters;
import com.google.firebase.dynamiclinks.DynamicLink.Builder;
import com.google.firebase.dynamiclinks.DynamicLink.GoogleAnalyticsParameters;
import com.google.firebase.dynamiclinks.DynamicLink.IosParameters;
import com.google.firebase.dynamiclinks.DynamicLink.ItunesConnectAnalyticsParameters;
import com.google.firebase.dynamiclinks.DynamicLink.NavigationInfoParameters;
import com.google.firebase.dynamiclinks.DynamicLink.SocialMetaTagParameters;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.HashSet;
import java.util.List;

public class DynamicLinksUtils {
	/**
	 * Holds the FirebaseDynamicLinks instances whose launch link has already been processed. It is
	 * created by Init, so it is null before that.
	 */
	private static HashSet<FirebaseDynamicLinks> initializedInstance;
	private static Activity m_MainActivityRef = null;
	/**
	 * Holds the last Intent handed to Firebase, compared by reference so the same Intent object is
	 * looked up only once.
	 */
	private static Intent m_currentIntent = null;

	static {
		System.loadLibrary("NativeFirebaseDynamicLinks");
	}

	/**
	 * Each of the six Build overloads finishes one parameter builder and returns the built object.
	 */
	public static DynamicLink.AndroidParameters Build(AndroidParameters.Builder builder) {
		return builder.build();
	}

	public static DynamicLink.GoogleAnalyticsParameters Build(GoogleAnalyticsParameters.Builder builder) {
		return builder.build();
	}

	public static DynamicLink.IosParameters Build(IosParameters.Builder builder) {
		return builder.build();
	}

	public static DynamicLink.ItunesConnectAnalyticsParameters Build(ItunesConnectAnalyticsParameters.Builder builder) {
		return builder.build();
	}

	public static DynamicLink.NavigationInfoParameters Build(NavigationInfoParameters.Builder builder) {
		return builder.build();
	}

	public static DynamicLink.SocialMetaTagParameters Build(SocialMetaTagParameters.Builder builder) {
		return builder.build();
	}

	/**
	 * Calling Init again replaces the set, so each instance has its launch Intent offered once
	 * more on its next getInstance. ProcessDynamicLinks still skips the Intent it handled last.
	 */
	public static void Init(Activity activity) {
		m_MainActivityRef = activity;
		initializedInstance = new HashSet<FirebaseDynamicLinks>();
	}

	/**
	 * The first time a given instance is seen, this processes the activity's pendingIntent,
	 * falling back to the launch Intent from getIntent. It records the instance only if no
	 * exception was thrown, so a failure leaves the work to be retried on the next getInstance.
	 * The containment check sits outside the try, so Init must already have run.
	 */
	private static void InitInstance(FirebaseDynamicLinks fdl) {
		if (!initializedInstance.contains(fdl)) {
			try {
				MainActivity mainActivity = (MainActivity) m_MainActivityRef;
				Intent intent = null;
				if (mainActivity.pendingIntent != null) {
					intent = mainActivity.pendingIntent;
				} else {
					intent = m_MainActivityRef.getIntent();
				}
				ProcessDynamicLinks(intent);
				initializedInstance.add(fdl);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Asks Firebase to extract link data from the Intent and reports every outcome to the native
	 * handleDynamicLink on the main thread. Found data passes the link, the click timestamp and
	 * the minimum version as text, with a null error. No data passes Long.MAX_VALUE with an error
	 * message. A failure passes Long.MIN_VALUE with the exception message. Both failure paths send
	 * Integer.MAX_VALUE as the version, and the two timestamps differ so a receiver can tell the
	 * cases apart.
	 */
	public static void ProcessDynamicLinks(Intent intent) {
		try {
			// A null Intent, or the very object handled last time, is ignored. A different Intent
			// object with the same content is still processed.
			if (intent != null && m_currentIntent != intent) {
				FirebaseDynamicLinks dl = FirebaseDynamicLinks.getInstance();
				Task<PendingDynamicLinkData> task = dl.getDynamicLink(intent);
				
				task.addOnSuccessListener(m_MainActivityRef, new OnSuccessListener<PendingDynamicLinkData>() {
					@Override
					public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
						if (pendingDynamicLinkData != null) {
							// The int minimum version is sent as text, so 12 becomes "12",
							// matching the string form used in the failure cases.
							handleDynamicLink(
								pendingDynamicLinkData.getLink().toString(),
								pendingDynamicLinkData.getClickTimestamp(),
								Integer.toString(pendingDynamicLinkData.getMinimumAppVersion()), 
								null
							);
						} else {
							handleDynamicLink(null, Long.MAX_VALUE, Integer.toString(Integer.MAX_VALUE), "Link data is null");
						}
					}
				});
				
				task.addOnFailureListener(m_MainActivityRef, new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						handleDynamicLink(null, Long.MIN_VALUE, Integer.toString(Integer.MAX_VALUE), e.getMessage());
					}
				});
                // Recorded only after both listeners are attached. If anything above throws, the
                // catch keeps the previous Intent, so this one is tried again on a later call.
                m_currentIntent = intent;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Receives the task id given to buildShortDynamicLink and the result, or null when shortening
	 * failed.
	 */
	public native static void buildShortDynamicLinkCompleted(String taskGuidString, ShortDynamicLink shortDynamicLink);

	private native static void handleDynamicLink(String shortLink, long clickTimestamp, String minimumAppVersion, String error);
	
	/**
	 * Builds the long link locally from the builder's current parameters, without a network
	 * request, and returns its URI as text.
	 */
	public static String buildDynamicLink(Builder builder) {
		DynamicLink dynamicLink = builder.buildDynamicLink();
		return dynamicLink.getUri().toString();
	}
	
	/**
	 * Sets the long link from the builder's own parameters, then requests a short link. The answer
	 * arrives later through OnShortDynamicLinkCompleteListener, scoped to the stored activity, so
	 * a result that arrives after the activity stops is dropped.
	 */
	public static void buildShortDynamicLink(Builder builder, final String taskGuidString) {
		DynamicLink dynamicLink = builder.buildDynamicLink();
		
		Task<ShortDynamicLink> task = builder
			.setLongLink(dynamicLink.getUri())
			.buildShortDynamicLink();
			
		task.addOnCompleteListener(m_MainActivityRef, new OnShortDynamicLinkCompleteListener(taskGuidString));
	}

	/**
	 * Same as the two-argument form, except that shortDynamicLinkType is passed through as the
	 * suffix option Firebase accepts for the short link.
	 */
	public static void buildShortDynamicLink(Builder builder, final String taskGuidString, int shortDynamicLinkType) {		
		DynamicLink dynamicLink = builder.buildDynamicLink();

		Task<ShortDynamicLink> task = builder
			.setLongLink(dynamicLink.getUri())
			.buildShortDynamicLink(shortDynamicLinkType);
		
		task.addOnCompleteListener(m_MainActivityRef, new OnShortDynamicLinkCompleteListener(taskGuidString));
	}

	public static AndroidParameters.Builder createAndroidBuilder() {
		return new AndroidParameters.Builder();
	}

	public static AndroidParameters.Builder createAndroidBuilder(String packageName) {
		return new AndroidParameters.Builder(packageName);
	}

	/**
	 * A null instance falls back to getInstance(), which also triggers the one-time launch link
	 * processing for the default instance.
	 */
	public static DynamicLink.Builder createDynamicLink(FirebaseDynamicLinks fdl) {
		if (fdl != null) {
			return fdl.createDynamicLink();
		}
		
		return getInstance().createDynamicLink();
	}

	public static GoogleAnalyticsParameters.Builder createGoogleAnalyticsBuilder() {
		return new GoogleAnalyticsParameters.Builder();
	}

	public static NavigationInfoParameters.Builder createNavigationInfoBuilder() {
		return new NavigationInfoParameters.Builder();
	}

	public static SocialMetaTagParameters.Builder createSocialMetaTagBuilder() {
		return new SocialMetaTagParameters.Builder();
	}

	public static IosParameters.Builder createiOSBuilder(String bundleId) {
		return new IosParameters.Builder(bundleId);
	}

	public static ItunesConnectAnalyticsParameters.Builder createiTunesConnectAnalyticsBuilder() {
		return new ItunesConnectAnalyticsParameters.Builder();
	}

	/**
	 * Every lookup of the default instance goes through InitInstance, so the first call after Init
	 * processes the pending or launch Intent.
	 */
	public static FirebaseDynamicLinks getInstance() {
		FirebaseDynamicLinks fdl = FirebaseDynamicLinks.getInstance();
		InitInstance(fdl);
		return fdl;
	}

	public static FirebaseDynamicLinks getInstance(FirebaseApp app) {
		return getInstance();
	}

	public static String getPreviewLink(ShortDynamicLink shortDynamicLink) {
		return shortDynamicLink.getPreviewLink().toString();
	}

	public static String getShortLink(ShortDynamicLink shortDynamicLink) {
		return shortDynamicLink.getShortLink().toString();
	}

	public static String getUri(DynamicLink dynamicLink) {
		return dynamicLink.getUri().toString();
	}

	/**
	 * Copies each warning's message into an array in list order, so a link with no warnings gives
	 * a zero-length array.
	 */
	public static String[] getWarnings(ShortDynamicLink shortDynamicLink) {
		List<? extends ShortDynamicLink.Warning> warningList = shortDynamicLink.getWarnings();
		String warningStringList[] = new String[warningList.size()];
		for (int i = 0; i < warningList.size(); i++) {
			warningStringList[i] = warningList.get(i).getMessage();
		}
		return warningStringList;
	}

	/**
	 * Opens the URL with an ACTION_VIEW Intent started from the stored activity. A true result
	 * only means the Intent was sent, and startActivity throws if no app can handle it.
	 */
	public static boolean openURL(String url)
	{
		Uri uri = Uri.parse(url);
		if(uri == null){
			return false;
		}
		m_MainActivityRef.startActivity(new Intent(Intent.ACTION_VIEW,uri));
		return true;
	}


	public static void setAffiliateToken(ItunesConnectAnalyticsParameters.Builder builder, String affiliateToken) {
		builder.setAffiliateToken(affiliateToken); 
	}

	/**
	 * Each set...Parameters wrapper calls build() on the given parameter builder and attaches the
	 * result, so the Build overloads above are not needed first.
	 */
	public static void setAndroidParameters(DynamicLink.Builder builder, AndroidParameters.Builder androidParametersBuilder) {
		builder.setAndroidParameters(androidParametersBuilder.build());
	}

	public static void setAppStoreId(IosParameters.Builder builder, String appStoreId) {
		builder.setAppStoreId(appStoreId);
	}

	public static void setCampaign(GoogleAnalyticsParameters.Builder builder, String campaign) {
		builder.setCampaign(campaign);
	}

	public static void setCampaignToken(ItunesConnectAnalyticsParameters.Builder builder, String campaignToken) {
		builder.setCampaignToken(campaignToken);
	}

	public static void setContent(GoogleAnalyticsParameters.Builder builder, String content) {
		builder.setContent(content);
	}

	public static void setCustomScheme(IosParameters.Builder builder, String customScheme) {
		builder.setCustomScheme(customScheme);
	}

	public static void setDescription(SocialMetaTagParameters.Builder builder, String description) {
		builder.setDescription(description);
	}

	public static void setDynamicLinkDomain(Builder builder, String domain) {
		builder.setDynamicLinkDomain(domain);
	}

	/**
	 * Uri.parse does not validate, so this setter and the other URL setters attach a malformed
	 * string as given.
	 */
	public static void setFallbackUrl(AndroidParameters.Builder builder, String fallbackUrl) {
		builder.setFallbackUrl(Uri.parse(fallbackUrl));
	}

	public static void setFallbackUrl(IosParameters.Builder builder, String fallbackUrl) {
		builder.setFallbackUrl(Uri.parse(fallbackUrl));
	}

	public static void setForcedRedirectEnabled(NavigationInfoParameters.Builder builder, boolean forcedRedirectEnabled) {
		builder.setForcedRedirectEnabled(forcedRedirectEnabled);
	}

	public static void setGoogleAnalyticsParameters(DynamicLink.Builder builder, GoogleAnalyticsParameters.Builder googleAnalyticsParametersBuilder) {
		builder.setGoogleAnalyticsParameters(googleAnalyticsParametersBuilder.build());
	}

	public static void setImageUrl(SocialMetaTagParameters.Builder builder, String imageUrl) {
		builder.setImageUrl(Uri.parse(imageUrl));
	}

	public static void setIosParameters(DynamicLink.Builder builder, IosParameters.Builder iosParametersBuilder) {
		builder.setIosParameters(iosParametersBuilder.build());
	}

	public static void setIpadBundleId(IosParameters.Builder builder, String ipadBundleId) {
		builder.setIpadBundleId(ipadBundleId);
	}

	public static void setIpadFallbackUrl(IosParameters.Builder builder, String ipadFallbackUrl) {
		builder.setIpadFallbackUrl(Uri.parse(ipadFallbackUrl));
	}

	public static void setItunesConnectAnalyticsParameters(DynamicLink.Builder builder, ItunesConnectAnalyticsParameters.Builder itunesConnectAnalyticsParametersBuilder) {
		builder.setItunesConnectAnalyticsParameters(itunesConnectAnalyticsParametersBuilder.build());
	}

	public static void setLink(Builder builder, String deepLink) {
		builder.setLink(Uri.parse(deepLink));
	}
    
	public static void setMedium(GoogleAnalyticsParameters.Builder builder, String medium) {
		builder.setMedium(medium);
	}

	/**
	 * The Android minimum version is an int version code while the iOS one is a string, hence the
	 * two overloads.
	 */
	public static void setMinimumVersion(AndroidParameters.Builder builder, int minVersion) {
		builder.setMinimumVersion(minVersion);
	}

	public static void setMinimumVersion(IosParameters.Builder builder, String appVersion) {
		builder.setMinimumVersion(appVersion);
	}

	public static void setNavigationInfoParameters(DynamicLink.Builder builder, NavigationInfoParameters.Builder navigationInfoParametersBuilder) {
		builder.setNavigationInfoParameters(navigationInfoParametersBuilder.build());
	}

	public static void setProviderToken(ItunesConnectAnalyticsParameters.Builder builder, String providerToken) {
		builder.setProviderToken(providerToken);
	}

	public static void setSocialMetaTagParameters(DynamicLink.Builder builder, SocialMetaTagParameters.Builder socialMetaTagParametersBuilder) {
		builder.setSocialMetaTagParameters(socialMetaTagParametersBuilder.build());
	}

	public static void setSource(GoogleAnalyticsParameters.Builder builder, String source) {
		builder.setSource(source);
	}

	public static void setTerm(GoogleAnalyticsParameters.Builder builder, String term) {
		builder.setTerm(term);
	}

	public static void setTitle(SocialMetaTagParameters.Builder builder, String title) {
		builder.setTitle(title);
	}
}
