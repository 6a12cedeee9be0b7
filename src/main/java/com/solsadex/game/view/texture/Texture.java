/*
 * Declares what the renderer tracks for each loaded texture: an int of its own data, the time of
 * last use, a loaded flag and the size.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;

/**
 * The renderer's bookkeeping of a loaded texture.
 */
public interface Texture {

    void setPrivateData(int privateData);

    int getPrivateData();

    void setLastUseTime(long currentTime);

    long getLastUseTime();

    boolean isLoaded();

    void setLoaded(boolean loaded);

    V2d getSize();
}
