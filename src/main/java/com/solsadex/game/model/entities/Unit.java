package com.solsadex.game.model.entities;

import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.EntityFactor;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * A one-tile entity that walks and fights, one step every 500 ms. Its frames are textureNumber
 * plus the UnitState id.
 */
public abstract class Unit extends Entity {

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        return new TextureInfo(pack, textureNumber + state.getStateId());
    }

    /**
     * Hits the nearest living entity of those types next to it.
     *
     * @return false when there is none
     */
    protected boolean attack(EntityType... types) {
        Entity foe = nearest(1, types);
        if (foe != null) {
            foe.hit(getFactor(EntityFactor.DAMAGE));
            ctx.getEntityManager().acted(EntityAction.ATTACK, this);
            show(UnitState.ATTACK);
        }
        return foe != null;
    }

    /**
     * Takes one step of a shortest path to a tile at most reach tiles from the goal's footprint.
     *
     * @return false when at the goal or no way leads there
     */
    protected boolean walk(V2d goal, int size, int reach) {
        V2d next = ctx.getGameMap().nextStep(this, goal, size, reach);
        if (next == null) {
            show(UnitState.STOP);
            return false;
        }
        V2d previous = getPosition();
        setTile(next);
        ctx.getEntityManager().moved(this, previous);
        show(UnitState.WALK);
        return true;
    }

    private void show(UnitState state) {
        spriteModel.setTextureNumber(textureNumber + state.getStateId());
    }
}
