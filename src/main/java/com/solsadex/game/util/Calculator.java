package com.solsadex.game.util;

import com.solsadex.game.view.model.SpriteModel;

/**
 * Geometry helpers. Rectangles are given by their centre and their full size.
 */
public final class Calculator {

    private Calculator() {
    }

    public static boolean contains(SpriteModel sprite, V2d point) {
        return contains(sprite.getPosition(), sprite.getRequestedSize(), point);
    }

    public static boolean contains(V2d centre, V2d size, V2d point) {
        return Math.abs(point.getX() - centre.getX()) * 2 <= size.getX()
            && Math.abs(point.getY() - centre.getY()) * 2 <= size.getY();
    }
}
