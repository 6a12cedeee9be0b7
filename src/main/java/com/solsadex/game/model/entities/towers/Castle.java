/*
 * Configures a town-hall building from the townhalls pack with texture 0, costing 60 and firing
 * MISSILE0 at speed 18, with viewUpgradeCount 1. It overrides the base to report itself as a town
 * hall with size 4. LIFE upgrades cost 10, the highest of its factors.
 */
package com.solsadex.game.model.entities.towers;

import com.solsadex.game.model.EntityFactor;
import com.solsadex.game.model.entities.Tower;
import com.solsadex.game.view.texture.Category;
import com.solsadex.game.view.texture.Pack;

/**
 * Castle, a town hall building.
 */
public class Castle extends Tower {

    public Castle() {
        buildCost = 60;
        pack = Pack.TOWNHALLS;
        textureNumber = 0;
        missilePack = Pack.MISSILES;
        missileType = Category.MISSILE0;
        missileSpeed = 18;
        buildingIconId = 0;
        viewUpgradeCount = 1;
        upgradeCost.put(EntityFactor.LIFE, 10);
        upgradeCost.put(EntityFactor.DAMAGE, 4);
        upgradeCost.put(EntityFactor.RANGE, 5);
        upgradeCost.put(EntityFactor.FREQUENCY, 4);

        levelValues.put(EntityFactor.LIFE, new int[]{100, 140, 180});
        levelValues.put(EntityFactor.DAMAGE, new int[]{14, 18, 22});
        // RANGE has two values against three for each other factor.
        levelValues.put(EntityFactor.RANGE, new int[]{2, 4});
        levelValues.put(EntityFactor.FREQUENCY, new int[]{20, 15, 10});
    }

    /**
     * Always true, marking this building as a town hall.
     */
    @Override
    public boolean isTownHall() {
        return true;
    }

    /**
     * Fixed size of 4 for this building.
     */
    @Override
    public int getSize() {
        return 4;
    }
}
