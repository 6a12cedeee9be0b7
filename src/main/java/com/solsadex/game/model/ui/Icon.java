/*
 * Wraps one texture frame in a sprite model at a position. The constructors chain down to the one
 * that builds the model; one variant also fixes the drawn size. setTexture swaps the frame later.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * A still image. A shiftable icon lies on the map and scrolls with it.
 */
public class Icon extends Playable {

    public Icon(GameContext ctx, TextureInfo textureInfo, V2d position) {
        // Defaults to shiftable, so the icon scrolls with the map.
        this(ctx, textureInfo, position, true);
    }

    public Icon(GameContext ctx, TextureInfo textureInfo, V2d position, boolean shiftable) {
        super(ctx);
        spriteModel = new SpriteModel(textureInfo, position, shiftable);
    }

    public Icon(GameContext ctx, TextureInfo textureInfo, V2d position, V2d size,
            boolean shiftable) {
        this(ctx, textureInfo, position, shiftable);
        // The size has to be set after the model is built, because building it resets the
        // requested size to null.
        spriteModel.setRequestedSize(size);
    }

    public Icon(TextureInfo textureInfo, V2d position, V2d size, boolean shiftable) {
        this(null, textureInfo, position, size, shiftable);
    }

    /**
     * Setting a new frame also clears any requested size, so the sprite goes back to the atlas
     * frame's own size.
     */
    public void setTexture(TextureInfo textureInfo) {
        spriteModel.setTextureInfo(textureInfo);
    }
}
