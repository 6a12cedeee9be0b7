package com.solsadex.game.model;

import com.solsadex.game.SpecificPack;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.event.Event;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.model.entities.UnitState;
import com.solsadex.game.model.ui.LifeBar;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A game object on the map. The subclasses' constructors set its look and its values, one array
 * per factor with an entry per level; EntityManager registers one of each as a prototype and
 * places copies. Once started it acts every stepDelay() ms (task 14). When its life reaches 0 it
 * plays its death animation and is then removed.
 */
public abstract class Entity extends Playable implements Cloneable {
    protected Pack pack;
    protected int textureNumber;
    protected Map<EntityFactor, int[]> levelValues = new HashMap<>();
    private int[] levels = new int[EntityFactor.values().length];
    int id;
    private V2d position;
    private int life;
    private LifeBar lifeBar;

    public abstract EntityType getType();

    /**
     * @return a copy of this prototype on the tile, with full life and its factors at level 0
     */
    Entity copy(V2d tile, int maxLife) {
        Entity e;
        try {
            e = (Entity) clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
        e.levels = new int[levels.length];
        e.life = maxLife;
        e.lifeBar = new LifeBar(ctx, maxLife);
        e.playables = new ArrayList<>();
        e.playables.add(e.lifeBar);
        e.spriteModel = new SpriteModel(getTextureInfo(UnitState.STOP), null, true);
        e.setTile(tile);
        return e;
    }

    public int getId() {
        return id;
    }

    /**
     * @return the footprint's lower left tile
     */
    public V2d getPosition() {
        return position;
    }

    /**
     * @return the footprint's side in tiles
     */
    public int getSize() {
        return 1;
    }

    protected void setTile(V2d tile) {
        position = tile;
        spriteModel.setPosition(V2d.add(V2d.mul(tile, 32), getSize() * 16));
        lifeBar.setPosition(V2d.add(spriteModel.getPosition(), new V2d(0, getSize() * 16 + 4)));
    }

    /**
     * @return the distance in tiles between the two footprints, as GameMap.distance
     */
    public int distance(Entity other) {
        return GameMap.distance(position, getSize(), other.position, other.getSize());
    }

    public boolean needToSurvive() {
        return false;
    }

    public TextureInfo getTextureInfo(UnitState state) {
        return new TextureInfo(pack, textureNumber);
    }

    /**
     * @return the value of the factor at its current level
     */
    public int getFactor(EntityFactor factor) {
        return levelValues.get(factor)[levels[factor.ordinal()]];
    }

    public int getFactorLevel(EntityFactor factor) {
        return levels[factor.ordinal()];
    }

    /**
     * Raises the factor's level by n, up to its last value.
     */
    public void changeFactor(EntityFactor factor, int n) {
        int[] values = levelValues.get(factor);
        if (values != null) {
            levels[factor.ordinal()] = Math.max(0, Math.min(levels[factor.ordinal()] + n,
                values.length - 1));
        }
    }

    public int getLife() {
        return life;
    }

    public void setLife(int life) {
        this.life = life;
        lifeBar.setLife(life);
    }

    public boolean isAlive() {
        return life > 0;
    }

    /**
     * Takes the damage; at 0 life the death animation starts.
     */
    public void hit(int damage) {
        if (isAlive()) {
            setLife(Math.max(0, life - damage));
            if (!isAlive()) {
                ctx.getEffectsManager().playSound(Sound.DEATH);
                spriteModel.setTextureInfo(new TextureInfo(SpecificPack.DEATH, 0));
                // frame duration 0: a frame per drawn frame, so it ends after DEATH's length
                spriteModel.addModifier(new AnimationModifier(ctx, 0, this));
            }
        }
    }

    /**
     * Acts after stepDelay() ms, and again after each act while alive.
     */
    public void start() {
        ctx.getTaskExecutor().addTask(this, new Event(14), stepDelay());
    }

    protected int stepDelay() {
        return 500;
    }

    protected void step() {
    }

    /**
     * @return the nearest living entity of those types at most maxDistance tiles away, or null
     */
    protected Entity nearest(int maxDistance, EntityType... types) {
        Entity nearest = null;
        for (Entity e : ctx.getEntityManager().getAllEntities()) {
            for (EntityType type : types) {
                if (e.getType() == type && e.isAlive() && distance(e) <= maxDistance
                        && (nearest == null || distance(e) < distance(nearest))) {
                    nearest = e;
                }
            }
        }
        return nearest;
    }

    @Override
    public boolean onEvent(Event event) {
        if (event == Event.AnimationModifierFinishedEvent) {
            ctx.getEntityManager().remove(this);
            return true;
        }
        if (event.getEventType() == 14) {
            if (isAlive()) {
                step();
                start();
            }
            return true;
        }
        return false;
    }
}
