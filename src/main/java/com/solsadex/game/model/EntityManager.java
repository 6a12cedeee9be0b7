/*
 * Keeps the live entities and a fixed prototype list whose index is the entity id. createEntity
 * copies a prototype onto a tile, adds it to the units layer, notifies listeners and can start its
 * stepping. remove takes it off the layer, scores the kill or counts the loss, and notifies
 * listeners; moved, acted and onEntitySelected mostly relay to listeners. Each notification loops
 * over a copy of the listener list, so a listener may add or remove listeners during the call.
 * release empties both lists.
 */
package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificGameStats;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.Unit;
import com.solsadex.game.model.entities.towers.BlueTower;
import com.solsadex.game.model.entities.towers.CannonTower;
import com.solsadex.game.model.entities.towers.Castle;
import com.solsadex.game.model.entities.towers.OldTower;
import com.solsadex.game.model.entities.towers.RoundTower;
import com.solsadex.game.model.entities.towers.TownHall;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The entities on the map, and one prototype per entity id: 0 RoundTower, 1 CannonTower,
 * 2 BlueTower, 3 OldTower, 4 TownHall, 5 Castle, 6 MyUnit, 7 EnemyUnit. Enemies get their life
 * times the difficulty; each enemy killed gives 10 points, each tower lost counts.
 */
public class EntityManager {
    private final GameContext ctx;
    private final SpecificGameStats stats;
    private final int difficulty;
    private final List<Entity> prototypes = Arrays.asList(new RoundTower(), new CannonTower(),
        new BlueTower(), new OldTower(), new TownHall(), new Castle(), new MyUnit(),
        new EnemyUnit());
    private final ArrayList<Entity> entities = new ArrayList<>();
    private final ArrayList<EntitiesListener> listeners = new ArrayList<>();

    public EntityManager(GameContext ctx, GameResources resources, SpecificGameStats stats,
            int difficulty, Collection<Integer> availableBuildings) {
        this.ctx = ctx;
        this.stats = stats;
        this.difficulty = difficulty;
        // Ids come from list order, so inserting a prototype shifts every later id that levels
        // refer to through EntityVO.
        for (int id = 0; id < prototypes.size(); id++) {
            // clone copies these fields into each placed entity, so every copy shares the context
            // and keeps its prototype's id; copy also needs ctx to build the LifeBar.
            prototypes.get(id).ctx = ctx;
            prototypes.get(id).id = id;
        }
        // Entities reach this manager through ctx, for nearest, acted, moved and remove after the
        // death animation.
        ctx.setEntityManager(this);
    }

    public void addEntitiesListener(EntitiesListener listener) {
        listeners.add(listener);
    }

    /**
     * @return the prototype of the id, or null
     */
    public Entity getEntity(int id) {
        return id >= 0 && id < prototypes.size() ? prototypes.get(id) : null;
    }

    public Entity createEntity(int id, V2d tile) {
        return createEntity(id, tile, true);
    }

    /**
     * Places a copy of the prototype on the tile; a unit goes to the nearest free tile.
     *
     * @return the entity, or null for an unknown id or no free tile
     */
    public Entity createEntity(int id, V2d tile, boolean start) {
        Entity prototype = getEntity(id);
        // Only units are moved to the nearest free tile; other entities are placed on the tile as
        // given. For an unknown id instanceof is false, so the map is not asked.
        if (prototype instanceof Unit) {
            tile = ctx.getGameMap().freeTileNear(tile);
        }
        if (prototype == null || tile == null) {
            return null;
        }
        // Enemy life is scaled by difficulty: EnemyUnit's LIFE of 30 at difficulty 2 gives 60.
        // Other types get their LIFE unchanged.
        int life = prototype.getFactor(EntityFactor.LIFE);
        Entity entity = prototype.copy(tile,
            prototype.getType() == EntityTypeDefinitions.ENEMY_UNIT ? life * difficulty : life);
        entities.add(entity);
        // The entity is on the layer and in the list before listeners hear of it, so they can
        // already find it.
        ctx.getLayerManager().getUnitsLayer().addPlayable(entity);
        for (EntitiesListener listener : new ArrayList<>(listeners)) {
            listener.onEntityCreated(entity);
        }
        // With start false the entity is placed but never acts until someone calls start, which
        // schedules event 14.
        if (start) {
            entity.start();
        }
        return entity;
    }

    public void remove(Entity entity) {
        // List.remove returns false for an entity no longer held, so a repeated remove neither
        // scores twice nor notifies again.
        if (entities.remove(entity)) {
            ctx.getLayerManager().getUnitsLayer().remove(entity);
            // Building.getType returns TOWER, so every building lost counts; our own units count
            // nothing.
            if (entity.getType() == EntityTypeDefinitions.ENEMY_UNIT) {
                stats.increaseScore(10);
            } else if (entity.getType() == EntityTypeDefinitions.TOWER) {
                stats.increaseLost();
            }
            for (EntitiesListener listener : new ArrayList<>(listeners)) {
                listener.onEntityRemoved(entity);
            }
        }
    }

    /**
     * Tells the listeners that the entity has moved from previousPosition.
     */
    public void moved(Entity entity, V2d previousPosition) {
        for (EntitiesListener listener : new ArrayList<>(listeners)) {
            listener.onEntityPositionChanged(entity, previousPosition);
        }
    }

    /**
     * Tells the listeners what the entity does.
     */
    public void acted(EntityAction action, Entity entity) {
        for (EntitiesListener listener : new ArrayList<>(listeners)) {
            listener.onEntityAction(action, entity);
        }
    }

    /**
     * Selects our units in the list and no others.
     */
    public void onEntitySelected(ArrayList<Entity> selected) {
        // Only MyUnit entities get the flag; the list goes to listeners unchanged, even if it
        // holds other types.
        for (Entity entity : entities) {
            if (entity instanceof MyUnit) {
                ((MyUnit) entity).setSelected(selected.contains(entity));
            }
        }
        for (EntitiesListener listener : new ArrayList<>(listeners)) {
            listener.onEntitySelected(selected);
        }
    }

    public ArrayList<Entity> getAllEntities() {
        // Returns the internal list itself, not a copy, so changes made through it reach the
        // manager.
        return entities;
    }

    public ArrayList<Entity> getEntities(EntityType type) {
        return getEntities(new ArrayList<>(Arrays.asList(type)));
    }

    public ArrayList<Entity> getEntities(ArrayList<EntityType> types) {
        ArrayList<Entity> list = new ArrayList<>();
        for (Entity entity : entities) {
            // Keeps the order of the entity list; an empty types list gives an empty result.
            if (types.contains(entity.getType())) {
                list.add(entity);
            }
        }
        return list;
    }

    public void release() {
        // Prototypes are kept.
        entities.clear();
        listeners.clear();
    }
}
