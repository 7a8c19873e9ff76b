/*
 * Drives one level of the game under Robolectric. Each test opens a level with App.play from a
 * launched menu, then works the scratch cover, the answer buttons, the power-ups, the countdown or
 * the back-press menu. It checks the views, the default shared preferences and the stored row
 * LEVEL_0_0 as App.levelRow returns it. After each step that shows a dialog or posts work, the
 * tests call App.pass(ms) or App.waitUntil before the next check.
 */
package com.galvivik.scratch.logoquiz2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvivik.scratch.logoquiz2.db.UtilsDB;
import com.galvivik.scratch.logoquiz2.model.LevelEntity;
import com.galvivik.scratch.logoquiz2.utils.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Play a level: scratch, answers, power-ups, countdown, the in-game menu. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * The six answer buttons in the order answer() tries them; a logo's right answer is the button
     * whose text equals getSubLevelname().
     */
    private static final int[] ANSWERS = {R.id.btnResolve1, R.id.btnResolve2, R.id.btnResolve3,
            R.id.btnResolve4, R.id.btnResolve5, R.id.btnResolve6};

    @Test
    public void scratchingStopsAtTheWorldsLimitUntilTheBrushIsBought() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // MediaInfo(10, 0) makes every sound last 10 ms and be ready with no preparation delay, so
        // sounds end as the clock moves.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10, 0));
        // Collects the shadow of each MediaPlayer the game creates, for the END checks at the end.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        GameActivity game = App.play(App.launch(), 1);
        View cover = game.findViewById(R.id.scratch_view_element);
        View brush = game.findViewById(R.id.btnBrush);
        // Swipes across successively lower eighths of the cover (1/8, 2/8, ...) until the brush
        // button gets an animation, which the test reads as the scratch limit; if seven rows go by
        // without it, the check fails at row 8.
        for (int row = 1; brush.getAnimation() == null; row++) {
            assertTrue(row < 8);
            swipe(cover, cover.getHeight() * row / 8);
        }
        // The share logged under PERCENTAGE SCRATCH is above 25 once the limit is hit.
        assertTrue(lastScratch() > 25);
        // Counts the percentage logs so far; a swipe near the bottom edge must add none while
        // scratching is blocked.
        int scratches = ShadowLog.getLogsForTag("PERCENTAGE SCRATCH").size();
        swipe(cover, cover.getHeight() - 10);
        assertEquals(scratches, ShadowLog.getLogsForTag("PERCENTAGE SCRATCH").size());

        // The brush costs one coin: a fresh game holds 20, as the shop test also reads, and now
        // shows 19.
        brush.performClick();
        assertEquals("19", text(game, R.id.txtCoins));
        swipe(cover, cover.getHeight() - 10);
        assertTrue(lastScratch() > 0 && ShadowLog.getLogsForTag("PERCENTAGE SCRATCH").size() > scratches);
        // Several sounds have played; every player but the newest has reached END, the state a
        // MediaPlayer enters after release().
        assertTrue(players.size() > 2);
        for (ShadowMediaPlayer finished : players.subList(0, players.size() - 1)) {
            assertEquals(ShadowMediaPlayer.State.END, finished.getState());
        }
    }

    @Test
    public void rightAndWrongAnswersLandInTheLevelsRow() throws Exception {
        GameActivity game = App.play(App.launch(), 1);
        answer(game, true);
        DialogFragment dialog = completedDialog(game);
        int shown = Integer.parseInt(text(dialog.getView(), R.id.txtScoreTotal));
        assertTrue(shown > 0);
        // Columns of the level row as these tests read them: logos completed, logos failed, score,
        // stars, then a fifth that the last-logo test reads on the next level.
        assertArrayEquals(new int[]{1, 0, shown, 0, 0}, App.levelRow("LEVEL_0_0"));

        // The next button is clicked only once it shows, and the next logo is answered only once
        // the sixth answer button takes clicks again.
        App.waitUntil(() -> dialog.getView().findViewById(R.id.btnNextLevel).isShown());
        dialog.getView().findViewById(R.id.btnNextLevel).performClick();
        App.waitUntil(() -> game.findViewById(R.id.btnResolve6).isClickable());
        answer(game, false);
        // A wrong answer hides the total-score block and adds one failure, while the stored score
        // stays as it was.
        assertEquals(View.GONE, completedDialog(game).getView().findViewById(R.id.lyTotalScore).getVisibility());
        assertArrayEquals(new int[]{1, 1, shown, 0, 0}, App.levelRow("LEVEL_0_0"));
    }

    @Test
    public void theCountdownRunningOutFailsTheLogo() throws Exception {
        GameActivity game = App.play(App.launch(), 1);
        ActivityController<?> leaving = App.controller(game);
        // The game goes to the background for 1.5 s of clock, comes back, and the test then waits
        // for the countdown to end the logo.
        leaving.pause().stop();
        App.pass(1500);
        leaving.restart().resume();
        App.waitUntil(() -> game.getSupportFragmentManager().findFragmentByTag("levelCompletedDialog") != null);
        assertEquals("0", text(game, R.id.txtSecondsLeft));
        // A timed-out logo counts as one failure with no score and no stars.
        assertArrayEquals(new int[]{0, 1, 0, 0, 0}, App.levelRow("LEVEL_0_0"));
    }

    @Test
    public void powerUpsTakeTheirCoinsAndTooFewCoinsOfferTheShop() throws Exception {
        GameActivity game = App.play(App.launch(), 1);
        // The clock power-up costs two coins (20 to 18) and shows the frost image while it lasts.
        game.findViewById(R.id.btnClock).performClick();
        assertEquals("18", text(game, R.id.txtCoins));
        assertTrue(game.findViewById(R.id.imgFrosty).isShown());
        // The seconds read 100 ms in must not change over the next 2 s; after the frost image
        // goes, the counter must move again.
        App.pass(100);
        String frozen = text(game, R.id.txtSecondsLeft);
        App.pass(2000);
        assertEquals(frozen, text(game, R.id.txtSecondsLeft));
        App.waitUntil(() -> !game.findViewById(R.id.imgFrosty).isShown());
        App.waitUntil(() -> !frozen.equals(text(game, R.id.txtSecondsLeft)));

        // The three-answers power-up costs three coins (18 to 15), leaves exactly three buttons
        // visible and never hides the right one.
        game.findViewById(R.id.btn3answers).performClick();
        assertEquals("15", text(game, R.id.txtCoins));
        int left = 0;
        for (int id : ANSWERS) {
            if (game.findViewById(id).getVisibility() == View.VISIBLE) {
                left++;
            } else {
                assertFalse(text(game, id).equals(game.getSubLevelname()));
            }
        }
        assertEquals(3, left);

        // commit() writes at once, so the brush click already sees 0 coins and offers the shop
        // instead of buying.
        PreferenceManager.getDefaultSharedPreferences(game).edit().putInt("pref_coins", 0).commit();
        game.findViewById(R.id.btnBrush).performClick();
        App.pass(50);
        DialogFragment offer = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
        offer.getView().findViewById(R.id.btn2Ok).performClick();
        assertEquals(ShopActivity.class.getName(), App.next(game).getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void theLastLogoGivesTheStarsOpensTheNextLevelAndClosesTheGame() throws Exception {
        MenuActivity menu = App.launch();
        // Seeds the level with 17 right and 2 failed logos, so the right answer below is the 20th
        // logo played, the one the test treats as the last.
        Game.getInstance().getGameEntity(menu, gameEntity -> {
            LevelEntity level = gameEntity.worldEntityList[0].levelEntityList[0];
            level.logosCompleted = 17;
            level.logosFailed = 2;
            UtilsDB.updateLevel(menu, level);
        });
        GameActivity game = App.play(menu, 1);
        answer(game, true);
        DialogFragment dialog = completedDialog(game);
        int[] row = App.levelRow("LEVEL_0_0");
        // 17 + 1 = 18 completed gives three stars in the fourth column.
        assertEquals(18, row[0]);
        assertEquals(3, row[3]);
        assertEquals(0, App.levelRow("LEVEL_0_1")[4]);
        assertEquals(menu.getString(R.string.finish), text(dialog.getView(), R.id.btnNextLevel));

        App.waitUntil(() -> dialog.getView().findViewById(R.id.btnNextLevel).isShown());
        dialog.getView().findViewById(R.id.btnNextLevel).performClick();
        App.pass(50);
        assertTrue(game.isFinishing());
    }

    @Test
    public void theGameMenuTurnsTheSoundOffAndLeavesTheGameForTheWorlds() throws Exception {
        MenuActivity worlds = App.launch();
        GameActivity game = App.play(worlds, 1);
        // Back opens the in-game menu dialog instead of leaving the game.
        game.onBackPressed();
        App.pass(50);
        DialogFragment menu = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("gameMenuDialog");
        // The sound button stores pref_sound_on as false; the quit icon only closes the menu, so
        // the game is not finishing.
        menu.getView().findViewById(R.id.btnSound).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game);
        assertFalse(prefs.getBoolean("pref_sound_on", true));
        menu.getView().findViewById(R.id.imgQuit).performClick();
        App.pass(50);
        assertFalse(game.isFinishing());

        // The menu button leaves with RESULT_OK, and the menu's worlds pager is shown.
        game.onBackPressed();
        App.pass(50);
        ((DialogFragment) game.getSupportFragmentManager().findFragmentByTag("gameMenuDialog")).getView()
                .findViewById(R.id.btnMenu).performClick();
        assertTrue(game.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(game).getResultCode());
        assertTrue(worlds.findViewById(R.id.pager).isShown());
    }

    /**
     * Lets 50 ms pass so the dialog is added, then finds it by tag; null if the logo has not
     * ended.
     */
    private static DialogFragment completedDialog(GameActivity game) {
        App.pass(50);
        return (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("levelCompletedDialog");
    }

    /**
     * Clicks the first button whose text matches the logo's name when right is true, or the first
     * that does not when false; clicks nothing if no button fits.
     */
    private static void answer(GameActivity game, boolean right) {
        for (int id : ANSWERS) {
            Button button = (Button) game.findViewById(id);
            if (button.getText().toString().equals(game.getSubLevelname()) == right) {
                button.performClick();
                return;
            }
        }
    }

    /**
     * Parses the newest PERCENTAGE SCRATCH log as a float; with no such log, logs.get(-1) throws.
     */
    private static float lastScratch() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PERCENTAGE SCRATCH");
        return Float.parseFloat(logs.get(logs.size() - 1).msg);
    }

    /**
     * parent must be a View or a GameActivity; any other object fails the cast, as does a view
     * that is not a TextView.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((GameActivity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * A horizontal stroke at height y from the left edge to the full width, all three events
     * stamped with the same time, then 20 ms for the view to react.
     */
    private static void swipe(View view, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
        App.pass(20);
    }
}
