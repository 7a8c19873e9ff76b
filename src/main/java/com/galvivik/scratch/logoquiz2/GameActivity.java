/*
 * Runs one round of a logo quiz: a logo image sits under a scratch cover, six answer buttons show
 * one correct name among five decoys, and a countdown runs while the player scratches and guesses.
 * After views and ads are set up, onPostCreate fetches the selected sub-level,
 * continueSettingNewLevel lays out the round, and the staggered entry animation of the buttons
 * ends by enabling input and starting TimerTask. Coins stored in default SharedPreferences under
 * pref_coins pay for three hints: scratch again, freeze the clock and remove three answers. Each
 * round ends through levelCompleted and finishGame, while pauses go through stopTask and resumes
 * through restartTask, which continues from the shared secondsLeft counter.
 */
package com.galvivik.scratch.logoquiz2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvivik.scratch.logoquiz2.dialog.GameMenuDialog;
import com.galvivik.scratch.logoquiz2.dialog.LevelCompletedDialog;
import com.galvivik.scratch.logoquiz2.interfaces.GameEntityListener;
import com.galvivik.scratch.logoquiz2.interfaces.GenericDialogListener;
import com.galvivik.scratch.logoquiz2.model.GameEntity;
import com.galvivik.scratch.logoquiz2.model.SubLevelEntity;
import com.galvivik.scratch.logoquiz2.scratch.WScratchView;
import com.galvivik.scratch.logoquiz2.utils.Analytics;
import com.galvivik.scratch.logoquiz2.utils.Anuncios;
import com.galvivik.scratch.logoquiz2.utils.Arrays;
import com.galvivik.scratch.logoquiz2.utils.Common;
import com.galvivik.scratch.logoquiz2.utils.Game;
import com.galvivik.scratch.logoquiz2.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the GenericDialogListener for its own pop-ups; dialogShowing records which one is open
 * so the shared OK, Cancel and Quit callbacks know what to do.
 */
public class GameActivity extends FragmentActivity implements GenericDialogListener {

    /**
     * Picked from the GameEntity by the static Utils.WORLD_SELECTED, LEVEL_SELECTED and
     * SUBLEVEL_SELECTED indices; its position selects both the logo asset and the correct name in
     * Arrays.logo_names.
     */
    private SubLevelEntity subLevelSelected;

    /**
     * Values for dialogShowing; DIALOG_NULL means no generic dialog is pending, and OK then falls
     * through to restarting the timer.
     */
    private static final int DIALOG_NULL = 0;
    private static final int DIALOG_LEAVE = 101;
    private static final int DIALOG_COINS = 102;
    private static final int DIALOG_LEVEL_COMPLETED = 103;

    private TextView txtSecondsLeft;
    private TextView txtCoins;
    private ImageView imgLogo;
    private ImageView imgFrosty;
    private View btnBrush;

    private Button btnResolve1;
    private Button btnResolve2;
    private Button btnResolve3;
    private Button btnResolve4;
    private Button btnResolve5;
    private Button btnResolve6;

    private WScratchView scratchView;

    private ProgressBar prgBarScratch;
    /**
     * Null until the first round's buttons finish animating in; stopTask and onStop catch the
     * exception a null task raises.
     */
    private AsyncTask<Void, Integer, Boolean> timerTask;
    private MediaPlayer mediaPlayer;
    /**
     * Read from pref_sound_on at creation and again when the leave menu returns through its quit
     * button; activateSound plays nothing while it is false.
     */
    private boolean isSoundOn;
    /**
     * Set once the player chooses to leave; showAd and the interstitial callbacks then finish the
     * activity instead of loading another ad.
     */
    private boolean isClosing = false;
    /**
     * Stop flag polled by TimerTask on each tick and checked in its onPostExecute, so a paused or
     * finished round does not report a time-out.
     */
    private boolean isGameFinish;
    /**
     * Reset only in onCreate, so finishGame re-applies the logo drawable once per activity
     * instance.
     */
    private boolean showImageActivityLoadProtection;
    /**
     * Logo drawable of the current round; keeps its earlier value, null before any load, if
     * loading throws IOException.
     */
    private Drawable resource;
    private AsyncTask<Void, Integer, Boolean> freezerTask;
    private String currentLogoName;
    /**
     * Limits the remove-answers hint to one use per round; continueSettingNewLevel resets it.
     */
    private boolean isLessAnswersUseThisLevel;
    /**
     * Carries across onStop and onStart whether a live countdown was interrupted, so only that
     * case restarts it.
     */
    private boolean isTimerStopped;

