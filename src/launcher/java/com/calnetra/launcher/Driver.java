/*
 * Drives TowerGameActivity under Robolectric for a script player and reports what the game shows.
 * The constructor fixes the screen configuration and brings the activity up. run() maps each
 * script line to synthetic touch or key events on the game view, dialog clicks, lifecycle calls or
 * clock advances. Each input ends with a short idle of the main looper so the game's posted work
 * runs before anything is read. state() pulls private engine objects by reflection and prints one
 * text snapshot, reporting each toast only once.
 */
package com.calnetra.launcher;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetra.R;
import com.calnetra.TowerGameActivity;
import com.solsadex.game.GameContext;
import com.solsadex.game.GameController;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.WaitIcon;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.ui.WaveNumber;
import com.solsadex.game.model.ui.impl.MiniMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the Android host's part for TowerGameActivity under Robolectric: real touch and key
 * events on the game view, clicks in the dialog, time on the main looper; and reads the game's
 * state. Coordinates are screen pixels with y from the top, as Android gives them.
 */
public class Driver {
    /**
     * Built and taken through setup in the constructor; every accessor reaches the activity
     * through it.
     */
    private final ActivityController<TowerGameActivity> controller;
    /**
     * Count of shown toasts that state() has already printed; it only grows, so each notice is
     * printed once.
     */
    private int toastsSeen;

