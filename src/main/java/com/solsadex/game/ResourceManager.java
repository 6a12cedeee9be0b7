package com.solsadex.game;

import com.solsadex.game.model.GameResources;

/**
 * Gives entities the player's resources.
 */
public interface ResourceManager {

    GameResources getGameResources();
}
