package com.solsadex.game.effects;

/**
 * The game's sound effects; each plays the asset named after it in lower case.
 */
public enum Sound {
    SHOT,
    DEATH;

    public String getName() {
        return name().toLowerCase();
    }
}
