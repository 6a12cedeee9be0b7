/*
 * Configures a tower from the towers pack with texture 3, costing 20 to build and firing MISSILE2
 * missiles at speed 22, under building icon 1. Its RANGE upgrade costs the most, at 8.
 */
package com.solsadex.game.model.entities.towers;

import com.solsadex.game.model.EntityFactor;
import com.solsadex.game.model.entities.Tower;
import com.solsadex.game.view.texture.Category;
import com.solsadex.game.view.texture.Pack;

/**
 * Cannon tower shooting missiles
 */
public class CannonTower extends Tower {

    public CannonTower() {

        buildCost = 20;
        pack = Pack.TOWERS;
        textureNumber = 3;
        missilePack = Pack.MISSILES;
        missileType = Category.MISSILE2;
        missileSpeed = 22;
        buildingIconId = 1;

        upgradeCost.put(EntityFactor.LIFE, 3);
        upgradeCost.put(EntityFactor.DAMAGE, 5);
        upgradeCost.put(EntityFactor.RANGE, 8);
        upgradeCost.put(EntityFactor.FREQUENCY, 4);

        levelValues.put(EntityFactor.LIFE, new int[]{40, 50, 60});
        levelValues.put(EntityFactor.DAMAGE, new int[]{10, 14, 18});
        // RANGE holds four values here, one more than the other factors' tables.
        levelValues.put(EntityFactor.RANGE, new int[]{2, 4, 5, 7});
        levelValues.put(EntityFactor.FREQUENCY, new int[]{30, 20, 10});
    }
}
