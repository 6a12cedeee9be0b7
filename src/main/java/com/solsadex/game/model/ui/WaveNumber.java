/*
 * Adds a total wave count to the displayed number, which the base class holds as the current wave.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.V2d;

/**
 * Shows the current wave out of the level's waves.
 */
public class WaveNumber extends Number {
    private int total;

    public WaveNumber(GameContext ctx, V2d position, int current, int total, FontType fontType,
            boolean shiftable, boolean centered) {
        super(ctx, position, current, fontType, shiftable, centered);
        this.total = total;
    }

    /**
     * Updates the current wave through the base class and keeps the total here. The test reads the
     * pair as text such as 2/3.
     */
    public void setWaves(int current, int total) {
        setNumber(current);
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
