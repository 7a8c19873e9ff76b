/*
 * Sets up app-wide services when the process starts: it initializes Parse through UtilsMoreApps,
 * writes notification settings to the default SharedPreferences before calling SetService, and
 * lazily creates analytics trackers cached by TrackerName.
 */
package com.galvivik.scratch.logoquiz2;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galvivik.moreappslib.UtilsMoreApps;
import com.galvivik.notificationlib.SetService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MyApplication extends Application {

	public static final String ID_APP = "22";	//apk id app

	/**
	 * Synchronized so concurrent callers share one cache; the first request for a name builds a
	 * tracker from ga_trackingId, and later requests return that same instance.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = analytics.newTracker(getString(R.string.ga_trackingId));
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}

	public enum TrackerName {
		TRACKER
	}

	/* Trackers created so far, one per TrackerName */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();



	/*
	 * App creation
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		//Initialize Parse SDK
		UtilsMoreApps.initializeParse(this, ID_APP);

		//Store the notification settings in SharedPreferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Each value is rewritten on every app start through its own asynchronous apply.
		prefs.edit().putString("PREF_ClASS_TO_LAUNCH", ".MenuActivity").apply();
		prefs.edit().putString("PREF_PUSH_TEXT", getString(R.string.push_text)).apply();
		prefs.edit().putString("PREF_PUSH_TITLE", getString(R.string.app_name)).apply();

		//Set service to send notifications
		SetService.SetService(this, 2);


		//Load AsyncTask class
		try {
			// Forces the AsyncTask class to load on the thread running onCreate; any failure is
			// ignored so startup continues.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}
	}



}
