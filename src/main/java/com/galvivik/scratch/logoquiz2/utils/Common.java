/*
 * Helpers for sharing the app and for spacing out interstitial ads, using a timestamp saved in
 * default shared preferences.
 */
package com.galvivik.scratch.logoquiz2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.galvivik.scratch.logoquiz2.R;

public class Common {

    /**
     * Three minutes: 1000 ms × 60 × 3 = 180000 ms.
     */
    private static final long MILLIS_BETWEEN_ADS = 1000 * 60 * 3;

    // Shares the app: its name and its store link
    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The link is the store URL string followed directly by the package name, with no
        // separator added.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " "
                + activity.getString(R.string.market_google_url) + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    // True when the last interstitial was shown long enough ago
    public static boolean shownAd(Context context) {
        // With no saved time last is 0, so the first check passes; if saved at 100000, a check at
        // 280000 gives exactly 180000 and returns true.
        long last = PreferenceManager.getDefaultSharedPreferences(context).getLong("pref_last_ad_time", 0);
        return System.currentTimeMillis() - last >= MILLIS_BETWEEN_ADS;
    }

    public static void setLastAdShownTime(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("pref_last_ad_time", System.currentTimeMillis()).commit();
    }
}
