/*
 * Static aliases for the three EntityType values, compared against getType by entities and
 * EntityManager.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.model.EntityType;

public final class EntityTypeDefinitions {
    public static final EntityType UNIT = EntityType.UNIT;
    public static final EntityType TOWER = EntityType.TOWER;
    public static final EntityType ENEMY_UNIT = EntityType.ENEMY_UNIT;

    private EntityTypeDefinitions() {
    }
}
