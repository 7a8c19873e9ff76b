/*
 * Shows a two-page tutorial, moved forward by one button. The first click fills in the power-up
 * descriptions with their coin costs, swaps the tutorial panels and relabels the button. The
 * second click stores pref_how_to_play_shown1 and finishes with RESULT_OK. MenuActivity reads that
 * flag to decide whether to send New Game here, and starts the game when this screen returns.
 */
package com.galvivik.scratch.logoquiz2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvivik.scratch.logoquiz2.utils.Analytics;
import com.galvivik.scratch.logoquiz2.utils.Utils;

public class HowToPlayActivity extends Activity {
	private View ly_tutorial_ref;
	private View ly_tutorial_ref2;
	private Button btnInstructions;
	/**
	 * Current tutorial page: 0 is the first panel, 1 is the second. The click handler moves
	 * through them in order.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_how_to_play);

		Utils.setGradientBackground(findViewById(R.id.drawer_layout), this,
				0.8f);
		btnInstructions = (Button) findViewById(R.id.btnInstructions);
		ly_tutorial_ref = findViewById(R.id.ly_tutorial_ref);
		ly_tutorial_ref2 = findViewById(R.id.ly_tutorial_ref2);
		Analytics.trackScreenVisit(this, "HowToPlayActivity");
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		btnInstructions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (page) {
				case 0:
					// Moves to page 1 first, so the next click takes the finish branch.
					page++;
					((TextView) findViewById(R.id.txtScratchAgain))
							.setText(getString(R.string.scratch_again_text)
									+ " (1 " + getString(R.string.coin) + ")");

					((TextView) findViewById(R.id.txtFreezerTime))
							.setText(getString(R.string.freezer_time_text)
									+ " (2 " + getString(R.string.coins) + ")");

					((TextView) findViewById(R.id.txtRemove3))
							.setText(getString(R.string.remove_three_anwsers_text)
									+ " (3 " + getString(R.string.coins) + ")");

					ly_tutorial_ref.setVisibility(View.GONE);
					ly_tutorial_ref2.setVisibility(View.VISIBLE);
					btnInstructions.setText(R.string.finish);
					break;

				case 1:
					// After this flag is set, MenuActivity.onClickNewGame skips the tutorial and
					// starts the game directly.
					sharedPreferences.edit()
							.putBoolean("pref_how_to_play_shown1", true).commit();
					Intent returnIntent = new Intent();
					returnIntent.putExtra("", 0);
					// MenuActivity starts the game for RC_HOW_TO_PLAY whatever the result code, so
					// leaving with Back also starts it.
					setResult(RESULT_OK, returnIntent);
					finish();
					break;
				}
			}
		});

	}

}
