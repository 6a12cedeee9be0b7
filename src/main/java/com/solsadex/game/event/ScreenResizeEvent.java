package com.solsadex.game.event;

import com.solsadex.game.util.V2d;

/**
 * Type 7. A full resize gives the screen size; a mini-map-only one gives the visible model size
 * after a zoom.
 */
public class ScreenResizeEvent extends Event {
    private final V2d size;
    private final boolean miniMapOnly;

    public ScreenResizeEvent(V2d size, boolean miniMapOnly) {
        super(7);
        this.size = size;
        this.miniMapOnly = miniMapOnly;
    }

    public V2d getSize() {
        return size;
    }

    public boolean isMiniMapOnly() {
        return miniMapOnly;
    }
}
