package com.solsadex.game.model;

/**
 * All types of the entities in the game
 */
public enum EntityType {

    /**
     * Our units, our towers and buildings, and the enemy's units.
     */
    UNIT,
    TOWER,
    ENEMY_UNIT
}
