/*
 * Lists class names that PluginManager.initPlugins loads by reflection after the extra plugins,
 * each built with its no-argument constructor.
 */
package app.plugin;

public class CorePlugins {

    /**
     * A name not found on the classpath is only logged and skipped, and a class already registered
     * is not added again.
     */
    public static String[] corePluginClasses =
        {
            "com.solsatra.GLSocialLib.SocialPlugin",

            "com.solsatra.android.SendInfoPlugin",
            "com.solsatra.android.PackageUtils.AndroidUtilsPlugin",
            "com.solsatra.olplatform.OnlineLibsPlatformPlugin",
            "com.solsatra.android.iab.InAppBillingPlugin",
            "com.solsatra.popupslib.PopupslibPlugin",
            "com.solsatra.igp.InGamePromotionPlugin",
            "com.solsatra.android.GLUtils.controller.ControllerPointerPlugin",
            "com.solsatra.lenovogaming.LenovoGamingPlugin",

            // Firebase Plugins
            "com.solsatra.android.phantom.frameworks.Firebase.Crashlytics.CrashlyticsPlugin",
            "com.solsatra.android.phantom.frameworks.Firebase.Analytics.AnalyticsPlugin",
            "com.solsatra.android.phantom.frameworks.Firebase.App.AppPlugin",
            "com.solsatra.android.phantom.frameworks.Firebase.DynamicLinks.DynamicLinksPlugin",
        };
}