    /**
     * Scratch threshold in percent: starts at the world's INITIAL_SCRATCH_PERCENTAGE and grows by
     * that amount with each paid brush; scratching past it locks the cover.
     */
    private int percentageScratchable;
    /**
     * Latest scratched share, truncated to int; levelCompleted turns it into the scratch score.
     */
    private int currentPercentage;
    /**
     * TimerTask decrements this before publishing each tick, so it reads one less than the number
     * on screen and ends at -1 after a full run from 10 through 0.
     */
    private int secondsLeft;

    /**
     * Reset to DIALOG_NULL after every dialog callback.
     */
    private int dialogShowing;

    public int showAdLevelCounter = 0;

    /**
     * One entry animation object per button so all six can run at once; only the sixth gets a
     * listener.
     */
    private Animation inAnimBtn1;
    private Animation inAnimBtn2;
    private Animation inAnimBtn3;
    private Animation inAnimBtn4;
    private Animation inAnimBtn5;
    private Animation inAnimBtn6;

    /**
     * Shake animations for the last seconds, one resource per button.
     */
    private Animation shakeAnimBtn1;
    private Animation shakeAnimBtn2;
    private Animation shakeAnimBtn3;
    private Animation shakeAnimBtn4;
    private Animation shakeAnimBtn5;
    private Animation shakeAnimBtn6;

    private SharedPreferences prefs;

    /**
     * Banner created by Anuncios.adGame; resumed and destroyed with the activity when present.
     */
    private AdView mAdView;
    /**
     * Stays null when ads are removed.
     */
    private InterstitialAd mInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        Utils.setGradientBackground(findViewById(R.id.ly_main), this, 0.8f);
        // prepareViews reads the coin count from prefs, so prefs must be loaded first.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prepareViews();
        prepareSounds();

        percentageScratchable = Arrays.INITIAL_SCRATCH_PERCENTAGE[Utils.WORLD_SELECTED];
        // The bar's maximum is fixed at the world's initial threshold; brush purchases raise the
        // threshold but not this maximum.
        prgBarScratch.setMax(percentageScratchable);

        Analytics.trackScreenVisit(this, "GameActivity");

        showImageActivityLoadProtection = false;

        // Starts loading the interstitial that showAd may display when the player leaves.
        setInterstitial();

