package com.solsadex.game.model.ui;

import com.solsadex.game.view.texture.Pack;

/**
 * The digit atlases that numbers are drawn with.
 */
public enum FontType {
    BIG(Pack.NUMBERS_BIG),
    SMALL(Pack.NUMBERS_SMALL);

    private final Pack pack;

    FontType(Pack pack) {
        this.pack = pack;
    }

    public Pack getPack() {
        return pack;
    }
}
