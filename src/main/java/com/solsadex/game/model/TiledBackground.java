package com.solsadex.game.model;

import com.solsadex.game.SpecificGameLevel;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;

/**
 * The map's tiles and the view on them. The offset is the map pixel at the view's lower left
 * corner; on each axis it stays between 0 and map size - visible size (0 when the map is the
 * smaller). A new visible size keeps the view's centre.
 */
public class TiledBackground {
    private final BigTile[][] tiles;
    private final V2d mapTilesSize;
    private V2d offset = new V2d();
    private V2d screenSize = new V2d();

    public TiledBackground(SpecificGameLevel level) {
        int[][] ground = level.getGround();
        tiles = new BigTile[ground.length][ground[0].length];
        for (int x = 0; x < ground.length; x++) {
            for (int y = 0; y < ground[0].length; y++) {
                tiles[x][y] = new BigTile(ground[x][y]);
            }
        }
        mapTilesSize = new ConstantV2d(ground.length, ground[0].length);
    }

    public V2d getMapTilesSize() {
        return mapTilesSize;
    }

    public V2d getMapPixelSize() {
        return V2d.mul(mapTilesSize, 32);
    }

    public BigTile getBigTile(int x, int y) {
        return tiles[x][y];
    }

    public V2d getOffset() {
        return offset;
    }

    public void addOffset(V2d move) {
        setOffset(offset.getX() + move.getX(), offset.getY() + move.getY());
    }

    /**
     * Puts the map pixel at the view's centre, as far as the map allows.
     */
    public void setCenter(V2d position) {
        setOffset(position.getX() - screenSize.getX() / 2, position.getY() - screenSize.getY() / 2);
    }

    /**
     * @param screenSize the visible map size in pixels
     */
    public void setScreenSize(V2d screenSize) {
        V2d old = this.screenSize;
        this.screenSize = screenSize;
        setOffset(offset.getX() + old.getX() / 2 - screenSize.getX() / 2,
            offset.getY() + old.getY() / 2 - screenSize.getY() / 2);
    }

    /**
     * @return whether a sprite of that size centred at the view position shows in the view
     */
    public boolean isVisible(V2d screenPos, V2d size) {
        return Math.abs(screenPos.getX() * 2 - screenSize.getX()) <= size.getX() + screenSize.getX()
            && Math.abs(screenPos.getY() * 2 - screenSize.getY()) <= size.getY() + screenSize.getY();
    }

    private void setOffset(int x, int y) {
        V2d max = V2d.sub(getMapPixelSize(), screenSize);
        offset = new V2d(Math.max(0, Math.min(x, max.getX())), Math.max(0, Math.min(y, max.getY())));
    }
}
