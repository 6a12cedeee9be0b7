/*
 * Describes a texture atlas by its asset name, frame count and the size of one frame, with shared
 * instances for the game's atlases. The size is a ConstantV2d, so callers reading it through
 * getSize cannot change it.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;

/**
 * A texture atlas: its asset name, its number of frames and the size of one frame.
 */
public class Pack {
    /**
     * Arguments are the name, the number of frames, then the frame width and height, so LIFE has 8
     * frames of 32 by 4.
     */
    public static final Pack LIFE = new Pack("life", 8, 32, 4);
    public static final Pack UI_CONTROLLS = new Pack("ui_controlls", 15, 64, 64);
    public static final Pack TOWERS = new Pack("towers", 12, 64, 64);
    public static final Pack TOWNHALLS = new Pack("townhalls", 4, 128, 128);
    public static final Pack MISSILES = new Pack("missiles", 3, 16, 16);
    public static final Pack ARROW = new Pack("arrow", 1, 16, 16);
    /**
     * The two digit atlases hold ten frames each, and FontType chooses between them.
     */
    public static final Pack NUMBERS_BIG = new Pack("numbers_big", 10, 24, 32);
    public static final Pack NUMBERS_SMALL = new Pack("numbers_small", 10, 16, 20);

    private final String name;
    private final int length;
    private final V2d size;

    public Pack(String name, int length, int width, int height) {
        this.name = name;
        this.length = length;
        this.size = new ConstantV2d(width, height);
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public V2d getSize() {
        return size;
    }
}
