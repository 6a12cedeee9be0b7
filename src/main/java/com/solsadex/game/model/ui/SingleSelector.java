/*
 * A playable UI element whose sprite shows the given texture index from the UI controls pack at
 * the given position.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class SingleSelector extends Playable {

    public SingleSelector(V2d position, int texture) {
        this.spriteModel = new SpriteModel(new TextureInfo(Pack.UI_CONTROLLS, texture), position, true);
    }
}
