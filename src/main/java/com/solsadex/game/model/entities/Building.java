package com.solsadex.game.model.entities;

import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.util.V2d;

/**
 * An entity that the player builds on a square of free ground tiles.
 */
public class Building extends Entity {
    protected int buildCost;
    protected int buildingIconId;

    @Override
    public EntityType getType() {
        return EntityTypeDefinitions.TOWER;
    }

    @Override
    public int getSize() {
        return 2;
    }

    public int getBuildCost() {
        return buildCost;
    }

    public int getBuildingIconId() {
        return buildingIconId;
    }

    public boolean isEnoughGold() {
        return ctx.getResourceManager().getGameResources()
            .getResource(SpecificGameResource.GOLD) >= buildCost;
    }

    /**
     * @return whether the gold suffices and the footprint with that lower left tile lies on free
     *         ground of the map
     */
    public boolean canBuild(V2d tile) {
        if (!isEnoughGold()) {
            return false;
        }
        GameMap map = ctx.getGameMap();
        for (int x = 0; x < getSize(); x++) {
            for (int y = 0; y < getSize(); y++) {
                if (!map.isFree(new V2d(tile.getX() + x, tile.getY() + y), null)) {
                    return false;
                }
            }
        }
        return true;
    }
}
