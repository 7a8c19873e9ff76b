package com.galvivik.cookiesdialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Replacement for the maker's cookie-notice library: a notice over the bottom of
 * the screen, shown until the user accepts it, and never after.
 */
public class CookiesView {

    public static final String PREF_COOKIES_ACCEPTED = "PREF_COOKIES_ACCEPTED";
    public static final String TAG_NOTICE = "cookies_notice";

    public static void showView(Activity activity) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        if (prefs.getBoolean(PREF_COOKIES_ACCEPTED, false) || content.findViewWithTag(TAG_NOTICE) != null) {
            return;
        }
        final LinearLayout notice = new LinearLayout(activity);
        notice.setTag(TAG_NOTICE);
        notice.setBackgroundColor(Color.BLACK);
        notice.setGravity(Gravity.CENTER_VERTICAL);
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setText("This app uses cookies to show ads and measure its use. By using it you accept them.");
        notice.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button accept = new Button(activity);
        accept.setText("OK");
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean(PREF_COOKIES_ACCEPTED, true).commit();
                content.removeView(notice);
            }
        });
        notice.addView(accept);
        content.addView(notice, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
