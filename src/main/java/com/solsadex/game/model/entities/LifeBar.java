package com.solsadex.game.model.entities;

import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * Life bar of the sprite
 */
public class LifeBar extends Playable {

    public static int MAX_LEVEL = 7;
    private int maxLife;

    public LifeBar(int maxLife) {

        this.maxLife = maxLife;

        spriteModel = new SpriteModel(new TextureInfo(Pack.LIFE, 0), V2d.V0, true);

        // The bar starts at full life, which is texture MAX_LEVEL.
        setLife(maxLife);
    }

    /**
     * Sets the current life shown by the bar
     */
    public void setLife(int life) {
        if (life > 0) {
            // The integer division truncates before Math.round sees the value. With maxLife 100
            // and life 50, 7*50/100 is 3. Life at zero or below keeps the last texture.
            spriteModel.setTextureNumber(Math.round(MAX_LEVEL * life / maxLife));
        }
    }

    /**
     * Sets the max life
     */
    public void setMaxLife(int maxLife) {
        // The texture is not refreshed until the next setLife.
        this.maxLife = maxLife;
    }

    /**
     * Sets the position of the life bar
     */
    public void setPosition(V2d position) {
        spriteModel.setPosition(position);
    }
}
