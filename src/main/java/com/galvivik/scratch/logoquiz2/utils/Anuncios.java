/*
 * Creates smart banners pinned to the bottom of a given container; both public methods call the
 * same helper, so menu and game banners behave identically.
 */
package com.galvivik.scratch.logoquiz2.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvivik.scratch.logoquiz2.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Anuncios {

    // Banner at the bottom of the menu
    public static AdView anuncio(Activity activity, View content) {
        return banner(activity, content);
    }

    // Banner at the bottom of the game
    public static AdView adGame(Activity activity, View content) {
        return banner(activity, content);
    }

    private static AdView banner(Activity activity, View content) {
        // When ads are removed no view is created and null is returned, so callers must handle a
        // null banner.
        if (Utils.isAdsRemove(activity)) {
            return null;
        }
        // content must be a ViewGroup or the cast below throws; the banner is added full-width at
        // the bottom before its ad request starts.
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(activity.getString(R.string.admob_id_banner));
        ((ViewGroup) content).addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
