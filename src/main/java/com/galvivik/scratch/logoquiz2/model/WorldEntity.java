/*
 * Plain data holder for one world: id, order and its levels, with the lock state kept as an int.
 */
package com.galvivik.scratch.logoquiz2.model;

public class WorldEntity {

    public String id;
    public int isBlock;
    public int order;
    public LevelEntity[] levelEntityList;

    public WorldEntity() {
    }

    public WorldEntity(String id, int isBlock, int order, LevelEntity[] levelEntityList) {
        this.id = id;
        this.isBlock = isBlock;
        this.order = order;
        this.levelEntityList = levelEntityList;
    }

    /**
     * Only 1 means locked; setBlock writes only 0 or 1.
     */
    public boolean isBlock() {
        return isBlock == 1;
    }

    public void setBlock(boolean block) {
        isBlock = block ? 1 : 0;
    }
}
