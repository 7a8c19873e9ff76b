/*
 * Submits the player's score and shows the leaderboard, using the BaseGameActivity sign-in flow.
 * After sign-in succeeds, it fetches the score through Utils.gameScore, submits it and opens the
 * leaderboard screen with request code 15100. The activity sets no content view and finishes when
 * sign-in fails or when the leaderboard screen returns.
 */
package com.galvivik.scratch.logoquiz2;

import android.content.Intent;
import android.os.Bundle;

import com.galvivik.scratch.logoquiz2.interfaces.GameScoreListener;
import com.galvivik.scratch.logoquiz2.utils.Analytics;
import com.galvivik.scratch.logoquiz2.utils.Utils;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

public class LeaderboardActivity extends BaseGameActivity {

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		Analytics.trackScreenVisit(this, "LeaderboardActivity");
	}
	
	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// 15100 matches the request code used in onSignInSucceeded, so closing the leaderboard
		// also closes this activity.
		if (request == 15100) {
			finish();
		}
	}
	
	@Override
	public void onSignInFailed() {
		finish();
		
	}

	@Override
	public void onSignInSucceeded() {
		
		Utils.gameScore(getApplicationContext(), new GameScoreListener() {
			
			@Override
			public void onGameScoreGot(Integer score) {
				// Both the submit and the leaderboard screen run inside the score callback, so the
				// score is submitted before the leaderboard opens.
				Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_id),
						score.intValue());
				startActivityForResult(
						Games.Leaderboards.getLeaderboardIntent(
								getApiClient(),
								getString(R.string.leaderboard_id)), 15100);
			}
		});
	}
	
}
