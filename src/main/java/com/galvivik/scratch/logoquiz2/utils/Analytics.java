/*
 * Sends an app-view hit for a named screen to the application's shared tracker.
 */
package com.galvivik.scratch.logoquiz2.utils;

import android.app.Activity;

import com.galvivik.scratch.logoquiz2.MyApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics {

    // Sends a screen hit for the screen shown
    public static void trackScreenVisit(Activity activity, String screenName) {
        // The activity's Application must be MyApplication, otherwise this cast throws
        // ClassCastException.
        Tracker t = ((MyApplication) activity.getApplication()).getTracker(MyApplication.TrackerName.TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());
    }
}
