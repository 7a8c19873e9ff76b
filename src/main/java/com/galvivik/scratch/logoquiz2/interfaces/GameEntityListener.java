/*
 * Callback interface for handing a GameEntity to whoever asked for it.
 */
package com.galvivik.scratch.logoquiz2.interfaces;

import com.galvivik.scratch.logoquiz2.model.GameEntity;

public interface GameEntityListener {
    void onGameEntityGot(GameEntity gameEntity);
}
