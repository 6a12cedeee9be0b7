/*
 * Configures a tower from the towers pack using the OLD_TOWER texture, costing 12 to build and
 * firing arrows (arrow pack, type 0) at speed 18, with viewUpgradeCount 1 and building icon 3.
 */
package com.solsadex.game.model.entities.towers;

import com.solsadex.game.model.EntityFactor;
import com.solsadex.game.model.entities.Tower;
import com.solsadex.game.view.texture.Category;
import com.solsadex.game.view.texture.Pack;

/**
 * Old tower with the arrows missiles
 */
public class OldTower extends Tower {

    public OldTower() {
        buildCost = 12;
        pack = Pack.TOWERS;
        textureNumber = Category.OLD_TOWER;
        missilePack = Pack.ARROW;
        missileType = 0;
        missileSpeed = 18;
        buildingIconId = 3;
        viewUpgradeCount = 1;

        upgradeCost.put(EntityFactor.LIFE, 4);
        upgradeCost.put(EntityFactor.DAMAGE, 4);
        upgradeCost.put(EntityFactor.RANGE, 8);
        upgradeCost.put(EntityFactor.FREQUENCY, 4);

        levelValues.put(EntityFactor.LIFE, new int[]{70, 80, 90});
        levelValues.put(EntityFactor.DAMAGE, new int[]{8, 10, 12});
        levelValues.put(EntityFactor.RANGE, new int[]{2, 4});
        // FREQUENCY holds four values, where LIFE and DAMAGE hold three and RANGE two.
        levelValues.put(EntityFactor.FREQUENCY, new int[]{25, 18, 11, 7});
    }
}
