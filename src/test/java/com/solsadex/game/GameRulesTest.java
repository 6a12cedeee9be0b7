/*
 * Tests of game-model rules: TaskExecutor timing, Layer dispatch while its children change, V2d
 * copying and constants, and map, building, unit, tower and factor rules checked inside a game
 * started by the Driver. Time moves forward either through Robolectric's main-looper clock or
 * through the driver's waitMs, and the shared log collects, in order, what the test playables saw.
 * ctx() must run before any use of d, because it creates the driver.
 */
package com.solsadex.game;

import android.os.Looper;

import com.calnetra.launcher.Driver;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityFactor;
import com.solsadex.game.model.EntityManager;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.towers.RoundTower;
import com.solsadex.game.model.entities.towers.TownHall;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.Layer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /**
     * JUnit builds a new test instance for each method, so each test starts with an empty log.
     */
    private final List<Object> log = new ArrayList<>();
    private Driver d;

    @Test
    public void taskExecutorOrderDelayAndSpeed() {
        final TaskExecutor x = new TaskExecutor();
        Playable p = new Playable() {
            @Override
            public boolean onEvent(Event e) {
                log.add(e.getEventType());
                if (e.getEventType() == 1) {
                    // Queued with delay 0 from inside execute(), yet it runs only at the next
                    // execute(), as the log after the first call shows.
                    x.addTask(this, new Event(9), 0);
                }
                return true;
            }
        };
        x.addTask(p, new Event(4), 100);
        x.addTask(p, new Event(3), 99);
        x.addTask(p, new Event(7), 100);
        // The first execute runs 1 and 2 (delays -1 and 0), and 9, queued meanwhile, runs on the
        // next call; at 100 ms, 3 (due at 99) runs before 4 and 7, which keep their insertion
        // order.
        x.addTask(p, new Event(1), -1);
        x.addTask(p, new Event(2), 0);
        x.execute();
        assertEquals("[1, 2]", log.toString());
        // advance moves the main looper's clock, and the executor's delays follow that clock.
        advance(98);
        x.execute();
        assertEquals("[1, 2, 9]", log.toString());
        advance(2);
        x.execute();
        // At speed 0.5 a 100 ms delay takes 50 ms: after 49 ms event 5 has not run, and after one
        // more millisecond it has.
        x.setSpeed(0.5);
        x.addTask(p, new Event(5), 100);
        advance(49);
        x.execute();
        assertEquals("[1, 2, 9, 3, 4, 7]", log.toString());
        advance(1);
        x.execute();
        x.addTask(p, new Event(6), 0);
        // release drops the pending task 6, so the execute that follows runs nothing.
        x.release();
        x.execute();
        assertEquals("[1, 2, 9, 3, 4, 7, 5]", log.toString());
    }

    @Test
    public void layerDispatchWhileChildrenChange() {
        final Layer layer = new Layer(null);
        final Playable middle = rec("m", true, null);
        final Playable late = rec("l", false, null);
        layer.addPlayable(rec("b", true, null));
        layer.addPlayable(middle);
        layer.addPlayable(rec("t", false, new Runnable() {
            @Override
            public void run() {
                layer.remove(middle);
                if (!layer.getContainedPlayables().contains(late)) {
                    layer.addPlayable(late);
                }
            }
        }));
        // The newest children are asked first, and dispatch stops at the first that consumes. On
        // event one, t removes m and adds l, m is skipped and b consumes; l, added during that
        // pass, does not see it. On event two the order is l, t, then b consumes.
        assertTrue(layer.onEvent(new Event(0)));
        assertTrue(layer.onEvent(new Event(0)));
        assertEquals("[t, b, l, t, b]", log.toString());
    }

    @Test
    public void shiftedPositionIsFreshAndConstantsRefuseChange() {
        V2d offset = new V2d(100, 144);
        UIEvent e = new UIEvent(0, new ConstantV2d(40, 20), offset);
        // Each call returns a new V2d, the position plus the offset: 40,20 plus 100,144 gives
        // 140,164, which div(32) turns into 4,5 without touching the event or the offset.
        V2d tile = e.getShiftedPosition();
        tile.div(32);
        assertEquals(new V2d(4, 5), tile);
        assertEquals(new V2d(140, 164), e.getShiftedPosition());
        assertEquals(new V2d(100, 144), offset);
        try {
            // V2d.V64 is a shared constant: changing it throws UnsupportedOperationException and
            // leaves it at 64,64.
            V2d.V64.add(1);
            fail();
        } catch (UnsupportedOperationException expected) {
            assertEquals(new V2d(64, 64), V2d.V64);
        }
    }

    @Test
    public void buildingNeedsFreeGroundInsideTheMap() {
        // Entity 0 of a new game is a Building, used here only to test tiles.
        Building b = (Building) ctx().getEntityManager().getEntity(0);
        List<Boolean> l = new ArrayList<>();
        // obstacle, river, town hall, map edge, free ground
        for (V2d t : new V2d[] {new V2d(9, 19), new V2d(22, 16), new V2d(7, 13), new V2d(39, 0),
            new V2d(8, 12)}) {
            l.add(b.canBuild(t));
        }
        assertEquals("[false, false, false, false, true]", l.toString());
    }

    @Test
    public void unitsWalkAroundTheRiver() {
        GameContext c = ctx();
        // the river is at x 22-23; the ford at y 11-13
        MyUnit u = (MyUnit) c.getEntityManager().createEntity(6, new V2d(24, 20));
        // From 24,20 toward 21,20 the first step goes up to 24,19, toward the ford, and a target
        // on river tile 22,20 gives no step.
        assertEquals(new V2d(24, 19), c.getGameMap().nextStep(u, new V2d(21, 20), 1, 0));
        assertNull(c.getGameMap().nextStep(u, new V2d(22, 20), 1, 0));
        u.tryToGo(new V2d(21, 20));
        // Twelve seconds of game time are enough for the detour to reach 21,20.
        d.waitMs(12000);
        assertEquals(new V2d(21, 20), u.getPosition());
    }

    @Test
    public void unitOnAnOccupiedTileGoesToTheNearestFreeOne() {
        // (5,11) lies inside the town hall (4-7, 10-13)
        Entity u = ctx().getEntityManager().createEntity(6, new V2d(5, 11));
        // A distance of 1 from the town hall's 4-tile footprint at 4,10 means the unit now stands
        // on a free tile next to it.
        assertEquals(1, GameMap.distance(u.getPosition(), 1, new V2d(4, 10), 4));
    }

    @Test
    public void towerRangeFrequencyAndDamage() {
        EntityManager em = ctx().getEntityManager();
        // footprint x 10-11, y 2-3: out is 3 tiles away, in 2; a shot every 30 * 50 ms
        Entity out = em.createEntity(7, new V2d(10, 6), false);
        Entity t = em.createEntity(0, new V2d(10, 2));
        // in is added only after the tower has existed for 2 s; 1.3 s later it has lost 9 (60 to
        // 51), while out, 3 tiles off, keeps 60.
        d.waitMs(2000);
        Entity in = em.createEntity(7, new V2d(13, 2), false);
        d.waitMs(1300);
        assertEquals("60 51", out.getLife() + " " + in.getLife());
        d.waitMs(1500);
        // One more 1.5 s period costs another 9.
        assertEquals(42, in.getLife());
        t.changeFactor(EntityFactor.DAMAGE, 1);
        d.waitMs(1500);
        // One DAMAGE level up makes the next shot cost 16 (42 to 26), and out is still untouched.
        assertEquals("60 26", out.getLife() + " " + in.getLife());
    }

    @Test
    public void changeFactorStaysWithinTheLevels() {
        Entity r = new RoundTower();
        // Factor levels are clamped: +5 leaves RoundTower damage at 23 and -9 leaves it at 9, the
        // TownHall's range goes to 2, and raising a MyUnit's range must not throw.
        r.changeFactor(EntityFactor.DAMAGE, 5);
        log.add(r.getFactor(EntityFactor.DAMAGE));
        r.changeFactor(EntityFactor.DAMAGE, -9);
        log.add(r.getFactor(EntityFactor.DAMAGE));
        Entity h = new TownHall();
        h.changeFactor(EntityFactor.RANGE, 1);
        log.add(h.getFactor(EntityFactor.RANGE));
        new MyUnit().changeFactor(EntityFactor.RANGE, 1);
        assertEquals("[23, 9, 2]", log.toString());
    }

    private GameContext ctx() {
        // Starts a new game and keeps its driver in d, so the test can wait on it.
        d = new Driver(800, 480);
        return d.context();
    }

    private void advance(long ms) {
        // Idles the main looper for ms, running each task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Records its name for each event, runs the optional action, and returns consume as the
     * consumed flag.
     */
    private Playable rec(final String name, final boolean consume, final Runnable action) {
        return new Playable() {
            @Override
            public boolean onEvent(Event e) {
                log.add(name);
                if (action != null) {
                    action.run();
                }
                return consume;
            }
        };
    }
}
