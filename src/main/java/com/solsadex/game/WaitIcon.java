/*
 * A playable that only draws. Its sprite starts at frame 0 of the WAIT atlas, with an
 * AnimationModifier(ctx, 100) attached, and it adds no event handling of its own.
 */
package com.solsadex.game;

import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * A turning "please wait" mark.
 */
public class WaitIcon extends Playable {

    public WaitIcon(GameContext ctx, V2d position) {
        super(ctx);
        spriteModel = new SpriteModel(new TextureInfo(SpecificPack.WAIT, 0), position, false);
        spriteModel.addModifier(new AnimationModifier(ctx, 100));
    }
}
