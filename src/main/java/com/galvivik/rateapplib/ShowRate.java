/*
 * Decides whether to lay a "rate this app" view over an activity's content, and handles that
 * view's buttons. tryToShowView asks launchRater, which counts each call and records the first
 * launch in the default shared preferences. The view shows once there have been at least three
 * calls, two days have passed since the first, and any one-day snooze has expired. Choosing rate
 * or no stops it for good. show keeps the inflated view in the static child field, which
 * tryToShowView uses to take it down later, and rate opens the store page.
 */
package com.galvivik.rateapplib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ShowRate {

	/**
	 * Thresholds: the third counted call, and two full days after the first one.
	 */
	private static final int LAUNCH_TO_SHOW = 3;
	private static final int DAYS_TO_SHOW = 2;
	private static final String LAUNCHER_COUNT = "LAUNCHER_COUNT";
	private static final String DONT_SHOW_AGAIN = "DONT_SHOW_AGAIN";
	private static final String FIRST_LAUNCH = "FIRST_LAUNCH";

	private static final String LAUNCH_TOMORROW = "LAUNCH_TOMORROW";
	private static final boolean testShowView = false;
	/**
	 * Holds the most recently inflated rate view. It is static, so it outlives the activity that
	 * added it.
	 */
	private static View child;
	
	
	/**
	 * Shows the rate view when the launch conditions are met, otherwise
	 * removes a previously shown one.
	 */
	public static void tryToShowView(final Activity activity, final boolean amazon, String appName, int idResource){
		// launchRater changes stored state: every call adds one to the launch count, even when the
		// view is not shown.
		if(launchRater(activity)){
			show(activity, amazon, appName, idResource);
		}else{
			// When the conditions fail, any view left over from an earlier show is taken off this
			// activity's content.
			if(child != null){
				final FrameLayout layout = (FrameLayout) activity.getWindow()
						.getDecorView().findViewById(android.R.id.content);
				layout.removeView(child);
			}
		}
	}
	
	/**
	 * Adds the rate view on top of the activity content.
	 */
	public static void show(final Activity activity, final boolean amazon, String appName, int idResource) {

			final FrameLayout layout = (FrameLayout) activity.getWindow()
					.getDecorView().findViewById(android.R.id.content);
			// Inflated with no parent, so the layout params are set explicitly on the next lines.
			child = activity.getLayoutInflater().inflate(
					R.layout.dialog_rate, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(params);
			((RateView) child.findViewById(R.id.lyMainRate)).setOptions(activity, new RateAppListener() {
				
				@Override
				public void onBackButtonClick() {
					child.setVisibility(View.GONE);
					layout.removeView(child);
				}
			});
			
			((ImageView)child.findViewById(R.id.icon)).setImageResource(idResource);
			((TextView)child.findViewById(R.id.txtScans2)).setText(appName);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			final SharedPreferences.Editor editor = prefs.edit();
			// Snoozes the view for 86,400,000 ms (one day). Because this happens on every show,
			// even a dismissed view cannot reappear through launchRater within 24 hours.
			editor.putLong(LAUNCH_TOMORROW, System.currentTimeMillis() + (1000 * 60 * 60 * 24)).apply();
			
			child.findViewById(R.id.btnRateIt).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Rate and no both set DONT_SHOW_AGAIN, which makes launchRater return false
					// from then on. Later and tapping the background only hide the view, so the
					// one-day snooze decides when it returns.
					editor.putBoolean(DONT_SHOW_AGAIN, true).commit();
					child.setVisibility(View.GONE);
					layout.removeView(child);
					rate(activity, amazon);
				}
			});
			
			child.findViewById(R.id.btnRateLater).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					child.setVisibility(View.GONE);
					layout.removeView(child);
				}
			});
			
			child.findViewById(R.id.btnRateNo).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					editor.putBoolean(DONT_SHOW_AGAIN, true).commit();
					child.setVisibility(View.GONE);
					layout.removeView(child);
				}
			});
			
			// Tapping the outer rate layout closes the view the same way as later.
			child.findViewById(R.id.lyMainRate).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					child.setVisibility(View.GONE);
					layout.removeView(child);
				}
			});

			layout.addView(child);
			// Requests focus for the newly added view.
			child.requestFocus();

	}

	private static boolean launchRater(Context mContext) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// A permanent opt-out ends the check before the counter is touched.
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
			return false;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// Get 'Launch Count'
		long launch_count = prefs.getLong(LAUNCHER_COUNT, 0);
		launch_count += 1;
		editor.putLong(LAUNCHER_COUNT, launch_count);

		// Get 'date first launch'
		Long date_firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
		// Zero means no first launch has been recorded, so this call becomes the first launch.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong(FIRST_LAUNCH, date_firstLaunch);
		}

		// Committed before the checks, so the count and first-launch time persist even when the
		// method returns false.
		editor.commit();

		// Check if lauch count is reached
		if (launch_count >= LAUNCH_TO_SHOW) {
			// Check if enough time has passed
			if (System.currentTimeMillis() >= date_firstLaunch
					+ (DAYS_TO_SHOW * (1000 * 60 * 60 * 24))) {
				// LAUNCH_TOMORROW defaults to 0, so before any show this test passes. Example: the
				// third call on day three has count 3 ≥ 3 and now ≥ first + 172,800,000, so it
				// returns true.
				Long dateMostrarManana = prefs.getLong(LAUNCH_TOMORROW, 0);
				if (System.currentTimeMillis() >= dateMostrarManana) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens the store page of the app.
	 * 
	 * @param amazon true for the Amazon store, false for Google Play
	 */
	public static void rate(Context context, boolean amazon) {
		// The URL is the store prefix string followed by this app's package name.
		String url = "";
		if (amazon) {
			url = context.getString(R.string.market_amazon_app_url)
					+ context.getPackageName();
		} else {
			url = context.getString(R.string.market_google_url)
					+ context.getPackageName();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK is set because the given context need not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
