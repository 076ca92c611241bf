/*
 * Lists plugin class names that PluginManager.initPlugins loads before the core list.
 */
package app.plugin;

public class ExtraPlugins {

    /**
     * These register first, so they receive each dispatched event and activity result ahead of all
     * core plugins; within the array, order is dispatch order. A class that does not implement
     * Plugin is instantiated but never registered.
     */
    public static String[] extraPluginClasses =
        {
            "com.solsatra.pushnotification.PushNotificationPlugin",
            "com.solsatra.android.PackageUtils.VirtualKeyboardPlugin",
            "com.solsatra.android.GLUtils.controller.HidControllerPlugin",
            "com.solsatra.android.PackageUtils.GoogleAnalyticsTrackerPlugin",
            "com.solsatra.android.PackageUtils.LocationPlugin",
            "com.solsatra.android.PackageUtils.LogoViewPlugin",
            "com.solsatra.android.GLUtils.TrackingPlugin",
            "com.solsatra.android.PackageUtils.AppDetectionPlugin",
            "com.solsatra.android.PackageUtils.PermissionPlugin",
            "com.solsatra.android.PackageUtils.ClipboardPlugin",
            "com.solsatra.android.PackageUtils.AudioListenerPlugin",
            "com.solsatra.android.PackageUtils.QALogsPlugin",
            "com.solsatra.android.PackageUtils.GoogleAdIdPlugin",
            "com.solsatra.android.PackageUtils.AdBlockerPlugin",
            "com.solsatra.android.PackageUtils.InstallReferrerPlugin",
            "com.solsatra.android.PackageUtils.GooglePlayGamesPlugin",
        };
}
