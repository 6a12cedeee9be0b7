package com.solsadex.game.model.ui;

public interface OnClickListener {

    /**
     * @return true when the click was handled
     */
    boolean onClick();
}
