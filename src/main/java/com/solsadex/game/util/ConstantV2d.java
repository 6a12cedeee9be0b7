package com.solsadex.game.util;

/**
 * A vector whose value cannot change after construction.
 */
public class ConstantV2d extends V2d {

    public ConstantV2d(int x, int y) {
        super(x, y);
    }

    @Override
    public void setXY(int x, int y) {
        throw new UnsupportedOperationException("constant vector");
    }
}