        mAdView = Anuncios.adGame(this, getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // setNewLevel writes to views found in prepareViews, so it runs after onCreate has
        // finished.
        setNewLevel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    //Call when view is finished
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * Finds the views, wires the scratch callback, hides the answer buttons until animButtons
     * reveals them, loads the animations and shows the stored coin count.
     */
    public void prepareViews() {
        txtSecondsLeft = (TextView) findViewById(R.id.txtSecondsLeft);
        txtCoins = (TextView) findViewById(R.id.txtCoins);
        imgLogo = (ImageView) findViewById(R.id.imgImage);
        imgFrosty = (ImageView) findViewById(R.id.imgFrosty);
        btnBrush = findViewById(R.id.btnBrush);

        scratchView = (WScratchView) findViewById(R.id.scratch_view_element);
        scratchView.setOnScratchCallback(new WScratchView.OnScratchCallback() {

            @Override
            public void onScratch(float percentage) {
                Log.d("PERCENTAGE SCRATCH", Float.toString(percentage));
                currentPercentage = (int) percentage;
                if (percentage > percentageScratchable) {
                    scratchView.setScratchable(false);
                    btnBrush.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.brush));
                }
                prgBarScratch.setProgress(percentageScratchable - (int) percentage);
                // Not forced, so a sound already playing is not cut off and the scratch sound does
                // not restart on each report.
                activateSound(R.raw.scratch, false);
            }

            @Override
            public void onSurfaceCreated() {
                imgLogo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDetach(boolean fingerDetach) {
            }
        });

        prgBarScratch = (ProgressBar) findViewById(R.id.prgBarScratch);

        btnResolve1 = (Button) findViewById(R.id.btnResolve1);
        btnResolve1.setVisibility(View.INVISIBLE);
        btnResolve2 = (Button) findViewById(R.id.btnResolve2);
        btnResolve2.setVisibility(View.INVISIBLE);
        btnResolve3 = (Button) findViewById(R.id.btnResolve3);
        btnResolve3.setVisibility(View.INVISIBLE);
        btnResolve4 = (Button) findViewById(R.id.btnResolve4);
        btnResolve4.setVisibility(View.INVISIBLE);
        btnResolve5 = (Button) findViewById(R.id.btnResolve5);
        btnResolve5.setVisibility(View.INVISIBLE);
        btnResolve6 = (Button) findViewById(R.id.btnResolve6);
        btnResolve6.setVisibility(View.INVISIBLE);

        shakeAnimBtn1 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.seconds_out);
        shakeAnimBtn2 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.seconds_out2);
        shakeAnimBtn3 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.seconds_out3);
        shakeAnimBtn4 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.seconds_out4);
        shakeAnimBtn5 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.seconds_out5);
        shakeAnimBtn6 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.seconds_out6);

        inAnimBtn1 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.button_in);
        inAnimBtn2 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.button_in);
        inAnimBtn3 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.button_in);
        inAnimBtn4 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.button_in);
        inAnimBtn5 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.button_in);
        inAnimBtn6 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.button_in);

        // The sixth button is the last to start its entry animation, so its end is where input is
        // enabled and the countdown begins.
        inAnimBtn6.setAnimationListener(inAnimBtn6Listener);

        // Shows 0 when no coin count has been stored yet.
        String coins = Integer.toString(prefs.getInt("pref_coins", 0));
        txtCoins.setText(coins);
    }

    /**
     * Creates and loads a fresh interstitial unless ads are removed, in which case mInterstitial
     * stays null and a close request finishes directly.
     */
    private void setInterstitial() {
        if (!Utils.isAdsRemove(getApplicationContext())) {
            mInterstitial = new InterstitialAd(this);
            mInterstitial.setAdUnitId(getResources().getString(R.string.admob_id_interstitial_close));
            mInterstitial.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdClosed() {
                    // After the ad closes, either the pending exit completes or a new interstitial
                    // is built and loaded for the next showAd.
                    super.onAdClosed();
                    if (isClosing) {
                        finishActivity();
                    } else {
                        setInterstitial();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Leaving the app through the ad also completes a pending exit.
                    if (isClosing) {
                        finishActivity();
                    }
                }
            });

            mInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the interstitial only when Common.shownAd allows it and one has loaded, recording the
     * time; the exit then completes from the ad callbacks. Without an ad a pending close finishes
     * at once, and otherwise nothing happens.
     */
    public void showAd() {
        if (Common.shownAd(getApplicationContext()) && mInterstitial != null && mInterstitial.isLoaded()) {
            Common.setLastAdShownTime(getApplicationContext());
            mInterstitial.show();
        } else if (isClosing) {
            finishActivity();
        }
    }

    private void finishActivity() {
        quitActivity();
    }

    /**
     * Returns RESULT_OK to the caller with a single int extra under an empty key, then finishes.
     */
    private void quitActivity() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("", 0);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void prepareSounds() {
        // This player has no data source; the first activateSound call releases it and creates one
        // player per sound.
        mediaPlayer = new MediaPlayer();
        isSoundOn = prefs.getBoolean("pref_sound_on", true);
    }

    /**
     * Asks Game for the GameEntity and continues in the listener, which may run later; the round
     * layout is not touched until then.
     */
    public void setNewLevel() {
        Game.getInstance().getGameEntity(getApplicationContext(), new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {
                subLevelSelected = gameEntity.worldEntityList[Utils.WORLD_SELECTED].levelEntityList[Utils.LEVEL_SELECTED].subLevelEntityList[Utils.SUBLEVEL_SELECTED];
                continueSettingNewLevel();
            }
        });
    }

    private void continueSettingNewLevel() {
        txtSecondsLeft.setVisibility(View.INVISIBLE);
        setTimer(Arrays.secondsRound[Utils.WORLD_SELECTED]);
        txtSecondsLeft.setVisibility(View.VISIBLE);
        // Resets the countdown to the world's round length; TimerTask and restartTask both start
        // from this value.
        secondsLeft = Arrays.secondsRound[Utils.WORLD_SELECTED];

        percentageScratchable = Arrays.INITIAL_SCRATCH_PERCENTAGE[Utils.WORLD_SELECTED];
        // A full bar means none of the scratch allowance has been used.
        prgBarScratch.setProgress(percentageScratchable);
        // Re-enables the remove-answers hint that onClick3less disables after use.
        findViewById(R.id.btn3answers).setEnabled(true);
        scratchView.setVisibility(View.INVISIBLE);
        imgLogo.setVisibility(View.INVISIBLE);
        isGameFinish = false;
        // Input stays disabled until the sixth entry animation ends.
        validateButtons(false);
        setButtonsText();
        // Texts are set while the buttons are GONE; animButtons then shows them.
        cleanButtons();

        // Logo assets are numbered from 1 and zero-padded to three digits, so position 4 loads
        // logo_005.
        int intLogo = subLevelSelected.position + 1;
        String logo = String.format("%03d", intLogo);
        try {
            resource = Utils.getAssetImage(this, "logo_" + logo);
        } catch (IOException e) {
            e.printStackTrace();
        }
        imgLogo.setImageDrawable(resource);
        isLessAnswersUseThisLevel = false;

        scratchView.setVisibility(View.VISIBLE);
        try {
            // Failures of resetView are ignored so the round still becomes scratchable.
            scratchView.resetView();
        } catch (Exception e) {
        }
        scratchView.setScratchable(true);

        animButtons();
    }

    /**
     * Runs when the sixth button's entry animation ends: enables input and starts the countdown
     * from secondsLeft.
     */
    private void prepareNewLevelPostCounter() {

        validateButtons(true);

        //Start task
        timerTask = new TimerTask().execute();
    }

    /**
     * Reveals the buttons in order on the UI thread from a background thread that sleeps 150 ms
     * between them, so the sixth starts 750 ms after the first; an exception skips the remaining
     * buttons and only logs.
     */
    private void animButtons() {
        new Thread() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnResolve1.setVisibility(View.VISIBLE);
                            btnResolve1.startAnimation(inAnimBtn1);
                        }
                    });
                    sleep(150);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnResolve2.setVisibility(View.VISIBLE);
                            btnResolve2.startAnimation(inAnimBtn2);
                        }
                    });
                    sleep(150);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnResolve3.setVisibility(View.VISIBLE);
                            btnResolve3.startAnimation(inAnimBtn3);
                        }
                    });
                    sleep(150);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnResolve4.setVisibility(View.VISIBLE);
                            btnResolve4.startAnimation(inAnimBtn4);
                        }
                    });
                    sleep(150);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnResolve5.setVisibility(View.VISIBLE);
                            btnResolve5.startAnimation(inAnimBtn5);
                        }
                    });
                    sleep(150);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnResolve6.setVisibility(View.VISIBLE);
                            btnResolve6.startAnimation(inAnimBtn6);
                        }
                    });
                } catch (Exception e) {
                    Log.i("---", "Exception in thread");
                }
            }
        }.start();
    }

    Animation.AnimationListener inAnimBtn6Listener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            prepareNewLevelPostCounter();
        }
    };

    /**
     * Counts down from secondsLeft to 0 inclusive, one tick per second, so starting at 10 it
     * publishes 10, 9, down to 0, eleven ticks. It ends early when isGameFinish is set or the task
     * is cancelled.
     */
    private class TimerTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            for (int i = secondsLeft; i >= 0; i--) {
                if (isGameFinish || isCancelled()) {
                    break;
                }

                try {
                    secondsLeft--;
                    publishProgress(i);
                    // cancel(true) interrupts this sleep; the exception is swallowed and the next
                    // isCancelled check ends the loop.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Only a countdown that ran out while the round was live becomes a time-out loss; a
            // cancelled AsyncTask calls onCancelled instead of onPostExecute.
            if (!isGameFinish && success) {
                levelCompleted(false, true);
            }
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            try {
                if (values[0] < 4) {
                    if (values[0] == 3) {
                        startShakeAnimation();
                    }
                    activateSound(R.raw.bip, true);
                }
                setTimer(values[0]);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Pauses the countdown for 5 seconds: onPreExecute stops the timer and shows the frost
     * overlay, and onPostExecute starts a new TimerTask from the unchanged secondsLeft. finishGame
     * cancels it, which skips that restart.
     */
    private class FreezerTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            stopTask();
            activateSound(R.raw.frost, true);
            imgFrosty.setVisibility(View.VISIBLE);
            imgFrosty.startAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.fade_in));
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            restartTask();
            imgFrosty.setVisibility(View.GONE);
        }
    }

    //Common method used to change the seconds text
    public void setTimer(int currentSeconds) {
        txtSecondsLeft.setText(Integer.toString(currentSeconds));
    }

    /**
     * Each answer button ends the round at once: a label matching currentLogoName counts as
     * correct, any other as wrong.
     */
    public void onClickBtnResolve1(View v) {
        if (btnResolve1.getText().equals(currentLogoName)) {
            levelCompleted(true, false);
        } else {
            levelCompleted(false, false);
        }
    }

    public void onClickBtnResolve2(View v) {
        if (btnResolve2.getText().equals(currentLogoName)) {
            levelCompleted(true, false);
        } else {
            levelCompleted(false, false);
        }
    }

    public void onClickBtnResolve3(View v) {
        if (btnResolve3.getText().equals(currentLogoName)) {
            levelCompleted(true, false);
        } else {
            levelCompleted(false, false);
        }
    }

    public void onClickBtnResolve4(View v) {
        if (btnResolve4.getText().equals(currentLogoName)) {
            levelCompleted(true, false);
        } else {
            levelCompleted(false, false);
        }
    }

    public void onClickBtnResolve5(View v) {
        if (btnResolve5.getText().equals(currentLogoName)) {
            levelCompleted(true, false);
        } else {
            levelCompleted(false, false);
        }
    }

    public void onClickBtnResolve6(View v) {
        if (btnResolve6.getText().equals(currentLogoName)) {
            levelCompleted(true, false);
        } else {
            levelCompleted(false, false);
        }
    }

    /**
     * Costs 3 coins once per round; a second tap in the same round does nothing and charges
     * nothing. With fewer than 3 coins the timer stops and the coins dialog opens, where OK leads
     * to the shop and Cancel resumes.
     */
    public void onClick3less(View v) {
        int coins = prefs.getInt("pref_coins", 0);
        if (coins > 2) {
            if (!isLessAnswersUseThisLevel) {
                isLessAnswersUseThisLevel = true;
                findViewById(R.id.btn3answers).setEnabled(false);
                coins = coins - 3;
                // commit writes synchronously, so the new balance is stored before the hint takes
                // effect.
                prefs.edit().putInt("pref_coins", coins).commit();
                txtCoins.setText(Integer.toString(coins));
                lessAnswers(3);
            }
        } else {
            stopTask();
            dialogShowing = DIALOG_COINS;
            Utils.setGenericDialog(getString(R.string.remove_three_anwsers) + "\n(3 " + getString(R.string.coins)
                    + ")\n\n" + getString(R.string.coins_enough_new), getString(R.string.ok),
                    getString(R.string.cancel), this, getSupportFragmentManager());
        }
    }

    /**
     * Costs 2 coins with no per-round limit; the shortage case works like onClick3less.
     */
    public void onClickFreeze(View v) {
        int coins = prefs.getInt("pref_coins", 0);
        if (coins > 1) {
            coins = coins - 2;
            prefs.edit().putInt("pref_coins", coins).commit();
            txtCoins.setText(Integer.toString(coins));
            freezerTask = new FreezerTask().execute();
        } else {
            stopTask();
            dialogShowing = DIALOG_COINS;
            Utils.setGenericDialog(getString(R.string.freezer_time) + "\n(2 " + getString(R.string.coins) + ")\n\n"
                    + getString(R.string.coins_enough_new), getString(R.string.ok),
                    getString(R.string.cancel), this, getSupportFragmentManager());
        }
    }

    /**
     * Costs 1 coin and unlocks scratching for another share of the cover.
     */
    public void onClickBrush(View v) {
        int coins = prefs.getInt("pref_coins", 0);
        if (coins > 0) {
            scratchView.setScratchable(true);
            btnBrush.clearAnimation();
            coins = coins - 1;
            prefs.edit().putInt("pref_coins", coins).commit();
            txtCoins.setText(Integer.toString(coins));

            // The bar gains the current threshold before the threshold grows by the initial value.
            // With an initial value of 30 the threshold goes from 30 to 60, and a next report of
            // 35% sets the bar to 60 - 35 = 25.
            prgBarScratch.setProgress(prgBarScratch.getProgress() + percentageScratchable);
            percentageScratchable += Arrays.INITIAL_SCRATCH_PERCENTAGE[Utils.WORLD_SELECTED];
        } else {
            stopTask();
            dialogShowing = DIALOG_COINS;
            Utils.setGenericDialog(getString(R.string.scratch_again) + "\n(1 " + getString(R.string.coins) + ")\n\n"
                    + getString(R.string.coins_enough_new), getString(R.string.ok), getString(R.string.cancel),
                    this, getSupportFragmentManager());
        }
    }

    /**
     * Hides number wrong buttons chosen at random, retrying picks that land on the correct answer
     * or on a button already INVISIBLE. The loop ends because setButtonsText leaves five wrong
     * labels, more than the three removed.
     */
    private void lessAnswers(int number) {
        activateSound(R.raw.less_answers, true);
        for (int i = 0; i < number; ) {
            Random random = new Random();
            int randomiser = random.nextInt(6);
            switch (randomiser) {
                case 0:
                    if (!btnResolve1.getText().equals(currentLogoName) && btnResolve1.getVisibility() != View.INVISIBLE) {
                        i++;
                        btnResolve1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_out));
                        btnResolve1.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    if (!btnResolve2.getText().equals(currentLogoName) && btnResolve2.getVisibility() != View.INVISIBLE) {
                        i++;
                        btnResolve2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_out));
                        btnResolve2.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    if (!btnResolve3.getText().equals(currentLogoName) && btnResolve3.getVisibility() != View.INVISIBLE) {
                        i++;
                        btnResolve3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_out));
                        btnResolve3.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 3:
                    if (!btnResolve4.getText().equals(currentLogoName) && btnResolve4.getVisibility() != View.INVISIBLE) {
                        i++;
                        btnResolve4.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_out));
                        btnResolve4.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 4:
                    if (!btnResolve5.getText().equals(currentLogoName) && btnResolve5.getVisibility() != View.INVISIBLE) {
                        i++;
                        btnResolve5.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_out));
                        btnResolve5.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 5:
                    if (!btnResolve6.getText().equals(currentLogoName) && btnResolve6.getVisibility() != View.INVISIBLE) {
                        i++;
                        btnResolve6.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_out));
                        btnResolve6.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Time score = (max(secondsLeft, 0) + 2) * Utils.SCORE_FOR_SECOND; with 10 on screen
     * secondsLeft is 9, giving 11 * SCORE_FOR_SECOND, then multiplied by the world's
     * factorScoreRound when correct.
     */
    public void levelCompleted(boolean isCorrect, boolean timeOver) {
        validateButtons(false);
        imgLogo.setVisibility(View.VISIBLE);
        scratchView.setVisibility(View.INVISIBLE);
        LevelCompletedDialog levelCompletedDialog = new LevelCompletedDialog();
        int finalSeconds = secondsLeft;
        if (finalSeconds < 0) {
            finalSeconds = 0;
        }
        finalSeconds = finalSeconds + 2;
        int currentTimeScore = finalSeconds * Utils.SCORE_FOR_SECOND;
        Bundle args = new Bundle();
        if (isCorrect) {
            activateSound(R.raw.completed, true);
            args.putInt("currentTimeScore", currentTimeScore * Arrays.factorScoreRound[Utils.WORLD_SELECTED]);
            // Scratching less scores more: an initial value of 30 with 12% scratched gives 18
            // before the factor, and scratching beyond the initial value clamps to 0.
            int currentScratchScore = Arrays.INITIAL_SCRATCH_PERCENTAGE[Utils.WORLD_SELECTED] - currentPercentage;
            if (currentScratchScore < 0) {
                currentScratchScore = 0;
            }
            // The dialog receives the scores under these exact key strings, spelling included.
            args.putInt("currentScrtachScore", currentScratchScore * Arrays.factorScoreRound[Utils.WORLD_SELECTED]);
        } else {
            activateSound(R.raw.failed, true);
            args.putInt("currentTimeScore", 0);
            args.putInt("currentScrtachScore", 0);
        }
        // A time-out replaces the scores with zeros; TimerTask passes isCorrect false, so the
        // results match the wrong-answer branch.
        if (timeOver) {
            activateSound(R.raw.failed, true);
            args.putInt("currentTimeScore", 0);
            args.putInt("currentScrtachScore", 0);
        }
        args.putBoolean("time_over", timeOver);
        args.putBoolean("level_completed_right", isCorrect);
        levelCompletedDialog.setArguments(args);
        levelCompletedDialog.show(getSupportFragmentManager(), "levelCompletedDialog");
        // finishGame runs after the dialog is shown and stops the timer, freezer and animations.
        finishGame();
    }

    /**
     * Stops the round: cancels the timer, clears the shakes and hides the buttons, empties the bar
     * and shows 0 seconds. Cancelling the freezer skips its restart of the timer.
     */
    public void finishGame() {
        stopTask();
        stopShakeAnimation();
        cleanButtons();
        btnBrush.clearAnimation();
        prgBarScratch.setProgress(0);
        txtSecondsLeft.setText("0");
        if (freezerTask != null) {
            freezerTask.cancel(true);
            imgFrosty.setVisibility(View.GONE);
        }
        // Only the first finish after onCreate re-applies the drawable.
        if (!showImageActivityLoadProtection) {
            showImageActivityLoadProtection = true;
            imgLogo.setImageDrawable(resource);
        }
    }

    /**
     * GONE, unlike INVISIBLE, also frees the buttons' layout space; animButtons sets them VISIBLE
     * again.
     */
    public void cleanButtons() {
        btnResolve1.clearAnimation();
        btnResolve2.clearAnimation();
        btnResolve3.clearAnimation();
        btnResolve4.clearAnimation();
        btnResolve5.clearAnimation();
        btnResolve6.clearAnimation();
        btnResolve1.setVisibility(View.GONE);
        btnResolve2.setVisibility(View.GONE);
        btnResolve3.setVisibility(View.GONE);
        btnResolve4.setVisibility(View.GONE);
        btnResolve5.setVisibility(View.GONE);
        btnResolve6.setVisibility(View.GONE);
    }

    /**
     * Pauses or ends the countdown: cancels the task and sets isGameFinish so a tick already
     * running also stops. Before the first TimerTask exists the call throws on null and is
     * swallowed, leaving isGameFinish unchanged.
     */
    private void stopTask() {
        try {
            timerTask.cancel(true);
            isGameFinish = true;
        } catch (Exception e) {
        }
    }

    /**
     * Starts a new TimerTask that continues from secondsLeft, because an AsyncTask runs only once
     * and the cancelled one cannot be executed again.
     */
    public void restartTask() {
        isGameFinish = false;
        timerTask = new TimerTask().execute();
    }

    /**
     * Toggles click handling for the six answers and the three hint buttons together; the hint
     * buttons are looked up by id on each call.
     */
    private void validateButtons(boolean status) {
        btnResolve1.setClickable(status);
        btnResolve2.setClickable(status);
        btnResolve3.setClickable(status);
        btnResolve4.setClickable(status);
        btnResolve5.setClickable(status);
        btnResolve6.setClickable(status);
        findViewById(R.id.btnBrush).setClickable(status);
        findViewById(R.id.btnClock).setClickable(status);
        findViewById(R.id.btn3answers).setClickable(status);
    }

    /**
     * Picks six distinct decoy names that differ from the correct one, spreads them over the
     * buttons in random order, then overwrites one random button with the correct name, leaving
     * one correct and five wrong labels. logo_names needs at least seven distinct names or the
     * retry loop does not end.
     */
    private void setButtonsText() {
        btnResolve1.setBackgroundResource(R.drawable.btn_white);
        btnResolve2.setBackgroundResource(R.drawable.btn_white);
        btnResolve3.setBackgroundResource(R.drawable.btn_white);
        btnResolve4.setBackgroundResource(R.drawable.btn_white);
        btnResolve5.setBackgroundResource(R.drawable.btn_white);
        btnResolve6.setBackgroundResource(R.drawable.btn_white);
        currentLogoName = Arrays.logo_names[subLevelSelected.position];
        Random randomGenerator = new Random();
        String randomText[] = new String[6];
        for (int i = 0; i < randomText.length; i++) {
            boolean isAdded = false;
            do {
                int randomnumb = randomGenerator.nextInt(Arrays.logo_names.length);
                if (!isNameAlreadyAdded(randomText, Arrays.logo_names[randomnumb]) && !Arrays.logo_names[randomnumb].equals(currentLogoName)) {
                    randomText[i] = Arrays.logo_names[randomnumb];
                    isAdded = true;
                }
            } while (!isAdded);
        }
        // Random permutation by rejection: draws indices 0 to 5 until all six are used, giving
        // button k the k-th new index.
        int buttonNumber = 0;
        ArrayList<Integer> numbers = new ArrayList<>();
        while (numbers.size() < 6) {
            int randomizeText = (int) (Math.random() * 6);
            if (!numbers.contains(randomizeText)) {
                numbers.add(randomizeText);
                switch (buttonNumber) {
                    case 0:
                        btnResolve1.setText(randomText[randomizeText]);
                        break;
                    case 1:
                        btnResolve2.setText(randomText[randomizeText]);
                        break;
                    case 2:
                        btnResolve3.setText(randomText[randomizeText]);
                        break;
                    case 3:
                        btnResolve4.setText(randomText[randomizeText]);
                        break;
                    case 4:
                        btnResolve5.setText(randomText[randomizeText]);
                        break;
                    case 5:
                        btnResolve6.setText(randomText[randomizeText]);
                        break;
                }
                buttonNumber++;
            }
        }
        // The decoy on this button is dropped and does not appear.
        int randomizeButton = (int) (Math.random() * 6);
        switch (randomizeButton) {
            case 0:
                btnResolve1.setText(currentLogoName);
                break;
            case 1:
                btnResolve2.setText(currentLogoName);
                break;
            case 2:
                btnResolve3.setText(currentLogoName);
                break;
            case 3:
                btnResolve4.setText(currentLogoName);
                break;
            case 4:
                btnResolve5.setText(currentLogoName);
                break;
            case 5:
                btnResolve6.setText(currentLogoName);
                break;
        }
    }

    /**
     * Unfilled slots are still null while setButtonsText fills the array, so they are skipped.
     */
    private boolean isNameAlreadyAdded(String[] randomText, String name) {
        for (int i = 0; i < randomText.length; i++) {
            if (randomText[i] != null && randomText[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plays a raw resource when sound is on. A forced sound replaces whatever is playing; an
     * unforced one plays only when nothing is playing or no player exists. Each play releases the
     * old player and creates a new one, and exceptions, such as create returning null, are caught
     * and ignored.
     */
    private void activateSound(int idSound, boolean forceSound) {
        try {
            if (isSoundOn) {
                if (forceSound || mediaPlayer == null || !mediaPlayer.isPlaying()) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(GameActivity.this, idSound);
                    mediaPlayer.start();
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Only shown buttons get the shake, so answers removed by lessAnswers stay still.
     */
    public void startShakeAnimation() {
        if (btnResolve1.isShown()) {
            btnResolve1.startAnimation(shakeAnimBtn1);
        }
        if (btnResolve2.isShown()) {
            btnResolve2.startAnimation(shakeAnimBtn2);
        }
        if (btnResolve3.isShown()) {
            btnResolve3.startAnimation(shakeAnimBtn3);
        }
        if (btnResolve4.isShown()) {
            btnResolve4.startAnimation(shakeAnimBtn4);
        }
        if (btnResolve5.isShown()) {
            btnResolve5.startAnimation(shakeAnimBtn5);
        }
        if (btnResolve6.isShown()) {
            btnResolve6.startAnimation(shakeAnimBtn6);
        }
    }

    /**
     * Clears any animation on the buttons, entry ones included.
     */
    public void stopShakeAnimation() {
        btnResolve1.clearAnimation();
        btnResolve2.clearAnimation();
        btnResolve3.clearAnimation();
        btnResolve4.clearAnimation();
        btnResolve5.clearAnimation();
        btnResolve6.clearAnimation();
    }

    public void onClickBackButton(View view) {
        onBackPressed();
    }

    /**
     * Pauses the countdown and opens the non-cancelable game menu; its buttons return through the
     * GenericDialogListener callbacks below with dialogShowing set to DIALOG_LEAVE.
     */
    @Override
    public void onBackPressed() {
        stopTask();
        dialogShowing = DIALOG_LEAVE;
        GameMenuDialog gameMenuDialog = new GameMenuDialog();
        gameMenuDialog.setDataChangedListener(this);
        gameMenuDialog.setCancelable(false);
        gameMenuDialog.show(getSupportFragmentManager(), "gameMenuDialog");
    }

    @Override
    protected void onPause() {
        // activateSound checks for a null player and creates a new one on its next call.
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Notes whether a live countdown is being interrupted, then cancels it so onStart can restart
     * it from secondsLeft; a null timerTask before the first round starts is ignored.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            isTimerStopped = timerTask.getStatus() == AsyncTask.Status.RUNNING && !timerTask.isCancelled();
            timerTask.cancel(true);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Also runs on the first start, when isTimerStopped is still false and nothing restarts.
        if (isTimerStopped) {
            isTimerStopped = false;
            restartTask();
        }
    }

    /**
     * OK on the leave menu exits through showAd, OK on the coins dialog opens the shop and
     * finishes, DIALOG_LEVEL_COMPLETED quits directly, and any other state resumes the countdown.
     */
    @Override
    public void onClickGenDialogBtnOk() {
        switch (dialogShowing) {
            case DIALOG_LEAVE:
                isClosing = true;
                showAd();
                break;
            case DIALOG_COINS:
                startActivity(new Intent(getApplicationContext(), ShopActivity.class));
                finishActivity();
                break;
            case DIALOG_LEVEL_COMPLETED:
                quitActivity();
                break;
            default:
                restartTask();
        }
        dialogShowing = DIALOG_NULL;
    }

    @Override
    public void onClickGenDialogBtnCancel() {
        // Resumes the countdown that was paused when the dialog opened.
        restartTask();
        dialogShowing = DIALOG_NULL;
    }

    @Override
    public void onClickGenDialogBtnQuit() {
        // Also resumes the countdown; after the leave menu it re-reads pref_sound_on so the
        // current stored setting applies.
        restartTask();
        if (dialogShowing == DIALOG_LEAVE) {
            isSoundOn = prefs.getBoolean("pref_sound_on", true);
        }
        dialogShowing = DIALOG_NULL;
    }

    /**
     * Returns the correct answer of the current round; null before setButtonsText first runs.
     */
    public String getSubLevelname() {
        return currentLogoName;
    }

    /**
     * Same exit path as OK on the leave menu: flags the close and lets showAd either display the
     * interstitial or finish.
     */
    public void closeGameActivity() {
        isClosing = true;
        showAd();
    }

}
