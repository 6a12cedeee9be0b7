/*
 * Runs one level of the game. It builds the map, the entity manager and the on-screen controls,
 * and handles input and resize events. It sends waves of units and decides victory or defeat when
 * entities are removed. The constructor wires everything up and registers this object as listener
 * for resources and entities. startRequest queues a start event, and onEvent runs start once that
 * event arrives. onEvent also repositions the whole UI each time the screen is resized. The screen
 * size stays null until the first resize event, and the build panel and the end-game overlay both
 * read it.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.ScreenResizeEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.EntityFactor;
import com.solsadex.game.model.EntityManager;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.GameResource;
import com.solsadex.game.model.GameResources;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ResourceListener;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.Tower;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FPS;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.WaveNumber;
import com.solsadex.game.model.ui.impl.BuildButton;
import com.solsadex.game.model.ui.impl.MiniMap;
import com.solsadex.game.model.ui.impl.MultipleSelector;
import com.solsadex.game.model.ui.impl.NextWaveTimer;
import com.solsadex.game.model.ui.SingleSelector;
import com.solsadex.game.model.ui.impl.WaveExecutor;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.LayerManager;
import com.solsadex.game.view.texture.Category;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the level's resource manager (registered on the context), as wave executor for the
 * next-wave timer, and as listener for both resource changes and entity lifecycle callbacks from
 * the entity manager.
 */
