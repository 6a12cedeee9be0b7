package com.solsadex.game.map2d.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.TerrainTypeDefinitions;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Which entity stands on each tile (a building on its whole footprint), kept by the entity
 * events, and the ways between tiles. A tile is free when it is ground and no other entity
 * stands on it; ways lead through free tiles in the four directions, at most maxSearch steps.
 */
public class GameMap implements EntitiesListener {
    private final TiledBackground background;
    private final int maxSearch;
    private final Entity[][] cells;

    public GameMap(TiledBackground background, GameContext ctx, int maxSearch) {
        this.background = background;
        this.maxSearch = maxSearch;
        cells = new Entity[background.getMapTilesSize().getX()][background.getMapTilesSize().getY()];
        ctx.setGameMap(this);
    }

    /**
     * @return the distance in tiles (Chebyshev) between the nearest tiles of two square
     *         footprints: 0 when they overlap, 1 when they are next to each other
     */
    public static int distance(V2d a, int aSize, V2d b, int bSize) {
        int dx = Math.max(a.getX() - b.getX() - bSize + 1, b.getX() - a.getX() - aSize + 1);
        int dy = Math.max(a.getY() - b.getY() - bSize + 1, b.getY() - a.getY() - aSize + 1);
        return Math.max(0, Math.max(dx, dy));
    }

    public boolean isInMap(V2d tile) {
        return tile.getX() >= 0 && tile.getY() >= 0 && tile.getX() < cells.length
            && tile.getY() < cells[0].length;
    }

    public Entity getEntity(V2d tile) {
        return isInMap(tile) ? cells[tile.getX()][tile.getY()] : null;
    }

    /**
     * @return whether the tile is ground in the map with no entity but self on it
     */
    public boolean isFree(V2d tile, Entity self) {
        return isInMap(tile)
            && background.getBigTile(tile.getX(), tile.getY()).getTerrainType()
                == TerrainTypeDefinitions.GROUND
            && (getEntity(tile) == null || getEntity(tile) == self);
    }

    /**
     * @return the first tile of a shortest way for self to a tile at most reach tiles from the
     *         goal's footprint, or null when it is there already or no way leads there
     */
    public V2d nextStep(Entity self, V2d goal, int size, int reach) {
        HashMap<V2d, V2d> previous = new HashMap<>();
        V2d tile = search(self.getPosition(), self, goal, size, reach, previous);
        if (tile == null || tile.equals(self.getPosition())) {
            return null;
        }
        while (!previous.get(tile).equals(self.getPosition())) {
            tile = previous.get(tile);
        }
        return tile;
    }

    /**
     * @return the nearest free tile to the tile, or null
     */
    public V2d freeTileNear(V2d tile) {
        return search(tile, null, null, 0, 0, new HashMap<V2d, V2d>());
    }

    /**
     * Breadth-first search from start through free tiles (any map tile when goal is null),
     * nearest first, for a goal tile (a free one when goal is null); previous gets each tile's
     * predecessor.
     */
    private V2d search(V2d start, Entity self, V2d goal, int size, int reach,
            HashMap<V2d, V2d> previous) {
        ArrayList<V2d> ring = new ArrayList<>();
        ring.add(start);
        previous.put(start, start);
        for (int steps = 0; steps <= maxSearch && !ring.isEmpty(); steps++) {
            ArrayList<V2d> next = new ArrayList<>();
            for (V2d tile : ring) {
                if (goal == null ? isFree(tile, self) : distance(tile, 1, goal, size) <= reach) {
                    return tile;
                }
                for (V2d side : new V2d[]{new V2d(1, 0), new V2d(-1, 0), new V2d(0, 1), new V2d(0, -1)}) {
                    V2d near = V2d.add(tile, side);
                    if (!previous.containsKey(near)
                            && (goal == null ? isInMap(near) : isFree(near, self))) {
                        previous.put(near, tile);
                        next.add(near);
                    }
                }
            }
            ring = next;
        }
        return null;
    }

    private void fill(Entity entity, V2d corner, Entity value) {
        for (int x = corner.getX(); x < corner.getX() + entity.getSize(); x++) {
            for (int y = corner.getY(); y < corner.getY() + entity.getSize(); y++) {
                if (isInMap(new V2d(x, y)) && (value != null || cells[x][y] == entity)) {
                    cells[x][y] = value;
                }
            }
        }
    }

    @Override
    public void onEntityCreated(Entity entity) {
        fill(entity, entity.getPosition(), entity);
    }

    @Override
    public void onEntityRemoved(Entity entity) {
        fill(entity, entity.getPosition(), null);
    }

    @Override
    public void onEntityPositionChanged(Entity entity, V2d previousPosition) {
        fill(entity, previousPosition, null);
        fill(entity, entity.getPosition(), entity);
    }

    @Override
    public void onEntitySelected(ArrayList<Entity> selectedEntities) {
    }

    @Override
    public void onEntityAction(EntityAction action, Entity entity) {
    }

    public void release() {
        for (Entity[] column : cells) {
            Arrays.fill(column, null);
        }
    }
}
