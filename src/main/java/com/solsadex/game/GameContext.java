/*
 * Shared lookup for one level's services, handed to playables and managers such as Tutorial,
 * WaitIcon and GameMap. The listener, controller and task executor are fixed at construction. The
 * resource manager, layer manager, entity manager and game map start null and stay null until
 * their setter runs, so their getters can return null early in a level's construction.
 * GameController creates a new context on each start, so nothing carries over from one run to the
 * next.
 */
package com.solsadex.game;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.model.EntityManager;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.view.layer.LayerManager;

/**
 * The services of one running level. The layer manager, entity manager and game map register
 * themselves when they are built.
 */
public class GameContext {
    private final GameListener gameListener;
    private final GameController gameController;
    private final TaskExecutor taskExecutor;
    private ResourceManager resourceManager;
    private LayerManager layerManager;
    private EntityManager entityManager;
    private GameMap gameMap;

    public GameContext(GameListener gameListener, GameController gameController,
            TaskExecutor taskExecutor) {
        this.gameListener = gameListener;
        this.gameController = gameController;
        this.taskExecutor = taskExecutor;
    }

    public GameListener getGameListener() {
        return gameListener;
    }

    public GameController getGameController() {
        return gameController;
    }

    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    /**
     * Effects, notifications and analytics are not stored here. Each call asks the listener again,
     * so they follow whatever it returns at that moment.
     */
    public EffectsManager getEffectsManager() {
        return gameListener.getEffectsManager();
    }

    public NotificationsManager getNotificationsManager() {
        return gameListener.getNotificationsManager();
    }

    public Analytics getAnalytics() {
        return gameListener.getAnalytics();
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public LayerManager getLayerManager() {
        return layerManager;
    }

    public void setLayerManager(LayerManager layerManager) {
        this.layerManager = layerManager;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public GameMap getGameMap() {
        return gameMap;
    }

    /**
     * GameMap's constructor calls this, so the map built last is the one returned.
     */
    public void setGameMap(GameMap gameMap) {
        this.gameMap = gameMap;
    }
}
