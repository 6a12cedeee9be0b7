package com.solsadex.game.view.texture;

/**
 * The engine's own atlases.
 */
public final class GamePack {
    public static final Pack LIFE = Pack.LIFE;

    private GamePack() {
    }
}
