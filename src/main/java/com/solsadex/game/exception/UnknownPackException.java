package com.solsadex.game.exception;

/**
 * Exception for case when unknown pack is passed
 *
 */
public class UnknownPackException extends GameException {

    /**
     * Only the default constructor exists, so this exception always carries no message.
     */
    private static final long serialVersionUID = 1L;
}
