/*
 * Returns the referrer saved by InstallReferrerPlugin, or an empty string when the context is null
 * or nothing is stored.
 */
package com.solsatra.android.PackageUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class InstallReferrerUtils {
    public static String getReferrer(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("rsend_referrer", Context.MODE_PRIVATE);
            return pref.getString("referrer", "");
        }
        return "";

    }
}
