/*
 * Runs one level from start to teardown. start builds a fresh task executor, context, background
 * and scenario, and registers them with the platform. It then either resumes from the save file or
 * starts the level new. Platform events reach the scenario through onEvent. release saves, then
 * tears everything down. levelFinished moves the stored "level" setting on and drops the save.
 * loadNextLevel and reloadCurrentLevel restart with newGame true, so a restart never reads the
 * save.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityFactor;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.V2d;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Builds and runs the level given by the saved progress. It is the playable that the platform
 * sends its events to, and passes them on to the scenario.
 * <p>
 * The level in progress is saved in SAVE_FILE, a line "game gold wave score time builds lost"
 * and a line "entity id x y life" plus the EntityFactor levels for each living entity.
 */
public class GameController extends Playable {
    private static final String SAVE_FILE = "savegame.txt";
    private final GameListener gameListener;
    private TaskExecutor taskExecutor;
    private Scenario scenario;
    private int level;
    private int difficulty;

    public GameController(GameListener gameListener) {
        this.gameListener = gameListener;
    }

    public void start(boolean newGame, int level, int difficulty) {
        this.level = level;
        this.difficulty = difficulty;
        FilesManager filesManager = gameListener.getFilesManager();
        SpecificGameLevel gameLevel = SpecificGameLevel.load(filesManager, level);
        taskExecutor = new TaskExecutor();
        ctx = new GameContext(gameListener, this, taskExecutor);
        TiledBackground tiledBackground = new TiledBackground(gameLevel);
        // The tutorial runs only on level 1 while the "howto" setting parses as true. The setting
        // defaults to "true", and Tutorial sets it to "false" after its last hint.
        boolean tutorial = level == 1 && Boolean.valueOf(filesManager.readSetting("howto", "true"));
        scenario = new Scenario(ctx, tiledBackground, gameLevel, tutorial, difficulty);
        // Clearing first keeps a restart from leaving the old scenario in the list beside the new
        // one.
        playables.clear();
        playables.add(scenario);
        gameListener.registerExecutable(taskExecutor);
        gameListener.registerPlayable(this);
        gameListener.registerTiledBackground(tiledBackground);
        // Because of the short-circuit, load runs only when newGame is false, and a failed load
        // starts the level as new. load needs the scenario and its entity manager in ctx, so it
        // comes last.
        scenario.startRequest(newGame || !load());
    }

