package com.solsadex.game.model;

/**
 * What an entity does, as told to the entities listeners.
 */
public enum EntityAction {
    ATTACK
}
