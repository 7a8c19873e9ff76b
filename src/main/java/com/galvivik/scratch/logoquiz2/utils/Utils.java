/*
 * Static helpers shared across screens: fixed game sizes and build flags, the current selection
 * held in mutable static fields, and SharedPreferences readers for coins, ads removal and share
 * timing. It also shows fragments and dialogs, decodes asset images and totals scores.
 * calculateGameStars and gameScore go through Game's singleton and deliver their totals by
 * callback, at once when the tree is cached and otherwise from the loading task's worker thread.
 * worldScore, worldLogosCompleted and worldLogosFailed sum a single world synchronously.
 */
package com.galvivik.scratch.logoquiz2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.galvivik.scratch.logoquiz2.R;
import com.galvivik.scratch.logoquiz2.dialog.GenericDialog;
import com.galvivik.scratch.logoquiz2.fragments.MenuFragment;
import com.galvivik.scratch.logoquiz2.interfaces.GameEntityListener;
import com.galvivik.scratch.logoquiz2.interfaces.GameScoreListener;
import com.galvivik.scratch.logoquiz2.interfaces.GenericDialogListener;
import com.galvivik.scratch.logoquiz2.model.GameEntity;
import com.galvivik.scratch.logoquiz2.model.LevelEntity;
import com.galvivik.scratch.logoquiz2.model.WorldEntity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;

public class Utils {


    /**
     * 60 × 60 × 1000 milliseconds, the divisor timeToNextShare uses to turn elapsed time into
     * whole hours.
     */
    private static final int MILLIS_AN_HOUR = 3600000;

    /**
     * Game.createSystem builds worlds × levels × sublevels = 4 × 6 × 20 = 480 sublevels, each
     * needing its own logo index.
     */
    public static final int SIZE_GAME_WORLDS = 4;
    public static final int SIZE_WORLD_LEVELS = 6;
    public static final int SIZE_LEVEL_SUBLEVELS = 20;

    public static final int SCORE_FOR_SECOND = 5;

    /**
     * Static and mutable, so the selection is shared process-wide and resets to 0 whenever the
     * process starts again.
     */
    public static int WORLD_SELECTED = 0;
    public static int LEVEL_SELECTED = 0;
    public static int SUBLEVEL_SELECTED = 0;

    public static final int[] UNLOCK_WORLD_STARS = {10, 22, 34};

    public static final boolean TEST_ADS = false;

    public static final boolean DEBUG_MODE = false;
    public static final boolean TEST_PUSH = false;
    public static final boolean TEST_IN_APP = false;
    public static final boolean NO_SHOW_SPLASH = false;
    public static final boolean TEST_GAME = false;
    public static final boolean NO_WAIT_TIME_TO_SHOW_AD = false;
    public static final boolean FORCE_ADS_MODE_OFF_BANNER = false;
    public static final boolean FORCE_ADS_MODE_OFF_INTERSTITIAL = false;
    public static final boolean DEBUG_IN_APP_MODE_ON = false;

    public static final boolean AMAZON_MODE_ON = false;

