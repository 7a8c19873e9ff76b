package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Play Games: each leaderboard keeps the last score submitted, in memory, and the board's intent carries it. */
public class Games {

    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    public static class LeaderboardsApi {

        public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
        public static final String EXTRA_SCORE = "com.google.android.gms.games.SCORE";

        private final Map<String, Long> scores = new HashMap<String, Long>();

        public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            // Keeps only the last score, in memory; Play Games sends it to its servers, which keep
            // the player's best.
            scores.put(leaderboardId, score);
        }

        public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                    .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId)
                    .putExtra(EXTRA_SCORE, scores.get(leaderboardId));
        }
    }
}
