package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;

import java.util.ArrayList;

/**
 * An ordered list of playables, the last added on top. Children may be added and removed while an
 * event is being dispatched.
 */
public class Layer extends Playable {

    public Layer(GameContext ctx) {
        super(ctx);
    }

    public void addPlayable(Playable playable) {
        playables.add(playable);
    }

    public void remove(Playable playable) {
        playables.remove(playable);
    }

    /**
     * Offers the event to the children, topmost first, until one consumes it.
     */
    @Override
    public boolean onEvent(Event event) {
        ArrayList<Playable> children = new ArrayList<Playable>(playables);
        for (int i = children.size() - 1; i >= 0; i--) {
            if (playables.contains(children.get(i)) && children.get(i).onEvent(event)) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        playables.clear();
    }
}
