/*
 * Callback interface for game loading: progress updates and a completion error code.
 */
package com.galvivik.scratch.logoquiz2.interfaces;

public interface LoadGameListener {
    void onGameLoaded(Integer errorCode);

    void onProgress(int progress);
}
