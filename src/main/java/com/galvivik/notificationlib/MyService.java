/*
 * Posts a reminder notification when the app has gone at least five days without a recorded
 * launch, and then keeps rechecking on its own. Each start reads the last-launch time from the
 * default shared preferences. If enough time has passed it posts the notification and then stops
 * itself. onDestroy sets an alarm that starts the service again 12 hours later, so every run
 * schedules the next one. MenuActivity.onResume writes the same last-launch key, so any use of the
 * app pushes the next notification back.
 */
package com.galvivik.notificationlib;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.concurrent.TimeUnit;

public class MyService extends Service {

	/**
	 * Preference keys that the host app writes: the activity suffix to open, the notification text
	 * and title, and the last-launch time in epoch millis.
	 */
	public static final String PREF_CLASS_TO_LAUNCH = "PREF_ClASS_TO_LAUNCH";
	public static final String PREF_PUSH_TITLE = "PREF_PUSH_TITLE";
	public static final String PREF_PUSH_TEXT = "PREF_PUSH_TEXT";
	public static final String PREF_TIME_LAST_LAUNCH = "PREF_TIME_LAST_LAUNCH";
	/**
	 * When true, the notification posts on every check and the five-day rule is skipped.
	 */
	private static boolean TEST_PUSH = false;

	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		// The check runs synchronously before stopSelf, so all the work is done in this one call.
		tryToFireNotification();
		stopSelf();
		// START_NOT_STICKY keeps the system from restarting the service after it is killed; the
		// alarm set in onDestroy handles the next run instead.
		return Service.START_NOT_STICKY;
	}

	private void tryToFireNotification() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// If the key is missing, the default is the current time, so the elapsed time is zero and
		// no notification is posted.
		long timeLastLaunch = prefs.getLong(PREF_TIME_LAST_LAUNCH,
				System.currentTimeMillis());
		long millisSinceLastLaunch = System.currentTimeMillis() - timeLastLaunch;
		// convert truncates: 6 days gives 518,400,000 ms and days = 6, so it fires; 4.9 days gives
		// 4, so it does not.
		int days = (int) TimeUnit.DAYS.convert(millisSinceLastLaunch,
				TimeUnit.MILLISECONDS);
		 if(!TEST_PUSH){
			if (days >= 5)
				fireNotification();
		 }else
			 fireNotification();
	}

	/**
	 * Metodo principal para enviar la notificacion
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void fireNotification() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// The launch time is stamped before posting, so the next check waits another five days
		// even if the user ignores the notification.
		prefs.edit().putLong(PREF_TIME_LAST_LAUNCH, System.currentTimeMillis()).commit();
		
		// Open the app
		Intent notificationIntent = new Intent();
		String mPackage = getApplicationContext().getPackageName();
		
		String pushText = prefs.getString(PREF_PUSH_TEXT, "Hi, there!");
		String pushTitle = prefs.getString(PREF_PUSH_TITLE, "Hi, there!");
		String className = prefs.getString(PREF_CLASS_TO_LAUNCH, ".MenuActivity");
		
		// The stored class name is appended to the package name, so the default ".MenuActivity" in
		// package p resolves to "p.MenuActivity".
		notificationIntent.setComponent(new ComponentName(mPackage, mPackage+className));
		
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this intent, so the
		// notification carries the latest target.
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		

		// Below this API level nothing is posted, although the launch time was already updated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			NotificationManager nm = (NotificationManager) getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(getApplicationContext());
			builder.setDefaults(Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE
					| Notification.DEFAULT_LIGHTS);
			builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.notify)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notify))
				.setTicker(pushText)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setContentText(pushText)
				.setContentTitle(pushTitle);
			Notification notification = builder.build();
			// A fixed id makes each new notification replace the previous one instead of stacking.
			nm.notify(1213, notification);
		}
		
	}

	@Override
	public IBinder onBind(Intent i) {
		// Returning null means the service is only started and never bound.
		return null;
	}

	@Override
	public void onDestroy() {
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// 1000*60*60*12 = 43,200,000 ms, which fits in an int. The PendingIntent has the same
		// request code and intent each time, so setting it again replaces the pending alarm rather
		// than adding a second one.
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ (1000 * 60 * 60 * 12), PendingIntent.getService(this, 0,
				new Intent(this, MyService.class), 0)); // 12 hours
	}

}
