/*
 * Plain data holder for one level: its id, the key of its world, progress counters, score, stars,
 * order and its sublevels.
 */
package com.galvivik.scratch.logoquiz2.model;

public class LevelEntity {

    public String id;
    public String idWorldKey;
    /**
     * Lock flag stored as an int; isBlock() treats only 1 as locked, so any other value reads as
     * unlocked.
     */
    public int isBlock;
    public int logosCompleted;
    public int logosFailed;
    public int score;
    public int stars;
    public int order;
    public SubLevelEntity[] subLevelEntityList;

    public LevelEntity() {
    }

    /**
     * Here order is the last parameter, though the field is declared before the sublevel array.
     */
    public LevelEntity(String id, String idWorldKey, int isBlock, int logosCompleted, int logosFailed,
                       int score, int stars, SubLevelEntity[] subLevelEntityList, int order) {
        this.id = id;
        this.idWorldKey = idWorldKey;
        this.isBlock = isBlock;
        this.logosCompleted = logosCompleted;
        this.logosFailed = logosFailed;
        this.score = score;
        this.stars = stars;
        this.subLevelEntityList = subLevelEntityList;
        this.order = order;
    }

    public boolean isBlock() {
        return isBlock == 1;
    }

    public void setBlock(boolean block) {
        isBlock = block ? 1 : 0;
    }
}
