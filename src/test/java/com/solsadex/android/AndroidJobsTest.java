/*
 * Robolectric tests for the Android layer of the game, most of them run through a Driver that
 * starts the game at 800x480 and lets a test press back, wait, pause, resume and read its state.
 * Settings are written and read through a new FilesManagerImpl on every helper call, so each check
 * also shows that values outlive the instance that stored them. Rec acts as both playable and
 * executable and turns what reaches it into a string of event types. listen() sends ACRA output
 * into the shared reports list, and awaitReport() polls that list because delivery need not be
 * immediate.
 */
package com.solsadex.android;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.calnetra.launcher.Driver;
import com.google.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.solsadex.android.engine.*;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.engine.view.SensorsListener;
import com.solsadex.android.util.*;
import com.solsadex.game.event.*;
import com.solsadex.game.model.*;
import com.solsadex.game.task.Executable;
import java.io.OutputStream;
import java.time.Duration;
import java.util.*;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroidJobsTest {
    /**
     * Setting key under which the full-screen advert stack stores the provider code it used last;
     * tests seed it and read it back.
     */
    static final String LAST = "last_fullscreen_provider";
    /**
     * Static and synchronized because the ACRA sender installed by listen() appends to it while
     * the test thread polls it in awaitReport().
     */
    static final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    /** Records what an executable is asked to queue, and what reaches it as a playable. */
    public static class Rec extends Playable implements Executable {
        public final List<Event> ev = new ArrayList<>();
        /**
         * Only the event is kept and the playable and delay are dropped, so a queued task is
         * recorded at once and never runs later.
         */
        public void addTask(Playable p, Event e, long d) { ev.add(e); }
        public void execute() {}
        /**
         * Returns true, so any dispatcher treats every event as consumed by this recorder.
         */
        public boolean onEvent(Event e) { ev.add(e); return true; }
        /**
         * Joins the event types seen since the last call, in arrival order, then clears them:
         * events of types 5 and 6 give "5 6", and no events give an empty result.
         */
        public String take() {
            StringBuilder s = new StringBuilder();
            for (Event e : ev) s.append(' ').append(e.getEventType());
            ev.clear();
            return s.toString().trim();
        }
    }

    static Context app() { return RuntimeEnvironment.getApplication(); }
    static void set(String k, String v) { new FilesManagerImpl(app()).saveSetting(k, v); }
    /**
     * "?" is the default for a key never saved, which filesAndSettingsAcrossInstances relies on
     * for "c".
     */
    static String get(String k) { return new FilesManagerImpl(app()).readSetting(k, "?"); }
    /**
     * The game listener on the driver's context is expected to be the Engine; any other type fails
     * the cast.
     */
    public static Engine engine(Driver d) { return (Engine) d.context().getGameListener(); }
    /**
     * The game view's parent holds the banner at child index 1 and the text-input panel at index
     * 2, which is where the banner and text-input tests look.
     */
    static ViewGroup root(Driver d) { return (ViewGroup) d.view().getParent(); }

    static void defeat(Driver d) {
        EntityManager m = d.scenario().getEntityManager();
        // Removing the first entity of a new game is enough to lose the level; the advert test
        // then sees a state ending in DEFEAT.
        m.remove(m.getAllEntities().get(0));
    }

    static void listen() {
        // Each report contributes only its stack-trace text, which includes the exception message
        // that awaitReport searches for.
        ErrorReporter.getInstance().setReportSender(c -> reports.add(c.getProperty(ReportField.STACK_TRACE)));
    }

    static void awaitReport(String msg) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds in all; the failure message is the
        // whole list, so a miss shows what did arrive.
        for (int i = 0; i < 200 && !reports.toString().contains(msg); i++) Thread.sleep(50);
        assertTrue(reports.toString(), reports.toString().contains(msg));
    }

    /**
     * The first back press right after defeat must leave the activity running, and once 500 ms
     * have passed the next press finishes it.
     */
    @Test public void backEndsGameUnlessAdvertPending() {
        Driver d = new Driver(800, 480);
        defeat(d);
        d.back();
        assertFalse(d.activity().isFinishing());
        d.waitMs(500);
        d.back();
        assertTrue(d.activity().isFinishing());
    }

    @Test public void filesAndSettingsAcrossInstances() throws Exception {
        set("a", "1");
        FilesManagerImpl f = new FilesManagerImpl(app());
        f.saveSetting("b", "2");
        assertEquals("1", get("a"));
        assertEquals("2", get("b"));
        assertEquals("?", get("c"));
        // A file written by one instance is read by another, and after removeFile the input stream
        // is null rather than an exception.
        try (OutputStream o = f.openOutputStream("t.txt")) { o.write("hi".getBytes()); }
        assertEquals("hi", new String(new FilesManagerImpl(app()).openInputStream("t.txt").readAllBytes()));
        f.removeFile("t.txt");
        assertNull(f.openInputStream("t.txt"));
        // with external storage the files live in the app's external folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        f = new FilesManagerImpl(app());
        // A setting saved before external storage was mounted is still read, so settings stay put
        // when files move to the external folder.
        assertEquals("1", f.readSetting("a", "?"));
        try (OutputStream o = f.openOutputStream("t.txt")) { o.write("hi".getBytes()); }
        f.removeFile("t.txt");
        assertNull(f.openInputStream("t.txt"));
    }

    @Test public void musicSettingAtLevelStart() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every source gets default media info so the shadow players can prepare without real
        // audio, and each player created is collected for inspection.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        set("music", "false");
        Driver d = new Driver(800, 480);
        // With music off at level start no player loops; the setting is read again on resume, and
        // at that point a looping, playing player must exist.
        assertFalse(players.stream().anyMatch(MediaPlayer::isLooping));
        d.run("pause");
        set("music", "true");
        d.run("resume");
        assertTrue(players.stream().anyMatch(p -> p.isLooping() && p.isPlaying()));
    }

    @Test public void bannerShowsAndHides() {
        Driver d = new Driver(800, 480);
        View b = root(d).getChildAt(1);
        assertTrue(b instanceof MoPubView);
        assertEquals(View.VISIBLE, b.getVisibility());
        // Visibility changes take effect only after a short wait, and hiding uses INVISIBLE, so
        // the banner keeps its place in the layout.
        engine(d).setAdvertVisible(false);
        d.waitMs(10);
        assertEquals(View.INVISIBLE, b.getVisibility());
        engine(d).setAdvertVisible(true);
        d.waitMs(10);
        assertEquals(View.VISIBLE, b.getVisibility());
        set("mopub_enabled", "false");
        d.run("pause");
        d.run("resume");
        assertTrue(root(d).getChildAt(1) instanceof AdView);
    }

    @Test public void bannerTogglesPeriodicallyUnlessHidden() {
        // An advert built with both flags true hides its banner on its own within 50 simulated
        // seconds; after setVisible(false) it must stay hidden through 120 more seconds of
        // toggling.
        Advert ad = new Advert(Robolectric.buildActivity(Activity.class).setup().get(), true, true);
        View v = ad.getAdView();
        boolean hidden = false;
        for (int i = 0; i < 50 && !hidden; i++) {
            // idleFor advances the main looper's clock and runs each task posted for that span,
            // which is what drives the advert's timers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            hidden = v.getVisibility() == View.INVISIBLE;
        }
        assertTrue(hidden);
        ad.setVisible(false);
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.INVISIBLE, v.getVisibility());
        }
    }

    @Test public void fullScreenAdvertWalksStackToEvent20() {
        set("ads_stack", "xx:rm:cb");
        Driver d = new Driver(800, 480);
        defeat(d);
        assertTrue(d.state().endsWith("DEFEAT, waiting for the advert"));
        d.waitMs(500);
        assertTrue(d.state().endsWith("DEFEAT, end button ready"));
        assertEquals("cb", get(LAST));
    }

    @Test public void advertRotationRule() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenAdvertStack s = new FullScreenAdvertStack(a, new ArrayList<>(List.of("rm", "cb", "mm")));
        // Each case reads "last>expected" for the list rm, cb, mm: the entry after the last one is
        // chosen (cb gives mm), the end wraps round to the start (mm gives rm), and an unknown or
        // empty value starts at rm.
        for (String c : new String[] {"cb>mm", "mm>rm", "zz>rm", ">rm"}) {
            String[] w = c.split(">");
            set(LAST, w[0]);
            s.show();
            // runOneTask runs only the first task queued on the main looper, so LAST is checked
            // before later queued callbacks can move the stack on; idle() drains those callbacks
            // before the next case.
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals(c, w[1], get(LAST));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test public void highScoresKeepBestPerLevelAndMode() {
        // Keys take the form highscore_<mode>_<level>: a stored non-number "x" gives way to 50,
        // the lower 30 does not replace it, and level 2 keeps its own 70.
        HighScores h = new HighScores(Robolectric.buildActivity(Activity.class).get());
        set("highscore_a_1", "x");
        for (int v : new int[] {50, 30}) h.sendScore(v, 1, "a");
        h.sendScore(70, 2, "a");
        assertEquals("50 70", get("highscore_a_1") + " " + get("highscore_a_2"));
    }

    @Test public void textInputSendsText() {
        Driver d = new Driver(800, 480);
        Rec r = new Rec();
        engine(d).registerPlayable(r);
        engine(d).showTextInput(true, false, "Name");
        d.waitMs(80);
        ViewGroup in = (ViewGroup) root(d).getChildAt(2);
        assertEquals(View.VISIBLE, in.getVisibility());
        EditText t = (EditText) in.getChildAt(1);
        t.setText("Ann");
        // IME_ACTION_DONE sends the typed text as a TextInputEvent; Enter, pressed and released
        // afterwards, must add exactly one more event, not one for each key action.
        t.onEditorAction(EditorInfo.IME_ACTION_DONE);
        d.waitMs(80);
        assertEquals("Ann", ((TextInputEvent) r.ev.get(r.ev.size() - 1)).getText());
        int sent = r.ev.size();
        t.setText("Bo");
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        d.waitMs(80);
        assertEquals(sent + 1, r.ev.size());
        assertEquals("Bo", ((TextInputEvent) r.ev.get(sent)).getText());
    }

    @Test public void sensorsSendEventsOnceRegistered() {
        SensorsListener s = new SensorsListener();
        Rec r = new Rec();
        int o = SensorManager.SENSOR_ORIENTATION;
        // Six readings reach the listener, one before any registration and one with only a
        // playable registered, yet only two events arrive, of types 5 then 6, whether by addTask
        // or by onEvent.
        s.onSensorChanged(o, new float[] {0, 0, 1});
        s.registerPlayable(r);
        s.onSensorChanged(o, new float[] {0, 0, 1});
        s.registerExecutable(r);
        for (float z : new float[] {1, -1, 0}) s.onSensorChanged(o, new float[] {0, 0, z});
        s.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {0, 0, 1});
        assertEquals("5 6", r.take());
    }

    @Test public void bugReportsReachAcra() throws Exception {
        listen();
        // Placeholder that starting the game must overwrite with green_valley.
        ErrorReporter.getInstance().putCustomData("game_level", "-");
        Driver d = new Driver(800, 480);
        assertEquals("green_valley", ErrorReporter.getInstance().getCustomData("game_level"));
        // A caught exception handed to the engine must still reach ACRA, where it is found by its
        // message in the stack trace.
        engine(d).sendCaughtException(new Exception("caught-1"));
        awaitReport("caught-1");
    }

    @Test public void uncaughtHandlerHandsOnOnce() throws Exception {
        listen();
        List<Long> seen = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Counts the uncaughtException frames on the stack when the recorder is reached; exactly
        // one call with one such frame shows the installed handler passes the exception on once,
        // with no second layer added by pause and resume.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(Arrays.stream(new Throwable().getStackTrace())
            .filter(f -> f.getMethodName().equals("uncaughtException")).count()));
        Driver d = new Driver(800, 480);
        d.run("pause");
        d.run("resume");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new Exception("uncaught-1"));
        // The earlier handler is restored before the assertions, so a failure cannot leave the
        // recorder installed for later tests.
        Thread.setDefaultUncaughtExceptionHandler(old);
        assertEquals("[1]", seen.toString());
        awaitReport("uncaught-1");
    }

    @Test public void backupAfterLevelFinished() {
        BackupManager b = new BackupManager(app());
        int n = shadowOf(b).getDataChangedCount();
        Driver d = new Driver(800, 480);
        // Finishing the level must store level=2 in the "towergame" preferences and call
        // dataChanged exactly once; the count is taken before the game starts, which shows that
        // startup adds no call.
        d.game().levelFinished();
        String p = d.activity().getSharedPreferences("towergame", 0).getString("user_preferences", "");
        assertTrue(p, p.contains("level=2"));
        assertEquals(n + 1, shadowOf(b).getDataChangedCount());
    }
}
