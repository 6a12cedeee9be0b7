/*
 * Touch and zoom tests for the input listeners and the renderer. g() replays one single-finger
 * gesture at y 100 and returns the event types a Rec received, so each assertion reads as gesture
 * in, types out. The same gestures are checked on a bare View with UserInputListener and on the
 * running game's view, whose listener also handles pinches and the back key.
 */
package com.solsadex.android;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.calnetra.launcher.Driver;
import com.solsadex.android.AndroidJobsTest.Rec;
import com.solsadex.android.engine.Engine;
import com.solsadex.android.engine.view.GameRenderer;
import com.solsadex.android.engine.view.UserInputListener;
import com.solsadex.android.engine.view.UserInputListenerMulti;
import com.solsadex.game.event.*;
import com.solsadex.game.util.V2d;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    /** Down at (100, 100), moves at (ms after down, x offset) pairs, up at ms after down. */
    static String g(View v, Rec r, int up, int... moves) {
        // Every event in a gesture shares this down time, which makes them one gesture; the
        // offsets added to it are elapsed milliseconds.
        long t = SystemClock.uptimeMillis();
        int x = 100;
        touch(v, t, t, MotionEvent.ACTION_DOWN, x);
        for (int i = 0; i < moves.length; i += 2) {
            x = 100 + moves[i + 1];
            touch(v, t, t + moves[i], MotionEvent.ACTION_MOVE, x);
        }
        touch(v, t, t + up, MotionEvent.ACTION_UP, x);
        return r.take();
    }

    static void touch(View v, long down, long t, int action, int x) {
        MotionEvent e = MotionEvent.obtain(down, t, action, x, 100, 0);
        v.dispatchTouchEvent(e);
        // Each obtained event is recycled once dispatched, which returns it to the pool.
        e.recycle();
    }

    @Test public void singlePointerThresholds() {
        UserInputListener l = new UserInputListener(new GameRenderer(null, null));
        View v = new View(RuntimeEnvironment.getApplication());
        v.layout(0, 0, 800, 480);
        v.setOnTouchListener(l);
        Rec r = new Rec();
        // Before any registration the listener forwards nothing.
        assertEquals("", g(v, r, 50));
        l.registerPlayable(r);
        l.registerExecutable(r);
        // Release at 150 ms gives type 0 and at 250 ms type 2. A 15 px move stays a tap. In the
        // drag case the 10 px move adds nothing, and the 100 and 120 px moves each give 3 before 4
        // on release.
        assertEquals("0", g(v, r, 150));
        assertEquals("2", g(v, r, 250));
        assertEquals("0", g(v, r, 50, 20, 15));
        assertEquals("3 3 4", g(v, r, 100, 20, 10, 60, 100, 80, 120));
        // A drag that starts only after a 300 ms hold gives 8 for each move and 9 on release here,
        // but 3 and 4 on the game view.
        assertEquals("8 8 9", g(v, r, 400, 300, 100, 350, 120));
    }

    @Test public void multiTouchThresholdsOnGameView() {
        Driver d = new Driver(800, 480);
        // a back key before an executable is registered is left to the system
        assertFalse(new UserInputListenerMulti(d.activity(), new GameRenderer(null, null))
            .onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Rec r = new Rec();
        AndroidJobsTest.engine(d).registerExecutable(r);
        View v = d.view();
        assertEquals("0", g(v, r, 150));
        assertEquals("2", g(v, r, 250));
        assertEquals("0", g(v, r, 50, 20, 15));
        assertEquals("3 3 4", g(v, r, 100, 20, 10, 60, 100, 80, 120));
        assertEquals("3 4", g(v, r, 400, 300, 100));
        d.pinch(300, 240, 600, 240);
        // A pinch gives 21, then any number of further 21s, then 22, then optional 7s.
        assertTrue(r.take().matches("21 (21 )*22( 7)*"));
    }

    @Test public void rendererZoomBoundsAndConversion() {
        Driver d = new Driver(800, 480);
        Engine e = AndroidJobsTest.engine(d);
        Rec r = new Rec();
        e.registerExecutable(r);
        d.waitMs(80);
        // Startup events are cleared so that the list begins with the first tap.
        r.ev.clear();
        d.tap(400, 280);
        e.zoom(2);
        d.tap(400, 280);
        // zoom(2) reports 400,240 and the first zoom(10) reaches only 200,120, while the second
        // sends nothing; zoom(0.01) goes back to 800,480 and zoom(0.5) sends nothing, so the size
        // stays within those bounds and a zoom that changes nothing sends no event.
        e.zoom(10);
        e.zoom(10);
        e.zoom(0.01f);
        e.zoom(0.5f);
        StringBuilder s = new StringBuilder();
        for (Event x : r.ev.subList(1, 5)) {
            ScreenResizeEvent z = x instanceof ScreenResizeEvent ? (ScreenResizeEvent) x : null;
            s.append(z == null ? "tap " : z.isMiniMapOnly() + " " + z.getSize() + " ");
        }
        assertEquals("true 400,240 tap true 200,120 true 800,480 ", s.toString());
        assertEquals(5, r.ev.size());
        // The same screen point tapped before and after zoom(2) gives shifted positions that
        // differ by 200,100.
        assertEquals("200,100", V2d.sub(((UIEvent) r.ev.get(0)).getShiftedPosition(),
            ((UIEvent) r.ev.get(2)).getShiftedPosition()).toString());
    }
}
