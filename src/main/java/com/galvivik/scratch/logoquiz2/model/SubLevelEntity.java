/*
 * Plain data holder for one sublevel: its id, the key of its level, and int state, position and
 * order.
 */
package com.galvivik.scratch.logoquiz2.model;

public class SubLevelEntity {

    public String id;
    public String idLevelKey;
    public int state;
    public int position;
    public int order;

    public SubLevelEntity() {
    }

    public SubLevelEntity(String id, String idLevelKey, int state, int position, int order) {
        this.id = id;
        this.idLevelKey = idLevelKey;
        this.state = state;
        this.position = position;
        this.order = order;
    }
}
