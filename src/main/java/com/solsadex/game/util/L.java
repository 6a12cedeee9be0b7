package com.solsadex.game.util;

import java.util.logging.Logger;

/**
 * Log, tagged with the simple class name of the source object.
 */
public final class L {

    private L() {
    }

    public static void d(Object src, String msg) {
        logger(src).fine(msg);
    }

    public static void error(Object src, String msg, Throwable t) {
        logger(src).warning(msg + ": " + t);
    }

    private static Logger logger(Object src) {
        return Logger.getLogger(src.getClass().getSimpleName());
    }
}
