/*
 * One-method callback interface; implementers react when onGameReseted is invoked.
 */
package com.galvivik.scratch.logoquiz2.interfaces;

public interface ResetLevelListener {
    void onGameReseted();
}
