/*
 * Fetches the install referrer once and stores it in the private SharedPreferences file
 * rsend_referrer under the key referrer, where InstallReferrerUtils reads it. onPluginStart saves
 * the activity in a static field and skips the fetch if the stored value already contains
 * utm_source. Otherwise it opens an InstallReferrerClient connection, and the result arrives
 * asynchronously in the setup callback. For the OK code, the callback parses the value with
 * parseReferrer, writes it and ends the connection. A null or failed fetch ends the connection
 * without writing.
 */
package com.solsatra.android.PackageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.view.ViewGroup;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import app.plugin.Plugin;

import java.net.URI;

public class InstallReferrerPlugin implements Plugin
{


    private static Activity activity = null;
    /**
     * Replaced by each startReferrerConnection; the callback reads this field rather than a local
     * copy.
     */
    InstallReferrerClient referrerClient;


    /**
     * Returns the text after "referrer=" in the URI query. If that gives nothing but the string
     * mentions utm_source, it returns the whole string; otherwise it returns "", and null also
     * gives "".
     */
    private String parseReferrer(String referrer) {
        if (referrer == null) {
            return "";
        }

        String results = "";
        try {
            URI uri = new URI(referrer);
            // Example: "/x?a=1&referrer=utm_source=y" splits into "a=1&" and "utm_source=y". A
            // string with no ? has a null query, and the exception leaves results empty.
            results = uri.getQuery().split("referrer=")[1];
        } catch (Exception exception) {
        }

        // Example: a plain "utm_source=a&utm_medium=b" yields nothing above and is kept whole
        // here.
        if (results.equals("") && (referrer.contains("utm_source") || (referrer.indexOf("utm_source") > -1))) {
            results = referrer;
        }

        return results;
    }


    private void endReferrerConnection()
    {
        try
        {
            referrerClient.endConnection();
        }
        catch (Exception e) {}
    }

    private void startReferrerConnection()
    {
        // Needs the activity set by onPluginStart.
        referrerClient = InstallReferrerClient.newBuilder(activity.getApplicationContext()).build();

        referrerClient.startConnection(new InstallReferrerStateListener()
        {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode)
            {
                // Only OK is handled; for any other code nothing is stored.
                switch (responseCode) {
                    case InstallReferrerResponse.OK:
                        ReferrerDetails response = null;
                        try {
                            response = referrerClient.getInstallReferrer();

                            if (response == null) {
                                endReferrerConnection();
                                break;
                            }
                        } catch (RemoteException e) {
                            endReferrerConnection();
                            break;
                        }

                        String referrerString = response.getInstallReferrer();
                        String parsedReferrer = parseReferrer(referrerString);

                        // Same file and key that InstallReferrerUtils.getReferrer reads.
                        SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("rsend_referrer", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();

                        // An empty result is stored as "". A stored value without utm_source makes
                        // the next start fetch again.
                        if (parsedReferrer != null && parsedReferrer != "") {
                            editor.putString("referrer", parsedReferrer);
                        } else {
                            editor.putString("referrer", "");
                        }
                        // commit writes synchronously before the connection is ended.
                        editor.commit();

                        endReferrerConnection();
                        break;
                }

            }

            @Override
            public void onInstallReferrerServiceDisconnected() {}

        });
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onPluginStart(Activity activity, ViewGroup viewGroup) {
        InstallReferrerPlugin.activity = activity;

        // Check if we already found the Referrer
        String referrer = InstallReferrerUtils.getReferrer(activity.getApplicationContext());
        if (referrer != "" && referrer.contains("utm_source")) {
            // Already stored, so no need to try again
            return;
        }

        try {
            // Any exception from building or starting the client is ignored, so the referrer stays
            // unstored until a later start.
            startReferrerConnection();
        } catch (Exception exception) {
        }
    }

    @Override
    public void onPostNativePause() {}
    @Override
    public void onPostNativeResume() {}
    @Override
    public void onPreNativePause() {}
    @Override
    public void onPreNativeResume() {}
}
