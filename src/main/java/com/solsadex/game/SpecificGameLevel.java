package com.solsadex.game;

import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.GameResource;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A level as the asset levels/&lt;level&gt;.txt gives it, one keyword a line:
 * <pre>
 * name green_valley          the level's name
 * gold 40                    starting gold
 * screen 6 12                tile at the centre of the first view when no entity must survive
 * row 0049...                one map row of ground-type digits, the top row first
 * buildings 0 1 2 3          entity ids of the build panel
 * entity 4 4 10              a start entity: id, tile x, tile y
 * wave 25 7 38 12 6 9 11 ... a wave: time in seconds, then id, tile x, tile y for each unit
 * </pre>
 * Other lines are ignored.
 */
public class SpecificGameLevel {
    private String levelName;
    private int gold;
    private V2d screenPosition = new V2d();
    private int[][] ground;
    private final List<Integer> availableBuildings = new ArrayList<>();
    private final List<EntityVO> entities = new ArrayList<>();
    private final List<Wave> waves = new ArrayList<>();
    private int currentWaveNumber;

    /**
     * @return the level, or null when it has no asset
     */
    public static SpecificGameLevel load(FilesManager filesManager, int level) {
        InputStream in = filesManager.openAssetsInputStream("levels/" + level + ".txt");
        if (in == null) {
            return null;
        }
        SpecificGameLevel gameLevel = new SpecificGameLevel();
        ArrayList<String> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            for (String line; (line = reader.readLine()) != null;) {
                String[] words = line.trim().split("\\s+");
                switch (words[0]) {
                case "name":
                    gameLevel.levelName = words[1];
                    break;
                case "gold":
                    gameLevel.gold = Integer.parseInt(words[1]);
                    break;
                case "screen":
                    gameLevel.screenPosition =
                        new V2d(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                    break;
                case "row":
                    rows.add(words[1]);
                    break;
                case "buildings":
                    for (int i = 1; i < words.length; i++) {
                        gameLevel.availableBuildings.add(Integer.valueOf(words[i]));
                    }
                    break;
                case "entity":
                    gameLevel.entities.add(entity(words, 1));
                    break;
                case "wave":
                    ArrayList<EntityVO> units = new ArrayList<>();
                    for (int i = 2; i + 2 < words.length; i += 3) {
                        units.add(entity(words, i));
                    }
                    gameLevel.waves.add(new Wave(Integer.valueOf(words[1]), units));
                    break;
                default:
                }
            }
        } catch (IOException e) {
            L.error(gameLevel, "level " + level, e);
            return null;
        }
        // ground[x][y], y pointing up: the first row read is the top one
        gameLevel.ground = new int[rows.get(0).length()][rows.size()];
        for (int r = 0; r < rows.size(); r++) {
            for (int x = 0; x < rows.get(r).length(); x++) {
                gameLevel.ground[x][rows.size() - 1 - r] = rows.get(r).charAt(x) - '0';
            }
        }
        return gameLevel;
    }

    private static EntityVO entity(String[] words, int i) {
        return new EntityVO(Integer.parseInt(words[i]),
            new V2d(Integer.parseInt(words[i + 1]), Integer.parseInt(words[i + 2])));
    }

    /**
     * @return the ground type of each tile, [x][y]
     */
    public int[][] getGround() {
        return ground;
    }

    public String getLevelName() {
        return levelName;
    }

    /**
     * @return the starting amount of the resource
     */
    public int getResource(GameResource type) {
        return type == SpecificGameResource.GOLD ? gold : 0;
    }

    public V2d getScreenPosition() {
        return screenPosition;
    }

    public List<Integer> getAvailableBuildings() {
        return availableBuildings;
    }

    public List<EntityVO> getEntities() {
        return entities;
    }

    public List<Wave> getWaves() {
        return waves;
    }

    /**
     * @return the number of waves sent so far
     */
    public int getCurrentWaveNumber() {
        return currentWaveNumber;
    }

    public void setCurrentWaveNumber(int currentWaveNumber) {
        this.currentWaveNumber = currentWaveNumber;
    }

    public boolean hasNextWave() {
        return currentWaveNumber < waves.size();
    }

    /**
     * @return the wave to send next, or null when none is left
     */
    public Wave getCurrentWave() {
        return hasNextWave() ? waves.get(currentWaveNumber) : null;
    }

    /**
     * @return the wave to send next, which then counts as sent; null when none is left
     */
    public Wave takeCurrentWave() {
        Wave wave = getCurrentWave();
        if (wave != null) {
            currentWaveNumber++;
        }
        return wave;
    }
}