public class Scenario extends Playable implements ResourceListener,
        WaveExecutor, EntitiesListener, ResourceManager {

    /**
     * Built from the tiled background and registered as an entity listener, so it receives the
     * same create, remove and move callbacks as the mini map.
     */
    private GameMap gameMap;

    private LayerManager layerManager;

    private EntityManager entityManager;
    private TiledBackground tiledBackground;
    /**
     * Holds every SpecificGameResource value; this object listens to each one and keeps the gold
     * counter in step.
     */
    private GameResources resources;
    private WaveNumber waveNumber;
    private com.solsadex.game.model.ui.Number goldCounter;
    private MiniMap miniMap;
    private SpecificGameLevel gameLevel;
    /**
     * Buttons of the open build panel; a non-empty list is how the code tells that the panel is
     * open.
     */
    private ArrayList<Button> towerButtons = new ArrayList<Button>();
    /**
     * One icon per resource, created in the constructor and laid out in a row on each resize.
     */
    private HashMap<GameResource, Icon> resourcesIcons = new HashMap<GameResource, Icon>();
    private SpecificGameStats gameStats = new SpecificGameStats();
    /**
     * Drag-selection rectangle; it exists only between the event that starts a drag and the one
     * that ends it, and is null otherwise.
     */
    private MultipleSelector multipleSelector;
    private SingleSelector selector;
    private int difficulty;
    private Button selectAll;
    private Button changeSpeedButton;
    private Button buildButton;
    private Button zoomIn;
    private Button zoomOut;
    private Button endGameButton;
    /**
     * Set when the end-game overlay is shown and removed once the full-screen advert reports it is
     * loaded.
     */
    private Playable waitIcon;
    private Icon shadow;
    /**
     * Null unless the level was created in tutorial mode; every tutorial hook checks for null
     * first.
     */
    private Tutorial tutorial;
    private NextWaveTimer sendWaveButton;
    /**
     * Set once by showEndGame so that the overlay, score and analytics are produced only once per
     * level.
     */
    private boolean finished;
    private boolean victory;
    /**
     * False until the first start; it gates the music and the entity-removal logic, so removals
     * that happen while the level is set up cannot end the game.
     */
    private boolean started;
    /**
     * True while start is creating the level's initial entities; cleared when the start dialog is
     * not shown or when the event that resumes after the dialog arrives.
     */
    private boolean newGame;
    /**
     * Gates the end-game button, which does nothing until this is true.
     */
    private boolean fullScreenAdLoaded;
    /**
     * Null until the first resize event; layout, the build panel and the end-game overlay all
     * depend on it.
     */
    private V2d screenSize;
    private Icon goldIcon;
    /**
     * Wall-clock time of the last enemy removal, used for the double-kill bonus window.
     */
    private long lastKilledTime;
    private FPS fps;
    /**
     * While true, gold changes do not rebuild the open build panel.
     */
    private boolean buildingNow = false;
    /**
     * Set once the view has been centred on an entity that must survive, so later resizes do not
     * move the view again.
     */
    private boolean offsetSet = false;

    /**
     * Assigns terrain types, creates the managers and controls, and sets the starting resources.
     * The click handlers are attached here, but the controls get their sizes and positions only on
     * the first resize event.
     */
    public Scenario(GameContext ctx, TiledBackground tiledBackground,
            SpecificGameLevel gameLevel, boolean tutorial, int difficulty) {
        super(ctx);

        // Maps each big tile's ground type to a terrain type: 4 becomes an obstacle, any other
        // value below 9 becomes ground, and 9 becomes water. Values above 9 keep whatever terrain
        // type the tile already had.
        for (int x = 0; x < tiledBackground.getMapTilesSize().getX(); x++) {
            for (int y = 0; y < tiledBackground.getMapTilesSize().getY(); y++) {
                BigTile tile = tiledBackground.getBigTile(x, y);
                int groundType = tile.getGroundType();
                if (groundType == 4) {
                    tile.setTerrainType(TerrainTypeDefinitions.OBSTACLE);
                } else if (groundType < 9) {
                    tile.setTerrainType(TerrainTypeDefinitions.GROUND);
                } else if (groundType == 9) {
                    tile.setTerrainType(TerrainTypeDefinitions.WATER);
                }
            }
        }

        // Shows the banner advert and makes sure no full-screen advert is left up from a previous
        // level.
        ctx.getGameListener().setAdvertVisible(true);
        ctx.getGameListener().hideFullScreenAdvert();

        goldCounter = new com.solsadex.game.model.ui.Number(ctx, V2d.V0, 0,
            FontType.BIG, false, false);
        waveNumber =
                new WaveNumber(ctx, V2d.V0, 0, 0, FontType.SMALL, false, false);
        waveNumber.setWaves(gameLevel.getCurrentWaveNumber(), gameLevel
            .getWaves().size());
        miniMap = new MiniMap(ctx);

        // Registered before the map, managers and buttons are built, so any of them created
        // afterwards can reach this object through the context.
        ctx.setResourceManager(this);
        this.tiledBackground = tiledBackground;
        gameMap = new GameMap(tiledBackground, ctx, 100);
        layerManager = new LayerManager(ctx);
        resources = new GameResources(SpecificGameResource.values());
        this.difficulty = difficulty;

        selectAll =
                new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, 14),
                    V2d.V0, false);
        buildButton =
                new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, 13),
                    V2d.V0, false);
        zoomIn =
                new Button(ctx, new TextureInfo(SpecificPack.UI_ZOOM, 0),
                    V2d.V0, false);
        zoomOut =
                new Button(ctx, new TextureInfo(SpecificPack.UI_ZOOM, 1),
                    V2d.V0, false);
        // The tutorial is created only when requested; the null value otherwise disables every
        // tutorial callback below.
        if (tutorial) {
            this.tutorial = new Tutorial(ctx);
        }

        // The entity manager shares the resources and stats objects with this class, so gold and
        // score changes made there are seen here.
        entityManager = new EntityManager(ctx, resources, gameStats,
            difficulty, gameLevel.getAvailableBuildings());
        this.gameLevel = gameLevel;

        changeSpeedButton =
                new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, Category.DOUBLE_SPEED),
                    V2d.V0, false);
        // Creates one icon per resource, all with the gold texture. listenForResource runs before
        // setResource so that the initial amount reaches onResourceChanged and fills the gold
        // counter.
        for (GameResource type : SpecificGameResource.values()) {
            goldIcon =
                    new Icon(ctx, new TextureInfo(SpecificPack.UI_ICONS, Category.GOLD_ICON),
                        V2d.V0, false);
            resourcesIcons.put(type, goldIcon);
            layerManager.getUserLayer().addPlayable(goldIcon);
            resources.listenForResource(type, this);
            resources.setResource(type, gameLevel.getResource(type));
        }
        // Every level starts with a score of 500.
        gameStats.increaseScore(500);
        // The next-wave timer gets this object as its WaveExecutor, so pressing it ends up in
        // sendNextWave.
        sendWaveButton = new NextWaveTimer(ctx, this, resources);
        layerManager.getUserLayer().addPlayable(goldCounter);
        layerManager.getUserLayer().addPlayable(waveNumber);
        layerManager.getUserLayer().addPlayable(miniMap);
        layerManager.getUserLayer().addPlayable(changeSpeedButton);
        layerManager.getUserLayer().addPlayable(sendWaveButton);
        layerManager.getUserLayer().addPlayable(selectAll);
        layerManager.getUserLayer().addPlayable(buildButton);
        layerManager.getUserLayer().addPlayable(zoomIn);
        layerManager.getUserLayer().addPlayable(zoomOut);

        // The FPS display exists only when the SHOW_FPS flag is set, and the resize code checks
        // the same flag before positioning it.
        if (GS.SHOW_FPS) {
            fps = new FPS(ctx, V2d.V0);
            layerManager.getUserLayer().addPlayable(fps);
        }
        // Order matters only in that all three listeners are registered before start creates the
        // level's entities, so the map and mini map see every creation.
        entityManager.addEntitiesListener(gameMap);
        entityManager.addEntitiesListener(miniMap);
        entityManager.addEntitiesListener(this);

        changeSpeedButton.setOnClickListener(new OnClickListener() {

            @Override
            public boolean onClick() {
                // Toggles between normal (1.0) and double speed (0.5 halves every delay), and the
                // icon offers the other speed. The requested size is set again after each texture
                // change, using the same 96 or 64 sizes that the resize layout applies. Small
                // screens keep the small pack's own size.
                if (ctx.getTaskExecutor().getSpeed() == 1.0) {
                    ctx.getTaskExecutor().setSpeed(0.5);
                    if (ctx.getLayerManager().isSmallScreen()) {
                        changeSpeedButton.setTextureInfo(new TextureInfo(
                            SpecificPack.UI_CONTROLLS_SMALL, 1));
                    } else {
                        changeSpeedButton.setTextureInfo(new TextureInfo(
                            SpecificPack.UI_CONTROLLS, Category.NORMAL_SPEED));
                        if (ctx.getLayerManager().isHDScreen()) {
                            changeSpeedButton.getSpriteModel().setRequestedSize(
                                V2d.V96);
                        } else {
                            changeSpeedButton.getSpriteModel().setRequestedSize(
                                V2d.V64);
                        }
                    }
                } else {
                    ctx.getTaskExecutor().setSpeed(1.0);
                    if (ctx.getLayerManager().isSmallScreen()) {
                        changeSpeedButton.setTextureInfo(new TextureInfo(
                            SpecificPack.UI_CONTROLLS_SMALL, 0));
                    } else {
                        changeSpeedButton.setTextureInfo(new TextureInfo(
                            SpecificPack.UI_CONTROLLS, Category.DOUBLE_SPEED));
                        if (ctx.getLayerManager().isHDScreen()) {
                            changeSpeedButton.getSpriteModel().setRequestedSize(
                                V2d.V96);
                        } else {
                            changeSpeedButton.getSpriteModel().setRequestedSize(
                                V2d.V64);
                        }
                    }
                }
                return true;
            }
        });
        // Selects only the player's units whose sprite, after subtracting the background scroll
        // offset, lies in the visible area; units off screen are left out.
        selectAll.setOnClickListener(new OnClickListener() {

            @Override
            public boolean onClick() {
                ArrayList<Entity> list = new ArrayList<Entity>();
                for (Entity unit : entityManager
                    .getEntities(EntityTypeDefinitions.UNIT)) {
                    V2d position =
                            V2d.sub(unit.getSpriteModel().getPosition(),
                                Scenario.this.tiledBackground.getOffset());
                    if (Scenario.this.tiledBackground.isVisible(position, unit
                        .getSpriteModel().getRequestedSize())) {
                        list.add(unit);
                    }
                }
                // Passing the list through the context's entity manager replaces the current
                // selection, even when the list is empty.
                ctx.getEntityManager().onEntitySelected(list);
                return true;
            }
        });
        // Both zoom buttons pass a fixed factor to the game listener, which does the zooming.
        zoomIn.setOnClickListener(new OnClickListener() {

            @Override
            public boolean onClick() {
                ctx.getGameListener().zoom(1.25f);
                return true;
            }
        });
        zoomOut.setOnClickListener(new OnClickListener() {

            @Override
            public boolean onClick() {
                ctx.getGameListener().zoom(0.25f);
                return true;
            }
        });
        // Toggles the build panel. Opening it first clears the selection by passing an empty list,
        // so unit commands and the panel are not active together, and then tells the tutorial.
        buildButton.setOnClickListener(new OnClickListener() {

            @Override
            public boolean onClick() {
                if (towerButtons.size() > 0) {
                    hideBuildButtons();
                } else {
                    updateBuildButtons();
                    ctx.getEntityManager().onEntitySelected(
                        new ArrayList<Entity>());
                    if (Scenario.this.tutorial != null) {
                        Scenario.this.tutorial.openBuild();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Only records the flag and queues the start event with zero delay on the task executor; start
     * itself runs later, when that event reaches onEvent.
     */
    public void startRequest(boolean newGame) {
        this.newGame = newGame;
        ctx.getTaskExecutor().addTask(this, Event.startEvent, 0);
    }

    /**
     * Either creates the level's initial entities (new game) or restarts the existing ones. For a
     * new game it then shows the level dialog, and if that dialog is not shown it calls itself
     * again with newGame cleared to finish starting.
     */
    private void start() {
        ctx.getGameListener().putCustomDataForBugReport("game_level",
            gameLevel.getLevelName());
        // Music starts only on the first call, so the recursive call and later start events do not
        // restart it.
        if (!started) {
            ctx.getEffectsManager().playMusic();
        }
        waveNumber.setWaves(gameLevel.getCurrentWaveNumber(), gameLevel
            .getWaves().size());
        // A new game creates every entity listed in the level, passing false as the third argument
        // to createEntity, which the other createEntity calls here do not pass.
        if (newGame) {
            for (EntityVO building : gameLevel.getEntities()) {
                entityManager.createEntity(building.getEntityId(),
                    building.getPosition(), false);
            }

        } else {
            // Resuming starts every entity. If the screen size is known, the view is centred on
            // each entity that must survive in turn, so the last such entity in the list is the
            // one left in view.
            for (Entity entity : ctx.getEntityManager().getAllEntities()) {
                entity.start();
                if (screenSize != null && entity.needToSurvive()) {
                    tiledBackground.setCenter(entity.getSpriteModel()
                        .getPosition());
                    offsetSet = true;
                }
            }
        }
        started = true;
        // The wave timer and the tutorial start only on the non-new-game path, which the recursive
        // call also takes.
        if (!newGame) {
            sendWaveButton.start();
            if (tutorial != null) {
                tutorial.start();
            }
        } else {
            // If the notifications manager does not show a dialog for this level name, the game
            // goes on straight away. Otherwise starting continues when the type 10 event arrives.
            if (!ctx.getNotificationsManager().showDialog(
                gameLevel.getLevelName())) {
                newGame = false;
                start();
            }
        }
    }

    /**
     * Dispatches on the event's numeric type. The return value tells the caller whether anything
     * changed. Pointer-style events go to the layer manager first, and the scenario acts only when
     * no layer consumed them. A resize event does not return after the layout; it falls through to
     * the final else, so the layer manager also gets it.
     */
    @Override
    public boolean onEvent(Event e) {
        boolean needToUpdate = false;

        // screen resize
        if (e.getEventType() == 7) {
            // A mini-map-only resize updates the mini map and the background viewport and returns
            // early, so none of the full layout below runs for it.
            if (((ScreenResizeEvent) e).isMiniMapOnly()) {
                V2d mapSize = ((ScreenResizeEvent) e).getSize();
                miniMap.setScreenSize(mapSize);
                tiledBackground.setScreenSize(mapSize);
                miniMap.setOffset(tiledBackground.getOffset());
                // When the new width equals the stored screen width and the map is smaller than
                // the screen in either direction, zoom is set from the spare width. For example, a
                // width of 1280 and a map 880 pixels wide give (1280 - 880 - 200) / 200 = 1.0.
                if (mapSize.getX() == screenSize.getX()) {
                    if (tiledBackground.getMapPixelSize().getX() < screenSize
                        .getX()
                            || tiledBackground.getMapPixelSize().getY() < screenSize
                            .getY())
                        // map is small always zoom
                    {
                        float zoom =
                                (screenSize.getX()
                                        - tiledBackground.getMapPixelSize()
                                            .getX() - 200);
                        zoom /= 200;
                        ctx.getGameListener().zoom(zoom);
                    }
                }
                return true;
            }
            // The first full resize is the only one that sets the initial view position, because
            // screenSize is null only before it.
            boolean setPosition = false;
            if (screenSize == null) {
                setPosition = true;
            }
            screenSize = ((ScreenResizeEvent) e).getSize();
            ctx.getLayerManager().setScreenSize(screenSize);
            if (setPosition) {
                // Prefers centring on the first entity that must survive. If none exists yet, the
                // level's screen position is multiplied by 32 and added as a pixel offset.
                if (!offsetSet) {
                    ArrayList<Entity> list =
                            ctx.getEntityManager().getAllEntities();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).needToSurvive()) {
                            tiledBackground.setCenter(list.get(i)
                                .getSpriteModel().getPosition());
                            offsetSet = true;
                            break;
                        }
                    }
                }
                if (!offsetSet) {
                    V2d pos = V2d.mul(gameLevel.getScreenPosition(), 32);
                    tiledBackground.addOffset(pos);
                }
            }

            // Resource icons run left to right, 40 pixels apart, 26 pixels above the bottom edge.
            // On a normal screen the first starts at x = 94 and the second at 134; small screens
            // start at 70. The gold counter sits 36 pixels to the right of the first icon.
            int count = 0;
            for (GameResource resource : SpecificGameResource.values()) {
                Icon gold = resourcesIcons.get(resource);
                int left = ctx.getLayerManager().isSmallScreen() ? 70 : 94;
                gold.setPosition(new V2d(left + 40 * count++,
                    screenSize.getY() - 26));
            }
            int counterLeft = ctx.getLayerManager().isSmallScreen() ? 106 : 130;
            goldCounter.setPosition(new V2d(counterLeft,
                screenSize.getY() - 26));

            // The mini map takes the screen size and the current scroll offset, so it also follows
            // the initial offset set just above.
            miniMap.setScreenSize(screenSize);
            miniMap.setOffset(tiledBackground.getOffset());

            if (GS.SHOW_FPS) {
                fps.setPosition(new V2d(20, 100));
            }

            // There are three layouts: small screens use the small texture packs at fixed sizes,
            // HD screens request 96-pixel controls, and other screens request 64-pixel controls.
            // The sizes match those the speed button's click handler sets again after changing its
            // texture.
            if (ctx.getLayerManager().isSmallScreen()) {
                sendWaveButton.setSize(V2d.V48);
                selectAll.setTextureInfo(new TextureInfo(
                    SpecificPack.UI_CONTROLLS_SMALL, 3));
                buildButton.setTextureInfo(new TextureInfo(
                    SpecificPack.UI_CONTROLLS_SMALL, 2));
                buildButton.setPosition(new V2d(screenSize.getX() - 26,
                    screenSize.getY() - 76));
                miniMap.setPosition(new V2d(28 + 10, screenSize.getY() - 80
                        - 2));
                selectAll.setPosition(new V2d(screenSize.getX() - 26,
                    screenSize.getY() - 26));
                sendWaveButton.setPosition(new V2d(9 + 17, screenSize.getY()
                        - 26));
                goldCounter.setFontType(FontType.SMALL);
                zoomIn.setTextureInfo(new TextureInfo(
                    SpecificPack.UI_ZOOM_SMALL, 0));
                zoomOut.setTextureInfo(new TextureInfo(
                    SpecificPack.UI_ZOOM_SMALL, 1));
                zoomIn.setPosition(new V2d(9 + 17, screenSize.getY() - 80 - 80));
                zoomOut.setPosition(new V2d(9 + 17, screenSize.getY() - 80 - 80
                        - 48));

                // The speed icon is picked from the current speed, so a resize after toggling
                // still shows the icon that offers the other speed.
                if (ctx.getTaskExecutor().getSpeed() == 0.5) {
                    changeSpeedButton.setTextureInfo(new TextureInfo(
                        SpecificPack.UI_CONTROLLS_SMALL, 1));
                } else {
                    changeSpeedButton.setTextureInfo(new TextureInfo(
                        SpecificPack.UI_CONTROLLS_SMALL, 0));
                }
                changeSpeedButton.setPosition(new V2d(screenSize.getX() - 80,
                    screenSize.getY() - 24));

                // The wave number is placed to the right of the wave button, using the button's
                // current sprite size, so the button has to be sized first.
                waveNumber.setPosition(new V2d(
                    sendWaveButton.getSpriteModel().getSize().getX()
                            + 34, screenSize.getY() - 53));
            } else {
                if (ctx.getLayerManager().isHDScreen()) {
                    miniMap.setPosition(new V2d(36 + 4, screenSize.getY() - 72
                            + 36));
                    sendWaveButton.setSize(V2d.V96);
                    zoomIn.getSpriteModel().setRequestedSize(V2d.V96);
                    zoomOut.getSpriteModel().setRequestedSize(V2d.V96);
                    selectAll.getSpriteModel().setRequestedSize(V2d.V96);
                    buildButton.getSpriteModel().setRequestedSize(V2d.V96);
                    changeSpeedButton.getSpriteModel().setRequestedSize(V2d.V96);
                    sendWaveButton.getSpriteModel().setRequestedSize(V2d.V96);
                    sendWaveButton.setPosition(new V2d(36 + 8,
                        screenSize.getY() - 72 - 48));

                    // On HD and normal screens the wave number's height comes from the gold
                    // counter's font pack size, which puts it one font height above the bottom.
                    waveNumber.setPosition(new V2d(sendWaveButton
                        .getSpriteModel().getSize().getX()
                            + 42, screenSize.getY()
                            - goldCounter.getFontType().getPack().getSize()
                                .getY()));
                    zoomIn.setPosition(new V2d(9 + 35, screenSize.getY() - 72
                            - 144));
                    zoomOut.setPosition(new V2d(9 + 35, screenSize.getY() - 72
                            - 234));
                    selectAll.setPosition(new V2d(screenSize.getX() - 48,
                        screenSize.getY() - 44));
                    buildButton.setPosition(new V2d(screenSize.getX() - 48,
                        screenSize.getY() - 138));
                    changeSpeedButton
                        .setPosition(new V2d(screenSize.getX() - 146,
                            screenSize.getY() - 42));

                } else {
                    sendWaveButton.setSize(V2d.V64);
                    zoomIn.getSpriteModel().setRequestedSize(V2d.V64);
                    zoomOut.getSpriteModel().setRequestedSize(V2d.V64);
                    selectAll.getSpriteModel().setRequestedSize(V2d.V64);
                    buildButton.getSpriteModel().setRequestedSize(V2d.V64);
                    changeSpeedButton.getSpriteModel().setRequestedSize(V2d.V64);
                    sendWaveButton.getSpriteModel().setRequestedSize(V2d.V64);
                    zoomIn.setPosition(new V2d(9 + 27, screenSize.getY() - 192));
                    zoomOut.setPosition(new V2d(9 + 27, screenSize.getY() - 256));
                    miniMap.setPosition(new V2d(36 + 4, screenSize.getY() - 108));
                    selectAll.setPosition(new V2d(screenSize.getX() - 36,
                        screenSize.getY() - 32));
                    buildButton.setPosition(new V2d(screenSize.getX() - 36,
                        screenSize.getY() - 96));
                    sendWaveButton.setPosition(new V2d(36 + 4,
                        screenSize.getY() - 38));
                    changeSpeedButton
                        .setPosition(new V2d(screenSize.getX() - 130,
                            screenSize.getY() - 30));
                    waveNumber.setPosition(new V2d(sendWaveButton
                        .getSpriteModel().getSize().getX()
                            + 22, screenSize.getY()
                            - goldCounter.getFontType().getPack().getSize()
                                .getY()));
                }
            }

            // If the end-game overlay is showing, it is centred again and the shadow is stretched
            // to the new screen size plus 4 pixels.
            if (shadow != null && endGameButton != null) {
                V2d position = V2d.div(screenSize, 2);
                shadow.setPosition(position);
                endGameButton.setPosition(position);
                shadow.getSpriteModel().setRequestedSize(
                    V2d.add(screenSize, 4));
            }
        }
        // The layer manager gets the event first; only when no layer consumes it does the move
        // scroll the background and mini map.
        if (e.getEventType() == 3) {
            if (!layerManager.onEvent(e)) {
                setOffset(((UIEvent) e).getMove());
            }
            needToUpdate = true;
        } else if (e.getEventType() == 8) {
            // Creates the selection rectangle on the first unconsumed event of this type and
            // stretches it to each later position.
            if (!layerManager.onEvent(e)) {
                if (multipleSelector == null) {
                    multipleSelector =
                            new MultipleSelector(ctx,
                                ((UIEvent) e).getShiftedPosition());
                    layerManager.getForegroundLayer().addPlayable(
                        multipleSelector);
                } else {
                    multipleSelector.updatePosition(((UIEvent) e)
                        .getShiftedPosition());
                }
            }
            needToUpdate = true;
        } else if (e.getEventType() == 9) {
            // Finishes a single-point drag: the rectangle applies its selection at the final
            // position and is then removed and cleared so the next drag starts fresh.
            if (!layerManager.onEvent(e)) {
                if (multipleSelector != null) {
                    multipleSelector.setSelected(
                        ((UIEvent) e).getShiftedPosition());
                    layerManager.getForegroundLayer().remove(multipleSelector);
                    multipleSelector = null;
                }
            }
            needToUpdate = true;
        } else if (e.getEventType() == 21) {
            // Two-position version of the drag: the rectangle is created if needed and then spans
            // both shifted positions.
            if (!layerManager.onEvent(e)) {
                UIEvent ue = (UIEvent) e;
                if (multipleSelector == null) {
                    multipleSelector =
                            new MultipleSelector(ctx,
                                ue.getShiftedPosition());
                    layerManager.getForegroundLayer().addPlayable(
                        multipleSelector);
                }
                multipleSelector.updatePosition(ue.getShiftedPosition(), ue.getShiftedSecondPosition());
            }
            needToUpdate = true;
        } else if (e.getEventType() == 22) {
            // Finishes the two-position drag by selecting between both positions before removing
            // the rectangle.
            if (!layerManager.onEvent(e)) {
                if (multipleSelector != null) {
                    UIEvent ue = (UIEvent) e;
                    multipleSelector.setSelected(ue
                        .getShiftedPosition(), ue.getShiftedSecondPosition());
                    layerManager.getForegroundLayer().remove(multipleSelector);
                    multipleSelector = null;
                }
            }
            needToUpdate = true;
        } else if (e.getEventType() == 10) {
            // Resumes after the level dialog: newGame is cleared, so start takes the resume path
            // and starts the wave timer and tutorial.
            newGame = false;
            start();
            needToUpdate = true;
        } else if (e.getEventType() == 16) {
            // Runs start with newGame as last set by startRequest; this is how the queued start
            // event runs.
            start();
            needToUpdate = true;
        } else if (e.getEventType() == 5) {
            // Hands the end of the game to the game listener.
            ctx.getGameListener().onEndGame();
            needToUpdate = true;
        } else if (e.getEventType() == 20) {
            // Records that the full-screen advert is loaded, which enables the end-game button.
            // The banner and wait icon are removed only if the overlay is already up.
            fullScreenAdLoaded = true;
            if (waitIcon != null) {
                ctx.getGameListener().setAdvertVisible(false);
                layerManager.getUserLayer().remove(waitIcon);
            }
            needToUpdate = true;
        } else if (e.getEventType() == 0) {
            // A tap first goes to the layer manager. If the game is still running and no layer
            // consumed it, every selected unit is sent to the tapped cell.
            if (selector != null) {
                layerManager.getForegroundLayer().remove(selector);
            }
            boolean ret = layerManager.onEvent(e);
            if (!finished) {

                // The shifted position is divided by the same factor of 32 used to turn the
                // level's screen position into a pixel offset, and the result is what isInMap and
                // tryToGo receive.
                V2d pos = ((UIEvent) e).getShiftedPosition();
                pos.div(32);

                if (gameMap.isInMap(pos) && !ret) {
                    boolean unitTriedToGo = false;
                    ArrayList<Entity> units =
                            entityManager.getEntities(EntityTypeDefinitions.UNIT);
                    for (Entity entity : units) {
                        MyUnit unit = (MyUnit) entity;
                        if (unit.isSelected()) {
                            unitTriedToGo = true;
                            unit.tryToGo(pos);
                        }
                    }
                    // Returns true right away when at least one selected unit was given the
                    // target. Otherwise the tap still counts as an update.
                    if (unitTriedToGo) {
                        return true;
                    }
                }
            }
            needToUpdate = true;
        } else
            needToUpdate = layerManager.onEvent(e);

        return needToUpdate;
    }

    /**
     * Keeps the mini map's viewport in step with each background scroll.
     */
    private void setOffset(V2d off) {
        tiledBackground.addOffset(off);
        miniMap.setOffset(tiledBackground.getOffset());
    }

    /**
     * Removes every build button from the user layer and empties the list, which also marks the
     * panel as closed.
     */
    public void hideBuildButtons() {
        for (Playable button : towerButtons) {
            layerManager.getUserLayer().remove(button);
        }
        towerButtons.clear();
    }

    /**
     * Rebuilds the build panel with one button per building available in the level. It needs
     * screenSize, which is set by the first resize event. Buttons fill a column downward from the
     * right edge, below the advert, three per column.
     */
    private void updateBuildButtons() {
        if (gameLevel.getAvailableBuildings().size() == 0) {
            return;
        }
        // Clearing first keeps repeated rebuilds, such as one on every gold change, from stacking
        // duplicate buttons.
        hideBuildButtons();
        int buttons = 0;
        int offset = 0;
        for (Integer buildingId : gameLevel.getAvailableBuildings()) {
            Tower tower = (Tower) entityManager.getEntity(buildingId);
            buttons++;
            Button button;
            // Buttons start below the advert, using the advert height given by the game listener.
            int topOffset = ctx.getGameListener().getAdvertSize().getY();
            // On a normal screen with a width of 1280 and an advert 50 high, the first three
            // buttons sit at x = 1244 and y = 90, 164 and 238. The fourth starts a new column at x
            // = 1170, y = 90.
            if (ctx.getLayerManager().isSmallScreen()) {
                button =
                        new BuildButton(ctx, this, tower,
                            new V2d(screenSize.getX() + offset
                                    - 30, topOffset + 48 / 2
                                    + 6 + (buttons - 1) * 53));
            } else {
                if (ctx.getLayerManager().isHDScreen()) {
                    button =
                            new BuildButton(ctx, this, tower,
                                new V2d(screenSize.getX() + offset
                                        - 48, topOffset
                                        + 96 / 2 + 12 + (buttons - 1) * 94));
                } else {
                    button =
                            new BuildButton(ctx, this, tower,
                                new V2d(screenSize.getX() + offset
                                        - 36, topOffset
                                        + 64 / 2 + 8 + (buttons - 1) * 74));
                }
            }

            // start a new column after three buttons
            if (buttons > 2) {
                // Resetting to 0 after the third button makes the next one get buttons = 1, so it
                // goes back to the top row. The next column's offset is moved left by one button
                // pitch: 94 on HD, 53 on small screens, 74 otherwise.
                buttons = 0;
                if (ctx.getLayerManager().isHDScreen()) {
                    offset -= 94;
                } else {
                    if (ctx.getLayerManager().isSmallScreen()) {
                        offset -= 53;
                    } else {
                        offset -= 74;
                    }
                }
            }
            towerButtons.add(button);
            layerManager.getUserLayer().addPlayable(button);
        }
    }

    /**
     * Releases the map and managers and clears their references; sendNextWave checks entityManager
     * for null, so a wave sent after release returns without effect.
     */
    public void release() {
        gameMap.release();
        entityManager.release();
        layerManager.release();
        layerManager = null;
        entityManager = null;
        gameMap = null;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    @Override
    public ArrayList<Playable> getContainedPlayables() {
        return layerManager.getContainedPlayables();
    }

    public TiledBackground getTiledBackground() {
        return tiledBackground;
    }

    /**
     * Only gold is shown. While the build panel is open and no build is in progress, each gold
     * change recreates the panel's buttons.
     */
    @Override
    public void onResourceChanged(GameResource type, int newValue) {
        if (type == SpecificGameResource.GOLD) {
            goldCounter.setNumber(newValue);
            if (towerButtons.size() > 0 && !isBuildingNow()) {
                updateBuildButtons();
            }
        }
    }

    /**
     * Shows the end-of-level overlay at most once, guarded by finished. It reports the result,
     * adds a shadow, the victory or defeat button and a wait icon at screen centre, then asks for
     * the full-screen advert.
     */
    private void showEndGame(final boolean victory) {
        if (!finished) {
            this.victory = victory;
            gameStats.updateTime();
            // Uses screenSize, so the overlay needs at least one full resize event to have
            // happened.
            V2d position = V2d.div(screenSize, 2);
            hideBuildButtons();
            if (victory) {
                ctx.getGameController().levelFinished();
                // The score is sent only after a win and only when it is above zero.
                if (gameStats.getScore() > 0) {
                    ctx.getGameListener().sendScore(gameStats.getScore(),
                        difficulty, ctx.getGameController().getCurrentLevelName());
                }
            }
            // Game-end, difficulty and level-time analytics are sent on both wins and losses,
            // after updateTime has fixed the elapsed time.
            ctx.getAnalytics().trackGameEnd(victory,
                ctx.getGameController().getCurrentLevelName());
            ctx.getAnalytics().trackDifficulty(difficulty,
                ctx.getGameController().getCurrentLevelName());
            ctx.getAnalytics().trackLevelTime(gameStats.getTime(),
                ctx.getGameController().getCurrentLevelName());
            // Set before the overlay is added, so a second call to showEndGame during this one
            // does nothing.
            finished = true;
            shadow =
                    new Icon(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS,
                        Category.SHADOW), position, V2d.add(screenSize, 4), false);
            endGameButton =
                    new Button(ctx, new TextureInfo(victory ? SpecificPack.VICTORY
                            : SpecificPack.DEFEATED, 0), position, false);
            // The button does nothing and returns false until the full-screen advert has loaded.
            // Then a win loads the next level and a loss reloads the current one.
            endGameButton.setOnClickListener(new OnClickListener() {

                @Override
                public boolean onClick() {
                    if (fullScreenAdLoaded) {
                        if (victory) {
                            ctx.getGameController().loadNextLevel();
                        } else {
                            ctx.getGameController().reloadCurrentLevel();
                        }
                        return true;
                    }
                    return false;
                }
            });
            layerManager.getUserLayer().addPlayable(shadow);
            layerManager.getUserLayer().addPlayable(endGameButton);
            waitIcon = new WaitIcon(ctx, position);
            layerManager.getUserLayer().addPlayable(waitIcon);
            // Asks the game listener for the full-screen advert; the event that reports it loaded
            // enables the button and removes the wait icon.
            ctx.getGameListener().showFullScreenAdvert();
        }
    }

    @Override
    public GameResources getGameResources() {
        return resources;
    }

    /**
     * Takes the current wave from the level, creates its units and sends each player unit toward
     * the first unit or tower that must survive. It does nothing when no wave is left or after
     * release.
     */
    @Override
    public void sendNextWave() {
        Wave wave = gameLevel.takeCurrentWave();
        if (wave == null || entityManager == null) {
            return;
        }
        // Bonus applies when no tower has been lost and exactly 6 waves remain after this one is
        // taken. Every tower gets changeFactor(DAMAGE, 1) and a type 108 event queued with no
        // delay.
        if (gameStats.getLost() == 0
                && gameLevel.getWaves().size()
                        - gameLevel.getCurrentWaveNumber() == 6) {
            ctx.getNotificationsManager().showNotification(
                "NO_TOWER_LOST_BONUS_MSG", 0);
            for (Entity tower : entityManager
                .getEntities(EntityTypeDefinitions.TOWER)) {
                tower.changeFactor(EntityFactor.DAMAGE, 1);
                ctx.getTaskExecutor().addTask(tower, new Event(108), 0);
            }
        }
        // The notification that the player's units have appeared is shown at most once per wave,
        // for the first unit created.
        boolean infoShown = false;
        for (EntityVO unitVO : wave.getUnits()) {
            Entity created =
                    entityManager.createEntity(unitVO.getEntityId(),
                        unitVO.getPosition());
            // Only created entities of the UNIT type are given a destination; other entities in
            // the wave are just created.
            if (created != null && created.getType() == EntityTypeDefinitions.UNIT) {
                if (!infoShown) {
                    ctx.getNotificationsManager().showNotification(
                        "OUR_UNITS_APPEARED", 0);
                    infoShown = true;
                }
                MyUnit unit = (MyUnit) created;
                ArrayList<EntityType> types =
                        new ArrayList<EntityType>();
                types.add(EntityTypeDefinitions.UNIT);
                types.add(EntityTypeDefinitions.TOWER);
                ArrayList<Entity> candidates =
                        entityManager.getEntities(types);
                // Each unit goes to the first unit or tower in the manager's list that must
                // survive, then stops searching.
                for (Entity destination : candidates) {
                    if (destination.needToSurvive()) {
                        unit.tryToGo(destination.getPosition());
                        break;
                    }
                }
            }
        }
        // Refreshes the wave display after takeCurrentWave has moved the level on.
        waveNumber.setWaves(gameLevel.getCurrentWaveNumber(), gameLevel
            .getWaves().size());
    }

    @Override
    public Wave getCurrentWave() {
        return gameLevel.getCurrentWave();
    }

    public SpecificGameStats getGameStats() {
        return gameStats;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Decides how the level ends. Removing the last enemy unit when no wave remains is a win, and
     * removing any non-enemy entity that must survive is a loss. Nothing happens before the first
     * start.
     */
    @Override
    public void onEntityRemoved(Entity entity) {
        if (started) {
            if (entity.getType() == EntityTypeDefinitions.ENEMY_UNIT) {
                // The emptiness check uses the manager's list as it stands during this callback,
                // so the win depends on the removed entity already being gone from it.
                if (entityManager.getEntities(EntityTypeDefinitions.ENEMY_UNIT)
                    .isEmpty()
                        && !gameLevel.hasNextWave()) {
                    showEndGame(true);
                } else {
                    // Two enemy removals less than 800 ms apart by the wall clock give 3 gold and
                    // a bonus message. Because System.currentTimeMillis is used, game speed does
                    // not change the window.
                    long now = System.currentTimeMillis();
                    if (now - lastKilledTime < 800) {
                        resources.changeResource(SpecificGameResource.GOLD, 3);
                        ctx.getNotificationsManager().showNotification(
                            "DOUBLE_KILL_BONUS_MSG", 0);
                    }
                    lastKilledTime = now;
                }
            } else {
                // Losing any player entity that must survive ends the game in defeat, whatever
                // enemies remain.
                if (entity.needToSurvive()) {
                    showEndGame(false);
                }
            }
        }
    }

    @Override
    public void onEntitySelected(ArrayList<Entity> selectedEntities) {

    }

    @Override
    public void onEntityCreated(Entity entity) {
        // The tutorial learns about player units created after start, which skips units from the
        // initial level setup.
        if (started && entity instanceof MyUnit) {
            if (tutorial != null) {
                tutorial.createdMyUnit();
            }
        }

    }

    @Override
    public void onEntityPositionChanged(Entity entity, V2d previousPosition) {

    }

    public SpecificGameLevel getGameLevel() {
        return gameLevel;
    }

    public GameMap getGameMap() {
        return gameMap;
    }

    /**
     * Lets the wave timer ask whether the level has another wave.
     */
    @Override
    public boolean hasWave() {
        return gameLevel.hasNextWave();
    }

    public LayerManager getLayerManager() {
        return layerManager;
    }

    /**
     * Takes the build cost from gold, creates the building at the position, counts the build and
     * tells the tutorial. Setting gold notifies onResourceChanged, which may rebuild the open
     * panel, so hideBuildButtons runs last to close whatever panel remains.
     */
    public void build(Building building, V2d position) {
        resources.setResource(SpecificGameResource.GOLD, resources
            .getResource(SpecificGameResource.GOLD)
                - building.getBuildCost());
        entityManager.createEntity(building.getId(), position);
        gameStats.increaseBuild();
        if (tutorial != null) {
            tutorial.buildTower();
        }
        hideBuildButtons();
    }

    /**
     * The flag stops onResourceChanged from rebuilding the build panel while it is set.
     */
    public void setIsBuildingNow(boolean state) {
        this.buildingNow = state;
    }

    public boolean isBuildingNow() {
        return buildingNow;
    }

    @Override
    public void onEntityAction(EntityAction action, Entity entity) {

    }

    public boolean isVictory() {
        return victory;
    }
}
