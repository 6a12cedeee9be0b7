package com.solsadex.game.model;

import com.solsadex.game.TerrainTypeDefinitions;

/**
 * One 32-pixel map tile: its ground type from the level and what that makes it.
 */
public class BigTile {
    private final int groundType;
    private TerrainTypeDefinitions terrainType;

    public BigTile(int groundType) {
        this.groundType = groundType;
    }

    public int getGroundType() {
        return groundType;
    }

    public TerrainTypeDefinitions getTerrainType() {
        return terrainType;
    }

    public void setTerrainType(TerrainTypeDefinitions terrainType) {
        this.terrainType = terrainType;
    }
}
