package com.galvivik.moreappslib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the maker's cross-promotion library: its Parse backend can't be had,
 * so "more apps" opens the store's listing of the maker's apps.
 */
public class UtilsMoreApps {

    public static final String MORE_APPS_URL = "market://search?q=pub:Galvivik";

    public static void initializeParse(Application application, String idApp) {
    }

    public static void launchMoreApps(Activity activity, String idApp, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_APPS_URL));
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
