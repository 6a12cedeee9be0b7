package com.solsadex.game.exception;

/**
 * A fault in the game's own data.
 */
public class GameException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
