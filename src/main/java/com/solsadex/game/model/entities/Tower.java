package com.solsadex.game.model.entities;

import com.solsadex.game.effects.Sound;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityFactor;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A building that shoots, every FREQUENCY * 50 ms, a missile at the nearest enemy at most RANGE
 * tiles from its footprint; the missile does the tower's DAMAGE when it arrives.
 */
public class Tower extends Building {
    protected Pack missilePack;
    protected int missileType;
    protected int missileSpeed;
    protected int viewUpgradeCount;
    protected Map<EntityFactor, Integer> upgradeCost = new HashMap<>();

    public boolean isTownHall() {
        return false;
    }

    @Override
    public boolean needToSurvive() {
        return isTownHall();
    }

    @Override
    protected int stepDelay() {
        return getFactor(EntityFactor.FREQUENCY) * 50;
    }

    @Override
    protected void step() {
        Entity target = nearest(getFactor(EntityFactor.RANGE), EntityTypeDefinitions.ENEMY_UNIT);
        if (target != null) {
            ctx.getLayerManager().getForegroundLayer().addPlayable(new Missile(ctx,
                getSpriteModel().getPosition(), target, new TextureInfo(missilePack, missileType),
                missileSpeed, getFactor(EntityFactor.DAMAGE)));
            ctx.getEffectsManager().playSound(Sound.SHOT);
        }
    }

    /**
     * Event 108, the no-tower-lost bonus, only follows the damage rise already made.
     */
    @Override
    public boolean onEvent(Event event) {
        return event.getEventType() == 108 || super.onEvent(event);
    }
}
