package com.solsadex.game;

/**
 * What a map tile is for walking and building.
 */
public enum TerrainTypeDefinitions {
    GROUND,
    OBSTACLE,
    WATER
}