    /**
     * A missing key reads as false, so ads count as not removed until the preference is written.
     */
    public static boolean isAdsRemove(Context activity) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        return preferences.getBoolean("pref_remove_ads", false);
    }

    /**
     * Returns the whole hours elapsed since the stored share time, truncated by long division;
     * 5,400,000 ms (90 minutes) gives 1. With no stored time the default 0 makes the result the
     * hours since the epoch, a large value.
     */
    public static Long timeToNextShare(Context appContext) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);

        Date date = new Date();
        Long timeNow = date.getTime();
        Long timeTo = timeNow - preferences.getLong("pref_date_share_app", 0);

        return timeTo / MILLIS_AN_HOUR;
    }

    public static void setMenuFragment(FragmentManager fragmentManager) {

        // Runs pending transactions first so findFragmentByTag also finds a menu fragment whose
        // commit has not executed yet.
        fragmentManager.executePendingTransactions();

        Fragment fragment = fragmentManager.findFragmentByTag("MenuFragment");

        // A new MenuFragment is created only when none carries the tag; otherwise the existing
        // instance is put back into content_frame. Both branches add a back-stack entry named
        // MenuFragment.
        if (fragment == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.replace(R.id.content_frame, new MenuFragment(), "MenuFragment");
            ft.addToBackStack("MenuFragment");
            ft.commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, "MenuFragment").addToBackStack("MenuFragment").commit();
        }

    }

    /**
     * Inclusive at both ends: randInt(1, 3) calls nextInt(3), which gives 0 to 2, then adds 1 for
     * 1 to 3. max below min makes the bound non-positive, and nextInt then throws.
     */
    public static int randInt(int min, int max) {

        Random rand = new Random();

        // nextInt excludes the top value so we have to add 1 to include the top value
        return rand.nextInt((max - min) + 1) + min;
    }

    public static void setGenericDialog(String text, String btn1, String btn2, GenericDialogListener genericDialogListener, FragmentManager fragmentManager) {

        GenericDialog genericDialog = new GenericDialog();
        // Not cancelable, so the back key and taps outside don't dismiss it.
        genericDialog.setCancelable(false);
        genericDialog.setDataChangedListener(text, btn1, btn2, genericDialogListener);
        genericDialog.show(fragmentManager, "dialog_fragment");
    }

    public static Drawable getAssetImage(Context context, String filename) throws IOException {

        AssetManager assets = context.getResources().getAssets();

        // Reads assets/drawable/<filename>.jpg; a missing file makes open throw IOException to the
        // caller.
        InputStream buffer = new BufferedInputStream(assets.open("drawable/" + filename + ".jpg"));

        Bitmap bitmap = BitmapFactory.decodeStream(buffer);
        buffer.close();

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static void setCoins(TextView textView, Activity activity) {
        // The coin balance shows as 0 when it was never stored.
        int coins = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getInt("pref_coins", 0);

        textView.setText(Integer.toString(coins));

    }

    /**
     * Sums stars over every level of every world. The catch swallows any exception during the
     * walk, and the listener is then not called; it is also not called when loading the game
     * fails.
     */
    public static void calculateGameStars(Context context, final GameScoreListener gameScoreListener) {
        Game.getInstance().getGameEntity(context, new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {

                try {
                    int totalGameStars = 0;

                    for (WorldEntity worldEntity : gameEntity.worldEntityList) {

                        for (LevelEntity levelEntity : worldEntity.levelEntityList) {
                            totalGameStars += levelEntity.stars;

                        }
                    }

                    gameScoreListener.onGameScoreGot(totalGameStars);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * The same walk summing score, but without a catch, so an exception propagates on whichever
     * thread delivered the entity.
     */
    public static void gameScore(Context context, final GameScoreListener gameScoreListener) {
        Game.getInstance().getGameEntity(context, new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {

                int totalGameScore = 0;

                for (WorldEntity worldEntity : gameEntity.worldEntityList) {

                    for (LevelEntity levelEntity : worldEntity.levelEntityList) {
                        totalGameScore += levelEntity.score;

                    }
                }

                gameScoreListener.onGameScoreGot(totalGameScore);

            }
        });
    }

    /**
     * Sum of score across the world's levels, which is 0 for an empty levelEntityList.
     */
    public static int worldScore(WorldEntity worldEntity) {
        int totalWorldScore = 0;

        for (LevelEntity levelEntity : worldEntity.levelEntityList) {
            totalWorldScore += levelEntity.score;
        }

        return totalWorldScore;
    }

    /**
     * Total logosCompleted across the world's levels.
     */
    public static int worldLogosCompleted(WorldEntity worldEntity) {
        int total = 0;

        for (LevelEntity levelEntity : worldEntity.levelEntityList) {
            total += levelEntity.logosCompleted;
        }

        return total;
    }

    /**
     * Total logosFailed across the world's levels.
     */
    public static int worldLogosFailed(WorldEntity worldEntity) {
        int total = 0;

        for (LevelEntity levelEntity : worldEntity.levelEntityList) {
            total += levelEntity.logosFailed;
        }

        return total;
    }


    public static boolean isItNextWeek() {
        try {
            // The long from currentTimeMillis is widened to float for the comparison, so at this
            // magnitude the check moves in steps of 131,072 ms. The ternary reduces to
            // currentTimeMillis > modifyTime.
            Float modifyTime = 1413237600000F;
            return !(System.currentTimeMillis() > modifyTime) ? false : true;
        } catch (Exception e) {
            return true;
        }
    }

    public static void setGradientBackground(View view, Activity activity, float gradientRadiusRelation) {

        // The gradient radius is the screen width times gradientRadiusRelation; width 1080 and 0.5
        // give 540 px around the view's centre (0.5f, 0.5f).
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;

        // main is listed twice, so the inner half of the radial gradient stays plain main before
        // it shades to main_dark at the edge.
        int[] colors = {activity.getResources().getColor(R.color.main), activity.getResources().getColor(R.color.main), activity.getResources().getColor(R.color.main_dark)};
        GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        g.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        g.setGradientRadius(width * gradientRadiusRelation);
        g.setGradientCenter(0.5f, 0.5f);
        view.setBackgroundDrawable(g);
    }


}
