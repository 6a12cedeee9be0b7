/*
 * Holds the game's texture atlases as constants in a class with no instances. BUILDING_BUTTONS,
 * BUILDING_BUTTONS_DISABLED, CLOCK and UI_ZOOM each have a _SMALL twin whose last two numbers are
 * 48 instead of 64.
 */
package com.solsadex.game;

import com.solsadex.game.view.texture.Pack;

/**
 * The game's atlases.
 */
public final class SpecificPack {
    /**
     * This is the same object as the engine's Pack.UI_CONTROLLS, not a second atlas.
     */
    public static final Pack UI_CONTROLLS = Pack.UI_CONTROLLS;
    public static final Pack UI_CONTROLLS_SMALL = new Pack("ui_controlls_small", 5, 48, 48);
    public static final Pack UI_ZOOM = new Pack("ui_zoom", 3, 64, 64);
    public static final Pack UI_ZOOM_SMALL = new Pack("ui_zoom_small", 2, 48, 48);
    public static final Pack UI_ICONS = new Pack("ui_icons", 8, 32, 32);
    public static final Pack VICTORY = new Pack("victory", 1, 256, 128);
    public static final Pack DEFEATED = new Pack("defeated", 1, 256, 128);
    public static final Pack BUILDING_BUTTONS = new Pack("building_buttons", 4, 64, 64);
    public static final Pack BUILDING_BUTTONS_SMALL = new Pack("building_buttons_small", 4, 48, 48);
    public static final Pack BUILDING_BUTTONS_DISABLED =
            new Pack("building_buttons_disabled", 4, 64, 64);
    public static final Pack BUILDING_BUTTONS_DISABLED_SMALL =
            new Pack("building_buttons_disabled_small", 4, 48, 48);
    public static final Pack CLOCK = new Pack("clock", 8, 64, 64);
    public static final Pack CLOCK_SMALL = new Pack("clock_small", 8, 48, 48);
    /**
     * WaitIcon draws this atlas, starting at frame 0 with an AnimationModifier attached.
     */
    public static final Pack WAIT = new Pack("wait", 8, 64, 64);
    /** Our unit's frames 0-3 and the enemy's 4-7, each in UnitState order. */
    public static final Pack UNITS = new Pack("units", 8, 32, 32);
    public static final Pack DEATH = new Pack("death", 4, 32, 32);

    private SpecificPack() {
    }
}
