/*
 * Holds an integer amount for each resource kind given to the constructor, starting at 0, with a
 * listener list per kind. setResource and changeResource store the amount, then notify that kind's
 * listeners with the new value.
 */
package com.solsadex.game.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The amount of each resource. Every set or change tells that resource's listeners.
 */
public class GameResources {
    private final HashMap<GameResource, Integer> amounts = new HashMap<GameResource, Integer>();
    private final HashMap<GameResource, ArrayList<ResourceListener>> listeners =
            new HashMap<GameResource, ArrayList<ResourceListener>>();

    public GameResources(GameResource... types) {
        for (GameResource type : types) {
            amounts.put(type, 0);
            listeners.put(type, new ArrayList<ResourceListener>());
        }
    }

    public void listenForResource(GameResource type, ResourceListener listener) {
        // Only kinds passed to the constructor have a list; for any other kind the lookup is null
        // and this throws NullPointerException.
        listeners.get(type).add(listener);
    }

    public int getResource(GameResource type) {
        return amounts.get(type);
    }

    public void setResource(GameResource type, int value) {
        amounts.put(type, value);
        for (ResourceListener listener : new ArrayList<ResourceListener>(listeners.get(type))) {
            listener.onResourceChanged(type, value);
        }
    }

    public void changeResource(GameResource type, int delta) {
        // With gold at 50, a delta of -20 stores 30 and notifies 30; no lower bound is applied.
        setResource(type, getResource(type) + delta);
    }
}
