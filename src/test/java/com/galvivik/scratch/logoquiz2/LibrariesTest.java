/*
 * Tests, under Robolectric, the bundled libraries the app uses. It covers when the rating overlay
 * appears and how its buttons act, and the background service that posts a return reminder and
 * reschedules itself. It also covers the cookie notice that persists until accepted, and the
 * more-apps entry that opens a store search. Elapsed time is simulated by moving launch timestamps
 * back in the default shared preferences, which these libraries read.
 */
package com.galvivik.scratch.logoquiz2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.galvivik.notificationlib.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The maker's libraries: the rate overlay, the comeback notification, the cookie notice, more apps. */
@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void theRaterShowsOnTheThirdLaunchAfterTwoDaysAndRateOpensTheStore() throws Exception {
        // The first three launches fall within the same moment, so the time condition is not met
        // and no overlay exists.
        for (int launch = 1; launch <= 3; launch++) {
            assertNull(App.launch().findViewById(R.id.lyMainRate));
        }
        // Moving the first launch two days back means the next launch, the fourth, meets both the
        // count and the time condition.
        prefs.edit().putLong("FIRST_LAUNCH", System.currentTimeMillis() - 2 * DAY).commit();
        MenuActivity menu = App.launch();
        assertTrue(menu.findViewById(R.id.lyMainRate).isShown());

        // Rating removes the overlay at once and starts a view intent for the app's store listing.
        menu.findViewById(R.id.btnRateIt).performClick();
        assertNull(menu.findViewById(R.id.lyMainRate));
        Intent store = App.next(menu);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.galvivik.scratch.logoquiz2", store.getDataString());
        // Once the user has rated, later launches no longer show the overlay.
        assertNull(App.launch().findViewById(R.id.lyMainRate));
    }

    @Test
    public void theRateButtonShowsTheRaterWhichLaterBackAndNoThanksClose() throws Exception {
        MenuActivity menu = App.launch();
        // The Rate menu entry shows the overlay whatever the launch counts, and Later closes it.
        App.click(menu.findViewById(R.id.content_frame), menu.getString(R.string.rate));
        menu.findViewById(R.id.btnRateLater).performClick();
        assertNull(menu.findViewById(R.id.lyMainRate));

        App.click(menu.findViewById(R.id.content_frame), menu.getString(R.string.rate));
        // A full down and up back-key pair closes the overlay but neither finishes the menu nor
        // records the opt-out.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(menu.findViewById(R.id.lyMainRate));
        assertFalse(menu.isFinishing());
        assertFalse(prefs.getBoolean("DONT_SHOW_AGAIN", false));

        App.click(menu.findViewById(R.id.content_frame), menu.getString(R.string.rate));
        // No thanks is the button that sets DONT_SHOW_AGAIN.
        menu.findViewById(R.id.btnRateNo).performClick();
        assertNull(menu.findViewById(R.id.lyMainRate));
        assertTrue(prefs.getBoolean("DONT_SHOW_AGAIN", false));
    }

    @Test
    public void theServiceStartedWithTheAppNotifiesOnlyAfterFiveDaysAwayAndRunsAgainIn12Hours() {
        // No activity has been launched in this test, so the start of the service comes from the
        // application starting.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // With the last launch one day ago, a service run posts no notification.
        prefs.edit().putLong(MyService.PREF_TIME_LAST_LAUNCH, System.currentTimeMillis() - DAY).commit();
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        assertEquals(0, shadowOf(notifications).size());

        // Five days away produces notification 1213, which shows the app name and push text and
        // opens the menu when tapped.
        prefs.edit().putLong(MyService.PREF_TIME_LAST_LAUNCH, System.currentTimeMillis() - 5 * DAY).commit();
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 2);
        Notification notification = shadowOf(notifications).getNotification(1213);
        assertEquals("Logo Quiz 2", shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.push_text), shadowOf(notification).getContentText());
        assertEquals(MenuActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Destroying the service schedules its next run through AlarmManager 12 hours ahead,
        // checked within 5 seconds.
        service.destroy();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + 12 * 60 * 60 * 1000L, alarm.triggerAtTime, 5000);
        assertEquals(MyService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theCookieNoticeStaysUntilAccepted() throws Exception {
        // The notice shows on a launch and again on the next until OK is clicked; after that, even
        // a fresh launch omits it, so the acceptance is stored.
        assertTrue(notice(App.launch()).isShown());
        MenuActivity menu = App.launch();
        App.click(notice(menu), "OK");
        assertNull(notice(menu));
        assertNull(notice(App.launch()));
    }

    /**
     * Looks the notice up by its view tag under the content root, giving null once it is gone.
     */
    private static View notice(MenuActivity menu) {
        return menu.findViewById(android.R.id.content).findViewWithTag("cookies_notice");
    }

    @Test
    public void moreAppsOpensTheStoreListingOfTheMakersApps() throws Exception {
        MenuActivity menu = App.launch();
        App.click(menu.findViewById(R.id.content_frame), menu.getString(R.string.more_apps));
        // More apps starts a chooser; the intent it wraps views a store search for the publisher's
        // apps.
        Intent store = App.next(menu).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:Galvivik", store.getDataString());
    }
}
