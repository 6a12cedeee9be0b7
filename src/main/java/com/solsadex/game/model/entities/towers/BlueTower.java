/*
 * Configures a tower drawn from the towers pack with texture 6, costing 17 to build and firing
 * MISSILE0 missiles at speed 17, under building icon 2. It fills per-factor upgrade costs and
 * value tables for its Tower base.
 */
package com.solsadex.game.model.entities.towers;

import com.solsadex.game.model.EntityFactor;
import com.solsadex.game.model.entities.Tower;
import com.solsadex.game.view.texture.Category;
import com.solsadex.game.view.texture.Pack;

/**
 * Blue tower shooting missiles
 */
public class BlueTower extends Tower {

    public BlueTower() {
        buildCost = 17;
        pack = Pack.TOWERS;
        textureNumber = 6;
        missilePack = Pack.MISSILES;
        missileType = Category.MISSILE0;
        missileSpeed = 17;
        buildingIconId = 2;

        upgradeCost.put(EntityFactor.LIFE, 7);
        upgradeCost.put(EntityFactor.DAMAGE, 10);
        upgradeCost.put(EntityFactor.RANGE, 5);
        upgradeCost.put(EntityFactor.FREQUENCY, 7);

        levelValues.put(EntityFactor.LIFE, new int[]{50, 70, 90});
        levelValues.put(EntityFactor.DAMAGE, new int[]{40, 50, 60});
        // The RANGE table holds two values, where LIFE, DAMAGE and FREQUENCY each hold three.
        levelValues.put(EntityFactor.RANGE, new int[]{2, 4});
        levelValues.put(EntityFactor.FREQUENCY, new int[]{45, 30, 15});
    }
}
