/*
 * Integer texture indices in which several constants share a value, such as ROUND_TOWER and
 * CONTINUE at 0, so a number alone does not tell them apart.
 */
package com.solsadex.game.view.texture;

public interface Category {
    int MISSILE0 = 0;
    int MISSILE1 = 1;
    int MISSILE2 = 2;
    int ROUND_TOWER = 0;
    int OLD_TOWER = 9;
    int NUMBER_BIG1 = 0;
    int NUMBER_SMALL1 = 0;
    int DOUBLE_SPEED = 3;
    int NORMAL_SPEED = 4;
    int SHADOW = 9;
    int UPGRADE_NOT_AVAILABLE = 0;
    int UPGRADE_AVAILABLE = 1;
    int TARGET = 2;
    int MEDAL = 6;
    int GOLD_ICON = 7;
    /**
     * The three selector states run from 6 to 8, overlapping MEDAL and GOLD_ICON.
     */
    int SELECTOR_OK = 6;
    int SELECTOR_INVALID = 7;
    int SELECTOR_NO_MONEY = 8;
    int MINIMAP = 10;
    int RANGE = 11;
    int SELL = 12;
    int REPAIR = 13;
    int CONTINUE = 0;
    int DEFEATED = 0;
    int VICTORY = 1;
}
