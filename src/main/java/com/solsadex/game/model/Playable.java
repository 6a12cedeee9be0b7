package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;

/**
 * Anything shown or receiving events: an optional sprite and child playables.
 */
public class Playable {
    protected GameContext ctx;
    protected SpriteModel spriteModel;
    protected ArrayList<Playable> playables = new ArrayList<Playable>();

    public Playable() {
    }

    public Playable(GameContext ctx) {
        this.ctx = ctx;
    }

    /**
     * @return true when the event was consumed
     */
    public boolean onEvent(Event event) {
        return false;
    }

    public SpriteModel getSpriteModel() {
        return spriteModel;
    }

    public ArrayList<Playable> getContainedPlayables() {
        return playables;
    }

    /**
     * Moves the sprite and the children to the position.
     */
    public void setPosition(V2d position) {
        if (spriteModel != null) {
            spriteModel.setPosition(position);
        }
        for (Playable child : playables) {
            child.setPosition(position);
        }
    }

    public void add(Playable playable) {
        playables.add(playable);
    }
}
