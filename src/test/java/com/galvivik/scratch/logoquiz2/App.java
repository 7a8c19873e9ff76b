package com.galvivik.scratch.logoquiz2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivik.scratch.logoquiz2.dialog.InfoLevelDialog;
import com.galvivik.scratch.logoquiz2.utils.Game;
import com.galvivik.scratch.logoquiz2.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does: from the launcher, with real and looper time advancing together. */
public class App {

    /** The activities started, so that the next launch stops those left running, and with them their timers. */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Starts the app from the launcher, as on a fresh process, and returns the menu that the splash opens. */
    public static MenuActivity launch() throws Exception {
        // Stops the activities of earlier launches so their timers do not run on; pause may throw
        // on one already stopped.
        for (ActivityController<?> started : STARTED) {
            try {
                started.pause().stop();
            } catch (RuntimeException ignored) {
                // already stopped
            }
        }
        STARTED.clear();
        // Drains the intents left over, so next() sees only the activities started from now on.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started by the last launch and not followed
        }
        // Clears the Game singleton, so the game is read back from the database as on a fresh
        // process.
        Field instance = Game.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Utils.WORLD_SELECTED = Utils.LEVEL_SELECTED = Utils.SUBLEVEL_SELECTED = 0;
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launcher);
        // The splash starts the menu once it has loaded the game.
        return start(next(splash));
    }

    /** The controller of an activity started here: to leave it and come back, or to have the system recreate it. */
    public static ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> started : STARTED) {
            if (started.get() == activity) {
                return started;
            }
        }
        // Only activities started through start() can be found.
        throw new AssertionError("not started here");
    }

    /** From the menu: new game, through how to play the first time, to the worlds. */
    public static void worlds(MenuActivity menu) throws Exception {
        click(menu.findViewById(R.id.content_frame), menu.getString(R.string.new_game));
        // Only peeked, so next(menu) can still take the intent.
        Intent howTo = shadowOf(menu).peekNextStartedActivity();
        if (howTo != null && howTo.getComponent().getClassName().equals(HowToPlayActivity.class.getName())) {
            HowToPlayActivity tutorial = start(next(menu));
            tutorial.findViewById(R.id.btnInstructions).performClick();
            tutorial.findViewById(R.id.btnInstructions).performClick();
            // Hands the tutorial's result back to the menu, as the system would on returning.
            shadowOf(menu).receiveResult(howTo, Activity.RESULT_OK, shadowOf(tutorial).getResultIntent());
        }
        pass(50);
    }

    /** The page of world (1 to 4) in the worlds pager, brought to the screen. */
    public static View worldPage(MenuActivity menu, int world) {
        ((ViewPager) menu.findViewById(R.id.pager)).setCurrentItem(world - 1, false);
        pass(50);
        Fragment worlds = menu.getSupportFragmentManager().findFragmentByTag("NewGameFragment");
        // The tag FragmentPagerAdapter gives its pages: "android:switcher:", the pager id, ":" and
        // the page position.
        return worlds.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + (world - 1)).getView();
    }

    /** From the menu: new game, then the info dialog of a level of world 1. */
    public static InfoLevelDialog openLevel(MenuActivity menu, int level) throws Exception {
        worlds(menu);
        // Ids lySubWorld1 and upward are looked up by name, so the level is counted from 1.
        int id = menu.getResources().getIdentifier("lySubWorld" + level, "id", menu.getPackageName());
        worldPage(menu, 1).findViewById(id).performClick();
        pass(50);
        return (InfoLevelDialog) menu.getSupportFragmentManager().findFragmentByTag("infoLevelDialog");
    }

    /** Plays the level from its info dialog; returns the game once its answers can be picked. */
    public static GameActivity play(MenuActivity menu, int level) throws Exception {
        openLevel(menu, level).getView().findViewById(R.id.btnPlayLevel).performClick();
        GameActivity game = start(next(menu));
        // A clickable btnResolve6 marks the answers as ready.
        waitUntil(() -> game.findViewById(R.id.btnResolve6).isClickable());
        return game;
    }

    /** The level's row in the database: logos completed, logos failed, score, stars, blocked. */
    public static int[] levelRow(String idLevel) {
        String[] row = query("SELECT logos_completed_level, logos_failed_level, score_level, stars_level, is_block_level"
                + " FROM table_level WHERE id_level = ?", idLevel).get(0).split(" ");
        int[] values = new int[row.length];
        for (int i = 0; i < row.length; i++) {
            values[i] = Integer.parseInt(row[i]);
        }
        return values;
    }

    /** The rows that a query of the game's database gives, each as its columns joined by spaces. */
    public static List<String> query(String sql, String... args) {
        List<String> rows = new ArrayList<>();
        // Flag 0 is OPEN_READWRITE, so the tests can change rows as well as read them.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("game.db").getPath(), null, 0);
             Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : " ").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** Clicks the view under root that shows the text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
        pass(50);
    }

    private static View find(View view, String text) {
        // Only shown views match; the search is depth-first and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and on to visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** Waits for the next activity that the given one starts. */
    public static Intent next(Activity from) {
        // Peeked until one appears, then taken, so each intent is handed out once.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Lets time pass, on the main looper and in the background, until the condition holds (20 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        // At most 1000 steps of 20 ms: 20 s.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            pass(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static void pass(long millis) {
        try {
            // Real sleep lets background threads work while the looper clock moves by the same
            // amount.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
