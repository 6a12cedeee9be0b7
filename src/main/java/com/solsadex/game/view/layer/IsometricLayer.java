/*
 * Returns the children in back-to-front drawing order. It sorts a fresh copy by descending y on
 * each call and leaves the stored order untouched.
 */
package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A layer whose children are drawn from the back (highest y) to the front.
 */
public class IsometricLayer extends Layer {

    public IsometricLayer(GameContext ctx) {
        super(ctx);
    }

    @Override
    public ArrayList<Playable> getContainedPlayables() {
        ArrayList<Playable> sorted = new ArrayList<Playable>(playables);
        Collections.sort(sorted, new Comparator<Playable>() {
            @Override
            public int compare(Playable a, Playable b) {
                // Subtracting a's y from b's puts larger y first, so children at y 300 and 100
                // come out 300 then 100. Collections.sort is stable, so equal y keeps the order
                // they were added in.
                return b.getSpriteModel().getPosition().getY()
                    - a.getSpriteModel().getPosition().getY();
            }
        });
        return sorted;
    }
}