    /**
     * Puts the saved entities, gold, wave and stats into the new scenario.
     *
     * @return false, changing nothing, when there is no readable save
     */
    private boolean load() {
        InputStream in = gameListener.getFilesManager().openInputStream(SAVE_FILE);
        if (in == null) {
            return false;
        }
        long[] game = null;
        ArrayList<long[]> entities = new ArrayList<long[]>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            for (String line; (line = reader.readLine()) != null;) {
                // Lines are split on single spaces. For example, "game 40 2 150 61000 3 1" gives
                // the values [40, 2, 150, 61000, 3, 1]: gold, wave, score, time in ms, builds and
                // lost, in the order save writes them.
                String[] words = line.split(" ");
                long[] values = new long[words.length - 1];
                for (int i = 0; i < values.length; i++) {
                    values[i] = Long.parseLong(words[i + 1]);
                }
                // A later game line replaces an earlier one. With n factors, an entity line needs
                // exactly 4 + n values. Any other keyword, a wrong count, or an empty line
                // (keyword "") ends the load with false.
                if (words[0].equals("game") && values.length == 6) {
                    game = values;
                } else if (words[0].equals("entity")
                        && values.length == 4 + EntityFactor.values().length) {
                    entities.add(values);
                } else {
                    return false;
                }
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
        if (game == null) {
            return false;
        }
        // Entities are applied only after the whole file has parsed, so a bad line leaves the
        // scenario untouched. An entity whose createEntity call returns null is skipped.
        for (long[] e : entities) {
            Entity entity = ctx.getEntityManager().createEntity((int) e[0],
                new V2d((int) e[1], (int) e[2]), false);
            if (entity != null) {
                for (EntityFactor factor : EntityFactor.values()) {
                    entity.changeFactor(factor, (int) e[4 + factor.ordinal()]);
                }
                // Life is written after the factors, so the saved value is the last one set.
                entity.setLife((int) e[3]);
            }
        }
        scenario.getGameResources().setResource(SpecificGameResource.GOLD, (int) game[0]);
        scenario.getGameLevel().setCurrentWaveNumber((int) game[1]);
        // restore also moves the stats' start back by the saved time, so the playing time keeps
        // counting on from it.
        scenario.getGameStats().restore((int) game[2], game[3], (int) game[4], (int) game[5]);
        return true;
    }

    /**
     * Saves the level in progress; a finished level's save is removed instead.
     */
    private void save() {
        FilesManager files = gameListener.getFilesManager();
        // A finished level leaves no save behind, so the next start cannot resume it.
        if (scenario.isFinished()) {
            files.removeFile(SAVE_FILE);
            return;
        }
        ArrayList<Entity> entities = scenario.getEntityManager().getAllEntities();
        // With no entities, nothing is written and any older save stays in place. A null stream
        // also skips saving.
        OutputStream out = entities.isEmpty() ? null : files.openOutputStream(SAVE_FILE);
        if (out == null) {
            return;
        }
        SpecificGameStats stats = scenario.getGameStats();
        // Brings the time up to now before it is written.
        stats.updateTime();
        PrintWriter writer = new PrintWriter(out);
        writer.println("game " + scenario.getGameResources().getResource(SpecificGameResource.GOLD)
            + " " + scenario.getGameLevel().getCurrentWaveNumber() + " " + stats.getScore() + " "
            + stats.getTime() + " " + stats.getBuilds() + " " + stats.getLost());
        for (Entity e : entities) {
            // Dead entities stay out of the file, so load never recreates them.
            if (e.isAlive()) {
                writer.print("entity " + e.getId() + " " + e.getPosition().getX() + " "
                    + e.getPosition().getY() + " " + e.getLife());
                for (EntityFactor factor : EntityFactor.values()) {
                    writer.print(" " + e.getFactorLevel(factor));
                }
                writer.println();
            }
        }
        writer.close();
        // This runs only after a save file was actually written.
        files.saveSetting("new_game", "false");
    }

    /**
     * The objectives dialog's closing (17) reaches the scenario as its start as loaded (10).
     */
    @Override
    public boolean onEvent(Event event) {
        return scenario.onEvent(event.getEventType() == 17 ? new Event(10) : event);
    }

    public Scenario getScenario() {
        return scenario;
    }

    public String getCurrentLevelName() {
        return scenario.getGameLevel().getLevelName();
    }

    /**
     * The level is won: the next one, if there is one, becomes the saved progress.
     */
    public void levelFinished() {
        // The stored "level" moves on only when level + 1 has an asset. After the last level, it
        // keeps the current one.
        if (SpecificGameLevel.load(gameListener.getFilesManager(), level + 1) != null) {
            gameListener.getFilesManager().saveSetting("level", String.valueOf(level + 1));
        }
        gameListener.getFilesManager().removeFile(SAVE_FILE);
        gameListener.doBackup();
    }

    public void loadNextLevel() {
        // No asset for level + 1 means the last level is done, so the platform ends the game.
        if (SpecificGameLevel.load(gameListener.getFilesManager(), level + 1) == null) {
            gameListener.onEndGame();
        } else {
            restart(level + 1);
        }
    }

    public void reloadCurrentLevel() {
        restart(level);
    }

    private void restart(int level) {
        stop();
        // newGame true skips the save file, and the difficulty carries over.
        start(true, level, difficulty);
    }

    /**
     * Nothing is saved here, so a restart drops the running level's progress.
     */
    private void stop() {
        taskExecutor.release();
        scenario.release();
    }

    public void release() {
        // Saving comes first because it reads the scenario's entities and stats; stop then
        // releases the scenario.
        save();
        stop();
    }
}