    public Driver(int width, int height) {
        // Must come before the activity is built so it gets this configuration; 800 by 480 gives
        // w800dp-h480dp-land-mdpi, and equal sides give port. At mdpi one dp is one pixel.
        RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-"
            + (width > height ? "land" : "port") + "-mdpi");
        // setup() creates, starts and resumes the activity and makes it visible, so the view
        // exists before the first line runs.
        controller = Robolectric.buildActivity(TowerGameActivity.class).setup();
    }

    /**
     * Runs one script line: tap X Y, drag X1 Y1 X2 Y2, pinch X1 Y1 X2 Y2, key back, wait MS,
     * dialog ok, dialog cancel, pause, resume.
     */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        int[] n = new int[w.length];
        for (int i = 1; i < w.length; i++) {
            // Non-numeric words become 0 and n[0] is never set, so "drag 10 20 30 40" gives {0,
            // 10, 20, 30, 40}; a line with too few words throws ArrayIndexOutOfBoundsException.
            n[i] = w[i].matches("-?\\d+") ? Integer.parseInt(w[i]) : 0;
        }
        switch (w[0]) {
        case "tap": tap(n[1], n[2]); break;
        case "drag": drag(n[1], n[2], n[3], n[4]); break;
        case "pinch": pinch(n[1], n[2], n[3], n[4]); break;
        // Any word after key sends Back.
        case "key": back(); break;
        case "wait": waitMs(n[1]); break;
        case "dialog":
            // Any word other than ok cancels the dialog instead.
            if (w[1].equals("ok")) {
                dialog().findViewById(R.id.ButtonOk).performClick();
            } else {
                dialog().cancel();
            }
            // Lets the work the click posted run before state() reads the game.
            waitMs(80);
            break;
        case "pause": controller.pause(); break;
        // Resume waits so the restarted game gets time to run; pause does not wait.
        case "resume": controller.resume(); waitMs(80); break;
        default: throw new IllegalArgumentException("unknown line: " + line);
        }
    }

    public TowerGameActivity activity() {
        return controller.get();
    }

    public GameController game() {
        // Private field read by reflection; state() prints paused when it is null.
        return (GameController) field(activity(), "gameController");
    }

    public Scenario scenario() {
        return game().getScenario();
    }

    public GameContext context() {
        // Private field of the scenario, read the same way.
        return (GameContext) field(scenario(), "ctx");
    }

    public Dialog dialog() {
        // The last dialog Robolectric saw shown; it may be dismissed since, or null, so callers
        // check isShowing.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The view under the adverts and the text input, in the engine's layout.
     */
    public View view() {
        ViewGroup content = activity().findViewById(android.R.id.content);
        // The first child of the content view's first child.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * The advert banner, laid over the game view; null with ads off.
     */
    public View banner() {
        ViewGroup layout = (ViewGroup) view().getParent();
        // A banner is reported only when the layout holds more than two children, and it is then
        // the one at index 1.
        return layout.getChildCount() > 2 ? layout.getChildAt(1) : null;
    }

    public void waitMs(long ms) {
        // Advances Robolectric's main-looper clock by ms and runs each task that comes due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, x, y);
        // The up is stamped 50 ms after the down, so UserInputListener measures a 50 ms hold,
        // below its default 200 ms long-press time.
        touch(t, t + 50, MotionEvent.ACTION_UP, x, y);
        waitMs(80);
    }

    /**
     * Down, ten moves and a last move on the end point (each move reports the point before
     * it), then up.
     */
    public void drag(int x1, int y1, int x2, int y2) {
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 11; i++) {
            // Steps 10 and 11 both land on the end point; for 0,0 to 100,0 the moves are x = 10,
            // 20, ..., 100, 100, with integer division truncating.
            int s = Math.min(i, 10);
            touch(t, t + 20 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * s / 10,
                y1 + (y2 - y1) * s / 10);
        }
        // Stamped after the last move at t + 220.
        touch(t, t + 240, MotionEvent.ACTION_UP, x2, y2);
        waitMs(80);
    }

    /**
     * The first finger rests on the first point while the second moves from beside it to the
     * second point.
     */
    public void pinch(int x1, int y1, int x2, int y2) {
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 0; i <= 10; i++) {
            // Shift and | bind tighter than ?:, so only the first pass sends a pointer-down for
            // pointer index 1.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN
                | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE;
            // For 100,100 to 300,100 the second finger starts at 110,110 and reaches 300,100 at i
            // = 10; starting 10 px off keeps the two fingers apart from the first event.
            touch2(t, t + 20 * (i + 1), action, x1, y1, x1 + 10 + (x2 - x1 - 10) * i / 10,
                y1 + 10 + (y2 - y1 - 10) * i / 10);
        }
        // The second finger lifts first, then the first finger ends the gesture 20 ms later.
        touch2(t, t + 240, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
            x1, y1, x2, y2);
        touch(t, t + 260, MotionEvent.ACTION_UP, x1, y1);
        waitMs(80);
    }

    public void back() {
        // Both down and up are sent; UserInputListener reacts to the down alone.
        activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitMs(80);
    }

    private void touch(long down, long time, int action, int x, int y) {
        // Meta state 0; the event comes from a pool, so it is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        view().dispatchTouchEvent(e);
        e.recycle();
    }

    private void touch2(long down, long time, int action, int x1, int y1, int x2, int y2) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x1 : x2;
            coords[i].y = i == 0 ? y1 : y2;
        }
        // Two pointers, no meta or button state, precision 1, device, edge flags, source and flags
        // 0.
        MotionEvent e = MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view().dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Level, wave counter, gold, score, speed, view, the entities, the selection, the notices
     * shown since the last call, the dialog and the outcome.
     */
    public String state() {
        StringBuilder s = new StringBuilder();
        // Checked first, since a finished activity may no longer yield a game to read.
        if (activity().isFinishing()) {
            return "game ended (activity finished)";
        }
        // Reads game() before any scenario call, which would fail on null.
        if (game() == null) {
            return "paused";
        }
        Scenario scenario = scenario();
        s.append("level ").append(game().getCurrentLevelName());
        // The wave counter and mini-map are found among the user layer's playables by type; either
        // may be missing from the line.
        for (Playable p : scenario.getLayerManager().getUserLayer().getContainedPlayables()) {
            if (p instanceof WaveNumber) {
                s.append(" | wave ").append(((WaveNumber) p).getNumber()).append('/')
                    .append(((WaveNumber) p).getTotal());
            } else if (p instanceof MiniMap) {
                s.append(" | view ").append(((MiniMap) p).getScreenSize()).append(" at ")
                    .append(((MiniMap) p).getOffset());
            }
        }
        s.append(" | gold ").append(scenario.getGameResources().getResource(SpecificGameResource.GOLD))
            .append(" | score ").append(scenario.getGameStats().getScore())
            .append(" | speed ").append(context().getTaskExecutor().getSpeed())
            .append(" | banner ").append(banner() != null && banner().isShown() ? "shown" : "hidden");
        StringBuilder selected = new StringBuilder();
        // One line per entity, gathering the positions of selected own units along the way.
        for (Entity e : scenario.getEntityManager().getAllEntities()) {
            s.append("\n  ").append(e.getClass().getSimpleName()).append(" at ")
                .append(e.getPosition()).append(" life ").append(e.getLife());
            if (e instanceof MyUnit && ((MyUnit) e).isSelected()) {
                selected.append(' ').append(e.getPosition());
            }
        }
        s.append("\n  selected:").append(selected.length() == 0 ? " none" : selected);
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Only toasts newer than the last call are printed; the text comes from the shadow's
        // private field.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            s.append("\n  notice: ").append(field(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        if (dialog() != null && dialog().isShowing()) {
            s.append("\n  dialog:");
            // Buttons are listed in child order, text views by their text and any other view as
            // [image].
            ViewGroup text = dialog().findViewById(R.id.buttons_placeholder);
            for (int i = 0; i < text.getChildCount(); i++) {
                View v = text.getChildAt(i);
                s.append(' ').append(v instanceof TextView ? ((TextView) v).getText() : "[image]");
            }
        }
        if (scenario.isFinished()) {
            boolean waiting = false;
            for (Playable p : scenario.getLayerManager().getUserLayer().getContainedPlayables()) {
                // A WaitIcon in the user layer means the end is still held back for the advert.
                waiting |= p instanceof WaitIcon;
            }
            s.append("\n  ").append(scenario.isVictory() ? "VICTORY" : "DEFEAT")
                .append(waiting ? ", waiting for the advert" : ", end button ready");
        }
        return s.toString();
    }

    private static Object field(Object target, String name) {
        // Walks up the class chain, so inherited private fields are found; a name found nowhere
        // throws IllegalStateException.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name);
    }
}
