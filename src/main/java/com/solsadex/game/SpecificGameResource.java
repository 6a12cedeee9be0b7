/*
 * The only resource kind; a level gives starting gold, and zero for anything else.
 */
package com.solsadex.game;

import com.solsadex.game.model.GameResource;

public enum SpecificGameResource implements GameResource {
    GOLD
}
