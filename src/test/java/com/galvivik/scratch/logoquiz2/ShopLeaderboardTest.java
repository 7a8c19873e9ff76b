/*
 * Checks the coin shop and the leaderboard. The shop tests give the user packs only through
 * IabHelper.ownForTest, then read the coins credited from the default shared preferences and from
 * the congratulation dialogs. The leaderboard test seeds two level scores and reads the total from
 * the intent that LeaderboardActivity starts.
 */
package com.galvivik.scratch.logoquiz2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.galvivik.scratch.logoquiz2.db.UtilsDB;
import com.galvivik.scratch.logoquiz2.model.LevelEntity;
import com.galvivik.scratch.logoquiz2.utils.Game;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The shop against the unpaid billing stand-in, and the leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class ShopLeaderboardTest {

    @Test
    public void buyingIsUnpaidUntilATestMakesThePurchaseWhichCreditsExactlyItsPack() throws Exception {
        MenuActivity menu = App.launch();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
        App.click(menu.findViewById(R.id.content_frame), menu.getString(R.string.shop));
        ActivityController<ShopActivity> opening = Robolectric.buildActivity(ShopActivity.class, App.next(menu)).create();
        ShopActivity shop = opening.get();
        // Before start the shop shows its waiting layout; after resume and 50 ms the pack list
        // shows and one billing service connection is bound.
        assertTrue(shop.findViewById(R.id.lyWaitGetScans).getVisibility() == View.VISIBLE);
        opening.start().resume().visible();
        App.pass(50);
        assertTrue(shop.findViewById(R.id.lyMainGetScans).isShown());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());

        // With nothing owned the purchase fails: the toast shows the failure's message followed by
        // its code 3, and the coins stay at 20.
        App.click(shop.findViewById(R.id.lyMainGetScans), "30 coins");
        assertEquals("Billing service unavailable on device.3", ShadowToast.getTextOfLatestToast());
        assertEquals(20, prefs.getInt("pref_coins", 0));
        assertTrue(shop.findViewById(R.id.lyMainGetScans).isShown());

        // The entry labelled 180 coins buys coins_250: 20 + 180 = 200. The pack is consumed, so a
        // second click gets nothing and the coins stay at 200.
        IabHelper.ownForTest("coins_250");
        App.click(shop.findViewById(R.id.lyMainGetScans), "180 coins");
        assertEquals(200, prefs.getInt("pref_coins", 0));
        assertEquals("180", congrats(shop));
        App.click(shop.findViewById(R.id.lyMainGetScans), "180 coins");
        assertEquals(200, prefs.getInt("pref_coins", 0));
        // Destroying the shop unbinds the connection.
        opening.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void packsOwnedOnOpeningAreConsumedAndCredited() throws Exception {
        MenuActivity menu = App.launch();
        // Both packs are owned before the shop opens, so opening consumes and credits them: 20 +
        // 30 + 400 = 450.
        IabHelper.ownForTest("coins_80");
        IabHelper.ownForTest("coins_600");
        App.click(menu.findViewById(R.id.content_frame), menu.getString(R.string.shop));
        ShopActivity shop = App.start(App.next(menu));
        App.pass(50);
        assertEquals(450, PreferenceManager.getDefaultSharedPreferences(menu).getInt("pref_coins", 0));
        // findFragmentByTag returns the latest-added dialog, so the 400 dialog is read and closed
        // before the 30 one; buying 30 coins then fails because that pack was spent.
        assertEquals("400", congrats(shop));
        assertEquals("30", congrats(shop));
        App.click(shop.findViewById(R.id.lyMainGetScans), "30 coins");
        assertEquals("Billing service unavailable on device.3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLeaderboardGetsTheTotalScoreOfAllLevels() throws Exception {
        MenuActivity first = App.launch();
        // World 0 level 0 gets 150 and world 2 level 3 gets 275, so the board must receive their
        // sum, 425.
        Game.getInstance().getGameEntity(first, gameEntity -> {
            LevelEntity level = gameEntity.worldEntityList[0].levelEntityList[0];
            LevelEntity other = gameEntity.worldEntityList[2].levelEntityList[3];
            level.score = 150;
            other.score = 275;
            UtilsDB.updateLevel(first, level);
            UtilsDB.updateLevel(first, other);
        });
        MenuActivity menu = App.launch();
        App.click(menu.findViewById(R.id.content_frame), menu.getString(R.string.leaderboard));
        LeaderboardActivity board = App.start(App.next(menu));
        // Games here puts the last submitted score into the board's intent, which
        // LeaderboardActivity starts.
        Intent shown = App.next(board);
        assertEquals(menu.getString(R.string.leaderboard_id), shown.getStringExtra(Games.LeaderboardsApi.EXTRA_LEADERBOARD_ID));
        assertEquals(425L, shown.getLongExtra(Games.LeaderboardsApi.EXTRA_SCORE, 0));
        // Closing the board with RESULT_CANCELED finishes LeaderboardActivity.
        shadowOf(board).receiveResult(shown, Activity.RESULT_CANCELED, null);
        assertTrue(board.isFinishing());
    }

    /**
     * Reads the coins of the top dialog_fragment, presses its OK and checks after 50 ms that it is
     * gone.
     */
    private static String congrats(ShopActivity shop) {
        View dialog = shop.getSupportFragmentManager().findFragmentByTag("dialog_fragment").getView();
        String coins = ((TextView) dialog.findViewById(R.id.txtCoinsCongrtas)).getText().toString();
        dialog.findViewById(R.id.btnOkCongrats).performClick();
        App.pass(50);
        assertFalse(dialog.isShown());
        return coins;
    }
}
