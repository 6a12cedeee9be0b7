/*
 * Sets the enemy prototype's values, one level each, and the step that Entity's scheduler runs
 * every 500 ms while the enemy lives.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityFactor;
import com.solsadex.game.model.EntityType;

/**
 * The enemy: fights a unit or building of ours next to it, otherwise walks to our nearest
 * building.
 */
public class EnemyUnit extends Unit {

    public EnemyUnit() {
        pack = SpecificPack.UNITS;
        textureNumber = 4;
        levelValues.put(EntityFactor.LIFE, new int[]{30});
        levelValues.put(EntityFactor.DAMAGE, new int[]{3});
    }

    @Override
    public EntityType getType() {
        return EntityTypeDefinitions.ENEMY_UNIT;
    }

    @Override
    protected void step() {
        if (!attack(EntityTypeDefinitions.UNIT, EntityTypeDefinitions.TOWER)) {
            // Integer.MAX_VALUE removes the range limit, so any living tower counts; with none
            // left the enemy stands still.
            Entity building = nearest(Integer.MAX_VALUE, EntityTypeDefinitions.TOWER);
            if (building != null) {
                // Reach 1 stops it next to the building's footprint, where attack's range of 1
                // reaches it. A false result is ignored, so a blocked enemy tries again on its
                // next step.
                walk(building.getPosition(), building.getSize(), 1);
            }
        }
    }
}
