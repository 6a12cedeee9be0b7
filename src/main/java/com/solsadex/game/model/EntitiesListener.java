/*
 * EntityManager calls these on a copy of its listener list whenever an entity is created, removed,
 * selected, moved or acts.
 */
package com.solsadex.game.model;

import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public interface EntitiesListener {

    void onEntityCreated(Entity entity);

    void onEntityRemoved(Entity entity);

    void onEntitySelected(ArrayList<Entity> selectedEntities);

    /**
     * previousPosition is the tile before the step; entity.getPosition() already gives the new
     * tile.
     */
    void onEntityPositionChanged(Entity entity, V2d previousPosition);

    void onEntityAction(EntityAction action, Entity entity);
}
