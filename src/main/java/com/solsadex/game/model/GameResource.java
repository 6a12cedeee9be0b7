package com.solsadex.game.model;

/**
 * A kind of resource that the player collects and spends.
 */
public interface GameResource {
}
