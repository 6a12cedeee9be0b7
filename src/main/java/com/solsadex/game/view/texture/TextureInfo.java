/*
 * Names one frame of an atlas by pack and frame number. Size and frame count are read through the
 * pack, so every frame of a pack has the same size.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.exception.UnknownPackException;
import com.solsadex.game.util.V2d;

/**
 * One frame of a texture atlas.
 */
public class TextureInfo {
    private final Pack pack;
    private final int textureNumber;

    public TextureInfo(Pack pack, int textureNumber) {
        // A null pack fails here with UnknownPackException, rather than later when the size or
        // length is first read.
        if (pack == null) {
            throw new UnknownPackException();
        }
        this.pack = pack;
        this.textureNumber = textureNumber;
    }

    public Pack getPack() {
        return pack;
    }

    public int getTextureNumber() {
        return textureNumber;
    }

    /**
     * @return the number of frames of the atlas
     */
    public int getLength() {
        return pack.getLength();
    }

    public V2d getSize() {
        return pack.getSize();
    }
}
