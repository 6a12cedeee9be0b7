/*
 * Compile-time flags held in a class that cannot be instantiated.
 */
package com.solsadex.game;

/**
 * Global switches.
 */
public final class GS {
    public static final boolean DEBUG = false;
    public static final boolean SHOW_FPS = false;

    private GS() {
    }
}
