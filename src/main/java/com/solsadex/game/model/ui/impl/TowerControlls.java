/*
 * A square icon whose side length is rangeSize and which passes each event to its child playables
 * until one handles it.
 */
package com.solsadex.game.model.ui.impl;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

public class TowerControlls extends Icon {

    public TowerControlls(TextureInfo textureInfo, V2d pos, int rangeSize) {
        // Width and height both come from rangeSize, so a rangeSize of 120 gives a 120 by 120
        // area.
        super(textureInfo, pos, new V2d(rangeSize, rangeSize), true);
    }

    @Override
    public boolean onEvent(Event event) {
        // Earlier playables see the event first, and an empty list yields false.
        for (Playable p : playables) {
            if (p.onEvent(event)) return true;
        }
        return false;
    }


}
