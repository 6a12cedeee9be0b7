package com.solsadex.game.model.entities;

/**
 * All types of the entities in the game
 */
public enum EntityType {

    /**
     * These two constants are the only entity kinds.
     */
    UNIT,
    TOWER
}
