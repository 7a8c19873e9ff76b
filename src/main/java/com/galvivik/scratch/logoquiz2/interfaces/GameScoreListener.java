/*
 * Callback interface for delivering a game score as a boxed Integer.
 */
package com.galvivik.scratch.logoquiz2.interfaces;

public interface GameScoreListener {
    void onGameScoreGot(Integer score);
}
