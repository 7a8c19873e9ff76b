/*
 * Tests, under Robolectric, the menu's screens as a user reaches them through App's helpers. It
 * covers the first-time tutorial and the worlds pager with its totals, and unlocking worlds by
 * stars or for coins, including after a relaunch and a recreation. It also covers buying ad
 * removal with coins, the share and rate entries, and a sound setting that the game screen picks
 * up. Progress is set up by writing level rows through UtilsDB, and coins by editing the
 * "pref_coins" preference, before the screens are opened.
 */
package com.galvivik.scratch.logoquiz2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvivik.scratch.logoquiz2.db.UtilsDB;
import com.galvivik.scratch.logoquiz2.model.LevelEntity;
import com.galvivik.scratch.logoquiz2.utils.Game;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu and its screens: new game, worlds, unlocking, removing ads, rate & share, settings. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Test
    public void newGameShowsHowToPlayOnlyTheFirstTimeThenTheWorlds() throws Exception {
        MenuActivity menu = App.launch();
        App.worlds(menu);
        // A fresh game has 0 of 72 stars, which is 24 levels × 3, plus the trailing space the view
        // shows, and 20 coins.
        assertEquals("0/72 ", text(menu.findViewById(R.id.txtStars)));
        assertEquals("20", text(menu.findViewById(R.id.txtCoins)));

        // Back returns to the menu fragment. A second new game then starts no tutorial activity
        // and goes straight to the pager.
        menu.onBackPressed();
        App.pass(50);
        assertTrue(menu.getSupportFragmentManager().findFragmentByTag(MenuActivity.MENU_FRAGMENT).isVisible());
        App.click(menu.findViewById(R.id.content_frame), menu.getString(R.string.new_game));
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(menu.findViewById(R.id.pager).isShown());
    }

    @Test
    public void theWorldsShowTheirFiguresAndOpenByStarsOrForCoins() throws Exception {
        MenuActivity menu = App.launch();
        // Four world-1 levels are opened with 3 + 3 + 3 + 1 = 10 stars, 18 × 3 + 7 = 61 logos and
        // 4 × 100 = 400 points, the totals asserted below.
        Game.getInstance().getGameEntity(menu, gameEntity -> {
            for (int i = 0; i < 4; i++) {
                LevelEntity level = gameEntity.worldEntityList[0].levelEntityList[i];
                level.stars = i < 3 ? 3 : 1;
                level.logosCompleted = i < 3 ? 18 : 7;
                level.score = 100;
                level.setBlock(false);
                UtilsDB.updateLevel(menu, level);
            }
        });
        App.worlds(menu);
        assertEquals("10/72 ", text(menu.findViewById(R.id.txtStars)));
        View world1 = App.worldPage(menu, 1);
        assertEquals("400", text(world1.findViewById(R.id.txtWorldScore)));
        assertEquals("61", text(world1.findViewById(R.id.txtLogosCompletedWorld)));
        // The fourth level was opened, so it has no lock icon; the fifth was not, so it keeps one.
        assertEquals(View.GONE, world1.findViewById(R.id.imgBlock4).getVisibility());
        assertTrue(world1.findViewById(R.id.imgBlock5).isShown());
        // At 10 stars, world 2 shows no lock overlay.
        assertEquals(View.GONE, App.worldPage(menu, 2).findViewById(R.id.ly_world_block).getVisibility());

        View world3 = App.worldPage(menu, 3);
        assertTrue(world3.findViewById(R.id.ly_world_block).isShown());
        // World 3 stays locked and asks for 22 stars.
        assertEquals("22", text(world3.findViewById(R.id.txtStarsNeeded)));
        world3.findViewById(R.id.btnUnlock).performClick();
        App.pass(50);
        View unlock = dialog(menu, "unlockLevelDialog");
        // With 20 coins, the unlock button stays hidden and only Get more coins is offered, which
        // opens the shop.
        assertFalse(unlock.findViewById(R.id.btnUnlockDialog).isShown());
        unlock.findViewById(R.id.btnGetMoreCoinsUnlock).performClick();
        assertEquals(ShopActivity.class.getName(), App.next(menu).getComponent().getClassName());

        // Going from 120 coins to 20 after unlocking shows that the world cost 100 coins.
        PreferenceManager.getDefaultSharedPreferences(menu).edit().putInt("pref_coins", 120).commit();
        world3.findViewById(R.id.btnUnlock).performClick();
        App.pass(50);
        dialog(menu, "unlockLevelDialog").findViewById(R.id.btnUnlockDialog).performClick();
        dialog(menu, "unlockLevelDialog").findViewById(R.id.btnGetMoreCoinsUnlock).performClick();
        App.pass(50);
        assertEquals(20, PreferenceManager.getDefaultSharedPreferences(menu).getInt("pref_coins", 0));
        assertEquals(View.GONE, world3.findViewById(R.id.ly_world_block).getVisibility());
        // A relaunch reads from the database: world 3 is still open and world 4 still locked.
        MenuActivity next = App.launch();
        App.worlds(next);
        assertEquals(View.GONE, App.worldPage(next, 3).findViewById(R.id.ly_world_block).getVisibility());
        assertTrue(App.worldPage(next, 4).findViewById(R.id.ly_world_block).isShown());

        // With world 4's unlock dialog open, a system recreation does not restore the dialog, and
        // the recreated pager still shows world 4 needing 34 stars.
        App.worldPage(next, 4).findViewById(R.id.btnUnlock).performClick();
        App.pass(50);
        MenuActivity recreated = (MenuActivity) App.controller(next).recreate().get();
        App.pass(50);
        assertNull(recreated.getSupportFragmentManager().findFragmentByTag("unlockLevelDialog"));
        View world4 = App.worldPage(recreated, 4);
        assertEquals(recreated.getString(R.string.world) + " 4", text(world4.findViewById(R.id.txtWorld)));
        assertEquals("34", text(world4.findViewById(R.id.txtStarsNeeded)));
    }

    @Test
    public void removingAdsTakes100CoinsAndTheBanners() throws Exception {
        MenuActivity menu = App.launch();
        // The banner is present on a fresh start.
        assertTrue(banner(menu));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
        App.click(menu.findViewById(R.id.content_frame), menu.getString(R.string.remove_ads));
        // 20 coins are too few, so the dialog shows its insufficient-coins panel.
        assertTrue(dialog(menu, "removeAdsDialog_fragment").findViewById(R.id.lyInsufficientCoins).isShown());
        ((android.support.v4.app.DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("removeAdsDialog_fragment")).dismiss();

        // From 130 coins, the first click spends 100 and leaves 30. The second click finishes the
        // menu and starts a new one.
        prefs.edit().putInt("pref_coins", 130).commit();
        App.click(menu.findViewById(R.id.content_frame), menu.getString(R.string.remove_ads));
        View dialog = dialog(menu, "removeAdsDialog_fragment");
        dialog.findViewById(R.id.btnGetItBrush).performClick();
        assertEquals(30, prefs.getInt("pref_coins", 0));
        dialog.findViewById(R.id.btnGetItBrush).performClick();
        assertTrue(menu.isFinishing());
        MenuActivity restarted = App.start(App.next(menu));
        // After the purchase, neither the restarted menu nor a game screen has a banner.
        assertFalse(banner(restarted));
        assertFalse(banner(App.play(restarted, 1)));
    }

    @Test
    public void rateAndShareShowsTheRaterAndSharesTheStoreLink() throws Exception {
        MenuActivity menu = App.launch();
        // The share entry starts a chooser wrapping a send intent with the app name and store
        // link. The rating entry shows the rater overlay.
        App.click(menu.findViewById(R.id.content_frame), menu.getString(R.string.rate_share));
        menu.findViewById(R.id.ly_share).performClick();
        Intent send = App.next(menu).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Logo Quiz 2 https://play.google.com/store/apps/details?id=com.galvivik.scratch.logoquiz2",
                send.getStringExtra(Intent.EXTRA_TEXT));
        menu.findViewById(R.id.ly_rating).performClick();
        assertTrue(menu.findViewById(R.id.lyMainRate).isShown());
    }

    @Test
    public void soundTurnedOffInSettingsIsReadByTheGame() throws Exception {
        MenuActivity menu = App.launch();
        App.click(menu.findViewById(R.id.content_frame), menu.getString(R.string.settings));
        // Turning sound off stores false in "pref_sound_on"; the power-ups dialog is checked along
        // the way.
        menu.findViewById(R.id.btnSound).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("pref_sound_on", true));
        App.click(menu.findViewById(R.id.content_frame), menu.getString(R.string.power_ups));
        assertTrue(dialog(menu, "powerUpsDialog").findViewById(R.id.txtFreezerTime).isShown());
        ((android.support.v4.app.DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("powerUpsDialog")).dismiss();
        menu.onBackPressed();
        App.pass(50);

        // The game's menu dialog reads the same preference and shows the sound-off icon.
        GameActivity game = App.play(menu, 1);
        game.onBackPressed();
        App.pass(50);
        ImageButton sound = (ImageButton) dialog(game, "gameMenuDialog").findViewById(R.id.btnSound);
        assertEquals(R.drawable.ic_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    /**
     * Only direct children of the content root are checked for an AdView.
     */
    private static boolean banner(android.app.Activity activity) {
        android.view.ViewGroup content = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws if no fragment has the tag, since getView is called on null.
     */
    private static View dialog(android.support.v4.app.FragmentActivity activity, String tag) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getView();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
