/*
 * Main menu activity that swaps the menu and game fragments inside content_frame, tagged
 * MENU_FRAGMENT and NEW_GAME_FRAGMENT. New Game goes through HowToPlayActivity until its flag is
 * stored, then opens WorldsFragment. onResume stamps the last-launch time that MyService checks,
 * shows the cookies notice, and offers the rate overlay through ShowRate.tryToShowView. The ad
 * view created in onCreate is resumed and destroyed along with the activity. The first launch also
 * grants a starting balance of 20 coins.
 */
package com.galvivik.scratch.logoquiz2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galvivik.cookiesdialog.CookiesView;
import com.galvivik.notificationlib.MyService;
import com.galvivik.rateapplib.ShowRate;
import com.galvivik.scratch.logoquiz2.fragments.MenuFragment;
import com.galvivik.scratch.logoquiz2.fragments.WorldsFragment;
import com.galvivik.scratch.logoquiz2.utils.Analytics;
import com.galvivik.scratch.logoquiz2.utils.Anuncios;
import com.galvivik.scratch.logoquiz2.utils.Utils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.ArrayList;

public class MenuActivity extends FragmentActivity {
	public static final String MENU_FRAGMENT = "MenuFragment";
	private static final String NEW_GAME_FRAGMENT = "NewGameFragment";
	static final int TOAST_DELAY = 2000;

	// your turn header cell
	public static final int YOUR_HEADER_CODE = 0;
	// their turn header cell
	public static final int THEIR_HEADER_CODE = 1;
	// finished header cell
	public static final int FINISH_HEADER_CODE = 2;
	public static final int FOOTER_CODE = 3;
	public static final int SEPARATOR_CODE = 4;

	// Holds the active custom data objects.
	public ArrayList<Object> customObjectList;
	public static final String TAG = "MenuActivity";

	public boolean isDoingTurn = false;
	public boolean showRoundScreen = false;

	/**
	 * Request codes matched in onActivityResult: the game screen returns to the menu, and the
	 * tutorial leads into starting the game.
	 */
	public static final int RC_MAIN_ACTIVITY = 10001;
	public static final int RC_HOW_TO_PLAY = 10002;
	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		Utils.setGradientBackground(findViewById(R.id.drawer_layout), this,
				0.8f);
		// After recreation the fragment manager restores the fragments itself, so the menu is
		// added only on a fresh start to avoid a duplicate.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(R.id.content_frame, new MenuFragment(), MENU_FRAGMENT);
			ft.addToBackStack(MENU_FRAGMENT);
			ft.commit();
		}
		mAdView = Anuncios
				.anuncio(
						this,
						getWindow().getDecorView().findViewById(
								android.R.id.content));

		Analytics.trackScreenVisit(MenuActivity.this, "MenuActivity");

		ifItsFirstLaunch();
	}

	private void showRater() {
		ShowRate.show(this, false, getString(R.string.app_name), R.drawable.ic_launcher);
	}

	/**
	 * Check if it´s user´s first launch and set 20 coins.
	 */
	private void ifItsFirstLaunch() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// -10 marks a missing key, so any stored balance, including 0, is kept. Only a first
		// launch writes 20.
		if (pref.getInt("pref_coins", -10) == -10) {
			pref.edit().putInt("pref_coins", 20).commit();
		}
	}

	/**
	 * Returns to the menu after a game, or starts the game after the tutorial.
	 */
	@Override
	public void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		if (request == RC_MAIN_ACTIVITY) {
			Utils.setMenuFragment(getSupportFragmentManager());
			// This flag is set here when the game screen returns.
			showRoundScreen = true;
		}
		if (request == RC_HOW_TO_PLAY) {
			startGame();
		}

	}

	public void onClickShop(View view) {
		Intent i = new Intent(MenuActivity.this, ShopActivity.class);
		startActivity(i);
	}

	public void onClickRate(View view) {
		ShowRate.show(this, false, getString(R.string.app_name), R.drawable.ic_launcher);
	}

	public void onClickNewGame(View view) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		boolean isHowToPlayShown = sharedPreferences.getBoolean(
				"pref_how_to_play_shown1", false);
		// The tutorial is shown only until HowToPlayActivity stores its flag; onActivityResult
		// then calls startGame.
		if (isHowToPlayShown)
			startGame();
		else {
			Intent i = new Intent(MenuActivity.this, HowToPlayActivity.class);
			startActivityForResult(i, RC_HOW_TO_PLAY);
		}

	}

	public void startGame() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				NEW_GAME_FRAGMENT);
		// Reuses the tagged worlds fragment if it still exists; otherwise a new WorldsFragment is
		// created under the same tag.
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment, NEW_GAME_FRAGMENT)
					.addToBackStack(NEW_GAME_FRAGMENT).commit();
		} else {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new WorldsFragment(),
							NEW_GAME_FRAGMENT)
					.addToBackStack(NEW_GAME_FRAGMENT).commit();
		}
	}

	public void reloadWorlds() {
		// Runs pending commits first, so findFragmentByTag sees the current fragments before the
		// old worlds fragment is removed.
		getSupportFragmentManager().executePendingTransactions();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				NEW_GAME_FRAGMENT);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment)
					.commit();
		}
		// Removing the old instance makes startGame build a fresh WorldsFragment. The null view is
		// fine because onClickNewGame does not read it.
		onClickNewGame(null);
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				MENU_FRAGMENT);
		// Back exits only while the menu fragment is showing; from any other fragment it goes back
		// to the menu.
		if (fragment != null && fragment.isVisible()) {
			finish();
		} else {
			Utils.setMenuFragment(getSupportFragmentManager());
		}

	}

	public void showErrorMessage(TurnBasedMatch match, int statusCode,
			int stringId) {
		showWarning("Warning", getResources().getString(stringId));
	}

	public void showWarning(String title, String message) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Every resume resets the timer that MyService measures, so the five-day reminder counts
		// from the last time this screen was opened.
		prefs.edit()
				.putLong(MyService.PREF_TIME_LAST_LAUNCH,
						System.currentTimeMillis()).commit();

		// Cookies Aviso Listener
		CookiesView.showView(this);
		// Called on each resume, so ShowRate's launch count goes up once per resume.
		ShowRate.tryToShowView(this, false, getString(R.string.app_name), R.drawable.ic_launcher);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when Anuncios.anuncio returned no ad view.
		if (mAdView != null) {
			mAdView.destroy();
		}
	}
}
