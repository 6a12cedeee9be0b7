/*
 * Plays the game end to end through a Robolectric-run driver on an 800 by 480 screen, using taps,
 * drags, pinches and simulated waits. It then checks entities, gold, waves, stored settings,
 * toasts and user-layer playables. Private helpers flatten that state into short strings, such as
 * lists of class names with tile positions, so a test compares one string. Every test builds a new
 * driver, and all but the first go through start, which dismisses the opening dialog. Private
 * fields of the game classes are read by reflection through f.
 */
package com.calnetra;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetra.launcher.Driver;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.WaitIcon;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.towers.RoundTower;
import com.solsadex.game.model.entities.towers.TownHall;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.WaveNumber;
import com.solsadex.game.model.ui.impl.BuildButton;
import com.solsadex.game.model.ui.impl.MiniMap;
import com.solsadex.game.model.ui.impl.NextWaveTimer;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs under Robolectric so the Android views, MotionEvent, SystemClock and the application used
 * for settings are available on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * Reassigned by every test, directly or through start, so no driver state carries over between
     * tests.
     */
    private Driver d;

    @Test
    public void dialogThenPlay() {
        d = new Driver(800, 480);
        ViewGroup text = d.dialog().findViewById(R.id.buttons_placeholder);
        // The dialog's first child holds the instruction text, and its second wraps an image.
        assertEquals("Defend your town hall. Drag a tower", ((TextView) text.getChildAt(0)).getText().toString());
        assertTrue(((ViewGroup) text.getChildAt(1)).getChildAt(0) instanceof ImageView);
        // Waiting 30 s with the dialog still open must leave the timer's tickNr at 0.
        d.waitMs(30000);
        assertEquals(0, f(timer(), "tickNr"));
        // the dialog's Event 17 reaches the scenario as 10, which starts the timer
        d.run("dialog ok");
        assertFalse(d.dialog().isShowing());
        assertTrue(ShadowToast.showedToast("Enemies are coming. Open the build panel."));
        // 3200 ms is just past the 3125 ms per tick that wavesByTimerAndTap waits in, so tickNr
        // becomes 1.
        d.waitMs(3200);
        assertEquals(1, f(timer(), "tickNr"));
    }

    @Test
    public void scrollAndZoom() {
        start();
        // Dragging from (400,240) to (300,340) must leave the background offset and the minimap
        // offset equal, both at (90,234).
        d.drag(400, 240, 300, 340);
        MiniMap m = ui(MiniMap.class).get(0);
        assertEquals(new V2d(90, 234), s().getTiledBackground().getOffset());
        assertEquals(new V2d(90, 234), m.getOffset());
        // The taps at x 36 change the visible size: 640 by 384 after the first, which is 0.8 of
        // the screen, then back to 800 by 480.
        d.tap(36, 192);
        assertEquals(new V2d(640, 384), m.getScreenSize());
        d.tap(36, 256);
        assertEquals(new V2d(800, 480), m.getScreenSize());
    }

    @Test
    public void smallMapIsZoomed() {
        // Saving level 2 before start makes the driver load the level named stone_ford, whose
        // visible size is expected to be 571 by 342 rather than 800 by 480.
        new FilesManagerImpl(RuntimeEnvironment.getApplication()).saveSetting("level", "2");
        start();
        assertEquals("stone_ford", d.game().getCurrentLevelName());
        assertEquals(new V2d(571, 342), ui(MiniMap.class).get(0).getScreenSize());
    }

    @Test
    public void buildFromThePanel() {
        start();
        // The same tap at (764,96) opens the panel with four enabled buttons and then closes it,
        // leaving no BuildButton on the user layer.
        d.tap(764, 96);
        assertEquals(4, enabled(SpecificPack.BUILDING_BUTTONS));
        d.tap(764, 96);
        assertEquals(0, ui(BuildButton.class).size());
        // Building at (620,225) places a RoundTower at tile (19,14), leaves 24 gold and closes the
        // panel.
        build(620, 225);
        assertEquals("[RoundTower 19,14]", at(RoundTower.class));
        assertEquals(24, gold());
        assertEquals(0, ui(BuildButton.class).size());
        // (22,16) is river, (19,14) is taken, (19,9) is free
        build(710, 160);
        // Dropping onto the taken tile adds no tower and leaves gold unchanged at 24.
        d.drag(764, 390, 620, 225);
        assertEquals(1, all(RoundTower.class).size());
        assertEquals(24, gold());
        // Dropping at (620,385) adds the second tower, at tile (19,9).
        d.drag(764, 390, 620, 385);
        assertEquals("[RoundTower 19,14, RoundTower 19,9]", at(RoundTower.class));
        d.tap(764, 96);
        // Once the panel reopens, all four buttons use the disabled atlas, and a further drop adds
        // no tower.
        assertEquals(4, enabled(SpecificPack.BUILDING_BUTTONS_DISABLED));
        d.drag(764, 390, 520, 225);
        assertEquals(2, all(RoundTower.class).size());
        // our units at (9,11) and (9,12) block a drop; once they have walked on, a drag whose
        // one move leaves the button chooses no tile
        s().getGameResources().changeResource(SpecificGameResource.GOLD, 16);
        d.tap(40, 38);
        d.tap(40, 38);
        d.drag(764, 390, 304, 320);
        d.waitMs(1500);
        assertEquals("[MyUnit 8,11, MyUnit 8,12]", at(MyUnit.class));
        long t = SystemClock.uptimeMillis();
        // Sends a raw gesture with events 20 ms apart, all at y 390: down at x 764, one move to
        // 724, then up at 724.
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, new int[] {MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}[i], 764 - 40 * Math.min(i, 1), 390, 0);
            d.view().dispatchTouchEvent(e);
        }
        d.waitMs(80);
        assertEquals(2, all(RoundTower.class).size());
    }

    @Test
    public void wavesByTimerAndTap() {
        start();
        NextWaveTimer t = timer();
        // Eight ticks of 3125 ms plus a 300 ms margin bring the first of three waves, with three
        // enemies.
        d.waitMs(3125 * 8 + 300);
        assertEquals("1/3", waves());
        assertEquals(3, all(EnemyUnit.class).size());
        // 3 enemies of wave 2 at tick 2: 3 * 6 / 8; its two units do not count
        d.waitMs(3125 * 2 + 100);
        assertEquals(2, f(t, "tickNr"));
        // extraGoldNumber, read by reflection, shows 2, and the early tap then raises gold by
        // exactly that amount.
        assertEquals(2, ((com.solsadex.game.model.ui.Number) f(t, "extraGoldNumber")).getNumber());
        int g = gold();
        d.tap(40, 38);
        assertEquals(g + 2, gold());
        assertEquals("2/3", waves());
        assertTrue(ShadowToast.showedToast("Our units have arrived."));
        assertEquals("[MyUnit 9,11, MyUnit 9,12]", at(MyUnit.class));
        // After 1500 ms each arrived unit has moved one tile in x, from 9 to 8.
        d.waitMs(1500);
        assertEquals("[MyUnit 8,11, MyUnit 8,12]", at(MyUnit.class));
    }

    @Test
    public void selectAndCommand() {
        start();
        d.tap(40, 38);
        d.tap(40, 38);
        d.waitMs(1500);
        // The unit list is captured once, so every later assertion follows the same two entities
        // in the same order.
        List<Entity> u = all(MyUnit.class);
        // A right-to-left drag followed by the tap at (764,32) leaves both units unselected; a
        // left-to-right drag followed by the same tap selects both.
        d.drag(600, 240, 200, 240);
        d.tap(764, 32);
        assertEquals("[false, false]", selected(u));
        d.drag(200, 240, 600, 240);
        d.tap(764, 32);
        assertEquals("[true, true]", selected(u));
        // tiles x 14-8, y 5-12, ending on the units' column
        d.pinch(464, 448, 272, 224);
        assertEquals("[true, true]", selected(u));
        // tiles x 8-14, y 11-5: the unit at (8,11) but not the one at (8,12)
        d.pinch(272, 256, 464, 448);
        assertEquals("[true, false]", selected(u));
        // The tap at (400,256) is expected to move only the selected unit, which reaches (12,11)
        // after 3 s while the other stays at (8,12).
        d.tap(400, 256);
        d.waitMs(3000);
        assertEquals("[MyUnit 12,11, MyUnit 8,12]", at(u));
    }

    @Test
    public void combat() {
        start();
        build(620, 225);
        d.tap(40, 38);
        d.waitMs(10500);
        // After 10.5 s the three enemies are expected at 60, 60 and 51 life, and the tower at 28.
        assertEquals("[60, 60, 51]", lives(EnemyUnit.class));
        assertEquals("[28]", lives(RoundTower.class));
        // Three more seconds destroy the tower, which counts as one loss but does not end the
        // game.
        d.waitMs(3000);
        assertEquals("[]", lives(RoundTower.class));
        assertEquals(1, s().getGameStats().getLost());
        assertFalse(s().isFinished());
        // Two kills within one wait must raise gold to 30 and show the double-kill toast. The
        // final single kill leaves gold at 30.
        all(EnemyUnit.class).get(0).hit(999);
        all(EnemyUnit.class).get(1).hit(999);
        d.waitMs(1000);
        assertEquals(30, gold());
        assertTrue(ShadowToast.showedToast("Double kill: bonus gold!"));
        all(EnemyUnit.class).get(0).hit(999);
        d.waitMs(1000);
        assertEquals("[] 30", lives(EnemyUnit.class) + " " + gold());
    }

    @Test
    public void victoryThenNextLevel() {
        start();
        d.tap(40, 38);
        // Clearing the first wave does not finish the level. Victory comes only after all three
        // taps at (40,38) and a second full kill.
        killAll();
        assertFalse(s().isFinished());
        d.tap(40, 38);
        d.tap(40, 38);
        killAll();
        assertTrue(s().isVictory());
        // Victory stores level 2 and shows one WaitIcon that is gone after 500 ms. A tap then
        // loads stone_ford.
        assertEquals("2", setting("level"));
        assertEquals(1, ui(WaitIcon.class).size());
        d.waitMs(500);
        assertEquals(0, ui(WaitIcon.class).size());
        d.tap(400, 240);
        assertEquals("stone_ford", d.game().getCurrentLevelName());
    }

    @Test
    public void defeatReloads() {
        start();
        build(620, 225);
        // Destroying the town hall ends the game as a defeat and leaves the level setting unset.
        // The tap then reloads a fresh state: the town hall alone at 100 life, 40 gold and wave 0
        // of 3, with the built tower gone.
        all(TownHall.class).get(0).hit(999);
        d.waitMs(1000);
        assertTrue(s().isFinished());
        assertFalse(s().isVictory());
        assertNull(setting("level"));
        d.tap(400, 240);
        assertEquals("[TownHall 4,10][100]40 0/3", snap());
    }

    @Test
    public void speedButtonToggles() {
        start();
        // The first tap sets speed 0.5, which halves task delays, and shows the normal-speed
        // frame. The second tap restores 1.0 and the double-speed frame.
        Button b = (Button) f(s(), "changeSpeedButton");
        d.tap(670, 30);
        assertEquals(0.5, d.context().getTaskExecutor().getSpeed(), 0);
        assertEquals(Category.NORMAL_SPEED, b.getSpriteModel().getTextureNumber());
        d.tap(670, 30);
        assertEquals(1.0, d.context().getTaskExecutor().getSpeed(), 0);
        assertEquals(Category.DOUBLE_SPEED, b.getSpriteModel().getTextureNumber());
    }

    @Test
    public void pauseAndResume() {
        start();
        build(620, 225);
        d.tap(40, 38);
        d.waitMs(2000);
        // The snapshot must match right after resume and differ one second later, so time spent
        // paused does not advance the game.
        String before = snap();
        d.run("pause");
        // Pausing stores new_game as false.
        assertEquals("false", setting("new_game"));
        d.waitMs(1000);
        d.run("resume");
        assertEquals(before, snap());
        d.waitMs(1000);
        assertFalse(before.equals(snap()));
        // After a defeat, pause followed by resume must bring back the fresh starting state, not
        // the lost game.
        all(TownHall.class).get(0).hit(999);
        d.waitMs(1000);
        d.run("pause");
        d.run("resume");
        assertEquals("[TownHall 4,10][100]40 0/3", snap());
    }

    /**
     * Hits every current enemy for 999, then waits 200 ms before the caller checks the outcome.
     */
    private void killAll() {
        for (Entity e : all(EnemyUnit.class)) {
            e.hit(999);
        }
        d.waitMs(200);
    }

    /**
     * Joins positions, lives, gold and the wave text; a fresh level gives [TownHall 4,10][100]40
     * 0/3.
     */
    private String snap() {
        return at(Entity.class) + lives(Entity.class) + gold() + " " + waves();
    }

    private void start() {
        d = new Driver(800, 480);
        d.run("dialog ok");
    }

    /**
     * Opens the build panel, then drags from the button at (764,390) to the target screen point.
     */
    private void build(int x, int y) {
        d.tap(764, 96);
        d.drag(764, 390, x, y);
    }

    /**
     * Lists each entity's life in manager order, printing [] when there are none.
     */
    private String lives(Class<?> c) {
        List<Integer> l = new ArrayList<>();
        for (Entity e : all(c)) {
            l.add(e.getLife());
        }
        return l.toString();
    }

    /**
     * Passes null as the default, which lets defeatReloads check that the level setting is unset.
     */
    private static String setting(String key) {
        return new FilesManagerImpl(RuntimeEnvironment.getApplication()).readSetting(key, null);
    }

    private Scenario s() {
        return d.scenario();
    }

    private int gold() {
        return s().getGameResources().getResource(SpecificGameResource.GOLD);
    }

    private String waves() {
        WaveNumber w = ui(WaveNumber.class).get(0);
        return w.getNumber() + "/" + w.getTotal();
    }

    private NextWaveTimer timer() {
        return ui(NextWaveTimer.class).get(0);
    }

    /**
     * Counts open BuildButtons whose texture pack is the given object, compared by reference.
     */
    private int enabled(Object pack) {
        int n = 0;
        for (BuildButton b : ui(BuildButton.class)) {
            n += b.getSpriteModel().getTextureInfo().getPack() == pack ? 1 : 0;
        }
        return n;
    }

    private static String selected(List<Entity> units) {
        List<Boolean> l = new ArrayList<>();
        for (Entity e : units) {
            l.add(((MyUnit) e).isSelected());
        }
        return l.toString();
    }

    /**
     * Filters with isInstance, so subclasses count too and the manager's order is kept.
     */
    private List<Entity> all(Class<?> c) {
        List<Entity> l = new ArrayList<>();
        for (Entity e : s().getEntityManager().getAllEntities()) {
            if (c.isInstance(e)) {
                l.add(e);
            }
        }
        return l;
    }

    private String at(Class<?> c) {
        return at(all(c));
    }

    /**
     * Pairs each simple class name with its position text, keeping list order.
     */
    private static String at(List<Entity> l) {
        List<String> r = new ArrayList<>();
        for (Entity e : l) {
            r.add(e.getClass().getSimpleName() + " " + e.getPosition());
        }
        return r.toString();
    }

    /**
     * Casts the user layer's matching children. Callers that take get(0) fail with
     * IndexOutOfBoundsException when none is present.
     */
    private <T> List<T> ui(Class<T> c) {
        List<T> l = new ArrayList<>();
        for (Playable p : s().getLayerManager().getUserLayer().getContainedPlayables()) {
            if (c.isInstance(p)) {
                l.add(c.cast(p));
            }
        }
        return l;
    }

    /**
     * Looks only at fields declared on the object's own class, not inherited ones, and turns
     * reflection failures into test failures.
     */
    static Object f(Object o, String name) {
        try {
            Field x = o.getClass().getDeclaredField(name);
            x.setAccessible(true);
            return x.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
