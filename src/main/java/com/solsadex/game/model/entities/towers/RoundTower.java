/*
 * Configures a tower from the towers pack using the ROUND_TOWER texture, costing 16 to build and
 * firing MISSILE1 missiles at speed 18, under building icon 0. It has per-factor upgrade costs of
 * 3 to 5.
 */
package com.solsadex.game.model.entities.towers;

import com.solsadex.game.model.EntityFactor;
import com.solsadex.game.model.entities.Tower;
import com.solsadex.game.view.texture.Category;
import com.solsadex.game.view.texture.Pack;

/**
 * Round tower shooting missiles
 */
public class RoundTower extends Tower {

    public RoundTower() {
        buildCost = 16;
        pack = Pack.TOWERS;
        textureNumber = Category.ROUND_TOWER;
        missilePack = Pack.MISSILES;
        missileType = Category.MISSILE1;
        missileSpeed = 18;
        buildingIconId = 0;

        upgradeCost.put(EntityFactor.LIFE, 3);
        upgradeCost.put(EntityFactor.DAMAGE, 4);
        upgradeCost.put(EntityFactor.RANGE, 5);
        upgradeCost.put(EntityFactor.FREQUENCY, 4);

        levelValues.put(EntityFactor.LIFE, new int[]{40, 60, 75});
        // DAMAGE rises by a constant step of 7 across its three values, from 9 to 23.
        levelValues.put(EntityFactor.DAMAGE, new int[]{9, 16, 23});
        levelValues.put(EntityFactor.RANGE, new int[]{2, 4, 5});
        levelValues.put(EntityFactor.FREQUENCY, new int[]{30, 22, 14});
    }
}
