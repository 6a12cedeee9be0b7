package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * An integer drawn with the digits of a font atlas.
 */
public class Number extends Playable {
    private int number;
    private FontType fontType;

    /**
     * @param centered
     *          whether the digits are centred on the position; the renderer aligns them
     */
    public Number(GameContext ctx, V2d position, int number, FontType fontType,
            boolean shiftable, boolean centered) {
        super(ctx);
        this.number = number;
        this.fontType = fontType;
        spriteModel = new SpriteModel(new TextureInfo(fontType.getPack(), 0), position, shiftable);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public FontType getFontType() {
        return fontType;
    }

    public void setFontType(FontType fontType) {
        this.fontType = fontType;
        spriteModel.setTextureInfo(new TextureInfo(fontType.getPack(), 0));
    }
}
