/*
 * Holds the minimap's sprite: a fixed frame from the UI controls atlas, at the origin, that does
 * not scroll. It also holds two values set from outside, the visible-area size and the map offset.
 * It is registered as an entities listener, but each callback is empty, so entity events leave its
 * state unchanged.
 */
package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.Category;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

/**
 * The small map, with the rectangle of the visible area given by the map offset and the visible
 * size; the renderer draws the entities on it.
 */
public class MiniMap extends Playable implements EntitiesListener {
    /**
     * Both fields start as the shared zero constant. The setters replace the reference instead of
     * mutating it, which the constant vector would refuse.
     */
    private V2d screenSize = V2d.V0;
    private V2d offset = V2d.V0;

    public MiniMap(GameContext ctx) {
        super(ctx);
        spriteModel = new SpriteModel(new TextureInfo(Pack.UI_CONTROLLS, Category.MINIMAP), V2d.V0,
            false);
    }

    /**
     * Keeps the caller's vector itself, so later changes the caller makes to that object show up
     * here too.
     */
    public void setScreenSize(V2d screenSize) {
        this.screenSize = screenSize;
    }

    public V2d getScreenSize() {
        return screenSize;
    }

    public void setOffset(V2d offset) {
        this.offset = offset;
    }

    public V2d getOffset() {
        return offset;
    }

    @Override
    public void onEntityCreated(Entity entity) {
    }

    @Override
    public void onEntityRemoved(Entity entity) {
    }

    @Override
    public void onEntitySelected(ArrayList<Entity> selectedEntities) {
    }

    @Override
    public void onEntityPositionChanged(Entity entity, V2d previousPosition) {
    }

    @Override
    public void onEntityAction(EntityAction action, Entity entity) {
    }
}
