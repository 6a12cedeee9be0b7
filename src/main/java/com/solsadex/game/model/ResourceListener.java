/*
 * Receives a resource kind with its amount after each set or change.
 */
package com.solsadex.game.model;

public interface ResourceListener {

    void onResourceChanged(GameResource type, int newValue);
}
