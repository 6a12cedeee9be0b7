/*
 * Our unit's prototype with one level each of LIFE and DAMAGE. EntityManager.onEntitySelected sets
 * the selection flag. tryToGo only stores a goal tile, which step then follows one tile at a time.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityFactor;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.util.V2d;

/**
 * Our unit: fights an enemy next to it, otherwise walks where it was sent. Sent onto an entity's
 * tile, it stops next to that entity.
 */
public class MyUnit extends Unit {
    private boolean selected;
    private V2d target;

    public MyUnit() {
        pack = SpecificPack.UNITS;
        textureNumber = 0;
        levelValues.put(EntityFactor.LIFE, new int[]{60});
        levelValues.put(EntityFactor.DAMAGE, new int[]{6});
    }

    @Override
    public EntityType getType() {
        return EntityTypeDefinitions.UNIT;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void tryToGo(V2d tile) {
        target = tile;
    }

    @Override
    protected void step() {
        // Attacking comes first; the goal is kept, so walking resumes once no enemy is adjacent.
        if (!attack(EntityTypeDefinitions.ENEMY_UNIT) && target != null) {
            // What stands on the goal tile decides the mode: an empty tile or this unit's own tile
            // means walking onto it with reach 0; another entity means walking next to its
            // footprint with reach 1.
            Entity there = ctx.getGameMap().getEntity(target);
            boolean moved = there == null || there == this ? walk(target, 1, 0)
                : walk(there.getPosition(), there.getSize(), 1);
            if (!moved) {
                // Arrival or no path ends the order, so no more steps are tried until tryToGo sets
                // a new goal.
                target = null;
            }
        }
    }
}
