/*
 * Configures a town-hall building from the townhalls pack with texture 2, costing 60 and firing
 * arrows at speed 18, with viewUpgradeCount 0. It reports itself as a town hall of size 4.
 */
package com.solsadex.game.model.entities.towers;

import com.solsadex.game.model.EntityFactor;
import com.solsadex.game.model.entities.Tower;
import com.solsadex.game.view.texture.Pack;

/**
 * Town hall building with the arrows missiles.
 */
public class TownHall extends Tower {

    public TownHall() {
        buildCost = 60;
        pack = Pack.TOWNHALLS;
        textureNumber = 2;
        missilePack = Pack.ARROW;
        missileType = 0;
        missileSpeed = 18;
        buildingIconId = 0;
        viewUpgradeCount = 0;

        upgradeCost.put(EntityFactor.LIFE, 3);
        upgradeCost.put(EntityFactor.DAMAGE, 4);
        upgradeCost.put(EntityFactor.RANGE, 5);
        upgradeCost.put(EntityFactor.FREQUENCY, 4);

        levelValues.put(EntityFactor.LIFE, new int[]{100, 120, 140});
        levelValues.put(EntityFactor.DAMAGE, new int[]{14, 18, 25});
        // RANGE and FREQUENCY each hold a single value, while LIFE and DAMAGE hold three.
        levelValues.put(EntityFactor.RANGE, new int[]{2});
        levelValues.put(EntityFactor.FREQUENCY, new int[]{10});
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
