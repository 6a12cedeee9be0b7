package com.solsadex.game.view.model;

/**
 * Changes a sprite on every frame.
 */
public interface SpriteModifier {

    void update();

    void setSpriteModel(SpriteModel spriteModel);
}
