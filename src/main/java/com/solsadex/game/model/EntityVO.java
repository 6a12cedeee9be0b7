package com.solsadex.game.model;

import com.solsadex.game.util.V2d;

/**
 * An entity id at a tile, as a level lists it.
 */
public class EntityVO {
    private final int entityId;
    private final V2d position;

    public EntityVO(int entityId, V2d position) {
        this.entityId = entityId;
        this.position = position;
    }

    public int getEntityId() {
        return entityId;
    }

    public V2d getPosition() {
        return position;
    }
}
