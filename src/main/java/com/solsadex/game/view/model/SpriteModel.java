package com.solsadex.game.view.model;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

/**
 * What the renderer needs of one sprite: a texture frame or a text, its centre, the size it is
 * drawn at and whether it scrolls with the map (shiftable).
 */
public class SpriteModel {
    private TextureInfo textureInfo;
    private TextInfo textInfo;
    private int textureNumber;
    private V2d position;
    private V2d requestedSize;
    private boolean shiftable;
    private final ArrayList<SpriteModifier> modifiers = new ArrayList<SpriteModifier>();

    public SpriteModel(TextureInfo textureInfo, V2d position, boolean shiftable) {
        setTextureInfo(textureInfo);
        this.position = position;
        this.shiftable = shiftable;
    }

    public SpriteModel(TextInfo textInfo, V2d position) {
        this.textInfo = textInfo;
        this.position = position;
    }

    public TextureInfo getTextureInfo() {
        return textureInfo;
    }

    /**
     * Shows the given frame; the requested size goes back to the frame's own size.
     */
    public void setTextureInfo(TextureInfo textureInfo) {
        this.textureInfo = textureInfo;
        textureNumber = textureInfo.getTextureNumber();
        requestedSize = null;
    }

    public int getTextureNumber() {
        return textureNumber;
    }

    public void setTextureNumber(int textureNumber) {
        this.textureNumber = textureNumber;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
    }

    public V2d getPosition() {
        return position;
    }

    public void setPosition(V2d position) {
        this.position = position;
    }

    /**
     * @return the texture's or the text's own size
     */
    public V2d getSize() {
        return textureInfo != null ? textureInfo.getSize() : textInfo.getSize();
    }

    public V2d getRequestedSize() {
        return requestedSize != null ? requestedSize : getSize();
    }

    public void setRequestedSize(V2d requestedSize) {
        this.requestedSize = requestedSize;
    }

    public boolean isShiftable() {
        return shiftable;
    }

    public void setShiftable(boolean shiftable) {
        this.shiftable = shiftable;
    }

    public void addModifier(SpriteModifier modifier) {
        modifier.setSpriteModel(this);
        modifiers.add(modifier);
    }

    /**
     * Runs the modifiers; the renderer calls it once a frame.
     */
    public void update() {
        for (SpriteModifier modifier : new ArrayList<SpriteModifier>(modifiers)) {
            modifier.update();
        }
    }
}
