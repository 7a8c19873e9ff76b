/*
 * Root of the game data tree: an array of worlds, each holding its levels.
 */
package com.galvivik.scratch.logoquiz2.model;

public class GameEntity {

    public WorldEntity[] worldEntityList;

    public GameEntity() {
    }

    public GameEntity(WorldEntity[] worldEntityList) {
        this.worldEntityList = worldEntityList;
    }
}
