package com.solsadex.game.model;

/**
 * All upgradeable attributes of an entity
 */
public enum EntityFactor {

    /**
     * Towers key both their upgrade costs and their per-level value arrays by these constants.
     */
    LIFE,
    DAMAGE,
    RANGE,
    FREQUENCY   
}
