/*
 * Builds the game screen inside an activity and acts as the game's GameListener, handing the game
 * its file, effects, notification and analytics services. The constructor reads stored settings
 * through the files manager, creates the game view, layers optional banner and full-screen adverts
 * and a hidden text input over it, then makes that layout the activity's content. The game later
 * registers its Executable and Playable, which are passed on to the view, full-screen advert and
 * text input. The activity forwards pause, key, low-memory and teardown calls here, and release
 * frees the services and nulls the shared references.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.view.View;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.engine.view.GameView;
import com.solsadex.android.engine.view.GameViewInterface;
import com.solsadex.android.util.Advert;
import com.solsadex.android.util.AndroidAnalytics;
import com.solsadex.android.util.AndroidNativeAnalytics;
import com.solsadex.android.util.EngineUncaughtExceptionHandler;
import com.solsadex.android.util.FullScreenAdvert;
import com.solsadex.android.util.FullScreenAdvertStack;
import com.solsadex.android.util.TextInput;
import com.solsadex.game.Analytics;
import com.solsadex.game.GS;
import com.solsadex.game.GameListener;
import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.acra.ErrorReporter;

public class Engine implements GameListener {

	private Executable executable;
	private Playable playable;
	private HighScores highScores;

	private boolean debuggingStarted = false;
	/**
	 * Host activity, used for resources and settings at construction, as the layout's owner, and
	 * finished by onEndGame.
	 */
	private Activity activity;

	/**
	 * Fixed at construction; when false no banner or full-screen advert is built, so advert and
	 * fullScreenAdvert stay null and getAdvertSize reports V2d.V0.
	 */
	private boolean showAds;

	private FilesManagerImpl filesManager;
	private EffectsManagerImpl effectsManager;
	private NotificationsManagerImpl notificationsManager;

	
	private Advert advert;
	private TextInput textInput;

	private boolean joystickEnabled;

	
	private GameViewInterface gameView;
	private FullScreenAdvert fullScreenAdvert;
	


	private Analytics analytics;

	@SuppressWarnings("deprecation")
	public Engine(Activity activity,boolean showAds) {
		this.activity = activity;
		this.showAds = showAds;
		highScores = new HighScores(activity);
		filesManager = new FilesManagerImpl(activity);

		RelativeLayout layout = new RelativeLayout(activity);

		// The joystick ends up on only when the joystick_enabled resource reads "true" and the
		// stored joystick setting, whose default is "false", is also true.
		joystickEnabled = Boolean.parseBoolean(activity.getString(R.string.joystick_enabled));
		if (joystickEnabled) {
			joystickEnabled = Boolean.valueOf(filesManager.readSetting(
					EngineStatics.PREFERENCE_JOYSTICK, EngineStatics.DEFAULT_JOYSTICK));
		}

		// Created before the effects and notifications managers because both take the view's
		// context.
		gameView = new GameView(activity, filesManager, joystickEnabled);

		effectsManager = new EffectsManagerImpl(gameView.getContext());

		// Each flag is read as a string with a "true" default from EngineStatics and parsed by
		// Boolean.valueOf, which gives true only for "true", ignoring case.
		effectsManager
				.setSounds(Boolean.valueOf(filesManager.readSetting(
						EngineStatics.PREFERENCE_SOUNDS, EngineStatics.DEFAULT_SOUNDS)));
		effectsManager
				.setVibrate(Boolean.valueOf(filesManager.readSetting(
						EngineStatics.PREFERENCE_VIBRATE, EngineStatics.DEFAULT_VIBRATE)));
		effectsManager
				.setMusic(Boolean.valueOf(filesManager.readSetting(
						EngineStatics.PREFERENCE_MUSIC, EngineStatics.DEFAULT_MUSIC)));

		notificationsManager = new NotificationsManagerImpl(gameView.getContext(), activity);

		// The game view is added first, so the banner and text input added later are drawn above
		// it.
		layout.addView(gameView.getView());

		if (showAds) {
			boolean showFullScreen = true;
			if(showFullScreen){
				// Build.VERSION.SDK holds the API level as a string; full-screen ads are built
				// only above ECLAIR_MR1 (API 7), so on older devices fullScreenAdvert stays null.
				int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
				if (sdkVersion > Build.VERSION_CODES.ECLAIR_MR1) {
					// A colon-separated list stored by RemoteConfiguration under the same key,
					// with a three-entry default.
					String adsStack = filesManager.readSetting(EngineStatics.ADS_STACK,"rm:cb:mm");
					ArrayList<String> adsList = new ArrayList<String>(Arrays.asList(adsStack.split(":")));
					// Below API 14 the "mm" entry is dropped, so the default "rm:cb:mm" becomes
					// [rm, cb].
					if (sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						adsList.remove("mm");
					}
					fullScreenAdvert = new FullScreenAdvertStack(activity, adsList);
				}
			}
			// Both flags are written by RemoteConfiguration.downloadConfig; until a value has been
			// stored they default to "true".
			boolean mopubEnabled = Boolean.valueOf(filesManager.readSetting(EngineStatics.MOPUB_ENABLED, "true"));
			boolean showAndHideAds = Boolean.valueOf(filesManager.readSetting(EngineStatics.SHOW_AND_HIDE_ADS, "true"));
			advert = new Advert(activity,mopubEnabled,showAndHideAds);
			L.d(this, "read mopub="+mopubEnabled);
			// 50 dp converted to pixels for this display and truncated: at density 2.0 the banner
			// is 100 px tall, spanning the full width and pinned to the bottom.
			int height50dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity
                            .getResources().getDisplayMetrics());
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, height50dp);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layout.addView(advert.getAdView(), adParams);
		}
		
		// The text input sits at the top centre and starts hidden; showTextInput toggles it later.
		RelativeLayout.LayoutParams textInputParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textInputParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textInputParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		textInput = new TextInput(activity);
		
		layout.addView(textInput, textInputParams);
		
		textInput.setVisibility(View.GONE);

		activity.setContentView(layout);

		// A resource flag picks the analytics backend; the non-native one is given the application
		// context instead of the activity.
		boolean nativeAnalytics = Boolean.parseBoolean(activity.getString(R.string.analytics_native));

		if (nativeAnalytics) {
			analytics = new AndroidNativeAnalytics(activity);
		} else {
			analytics = new AndroidAnalytics(activity.getApplicationContext());
		}

		// Installed last and process-wide, so it handles uncaught exceptions on any thread that
		// sets no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(new EngineUncaughtExceptionHandler());
	}

	@Override
	public void registerExecutable(Executable executable) {
		this.executable = executable;
		gameView.registerExecutable(executable);
		if (fullScreenAdvert != null) {
			fullScreenAdvert.registerExecutable(executable);
		}
		if(textInput != null){
			textInput.registerExecutable(executable);
		}
	}

	@Override
	public void registerPlayable(Playable playable) {
		this.playable = playable;
		gameView.registerPlayable(playable);
		if (fullScreenAdvert != null) {
			fullScreenAdvert.registerPlayable(playable);
		}
		if(textInput != null){
			textInput.registerPlayable(playable);
		}
	}

	@Override
	public void registerTiledBackground(TiledBackground tiledBackground) {
		gameView.registerTiledBackground(tiledBackground);
	}

	@Override
	public void setUserInputParameters(int longClickTime,
			int movingMinimumRange, List<V2d> joystickParameters) {
		gameView.setUserInputParameters(longClickTime, movingMinimumRange,
				joystickParameters);
	}

	@Override
	public void setAdvertVisible(boolean visible) {
		if (advert != null) {
			advert.setVisible(visible);			
		}
	}

	/**
	 * Stops, pauses, then releases the game view in that order; the engine's own services stay
	 * alive until release.
	 */
	public void onPause() {
		gameView.stop();
		gameView.onPause();
		gameView.release();
	}

	/**
	 * Final teardown: frees adverts and services, then nulls the references, so getters such as
	 * getFilesManager return null afterwards and onKeyDown answers false.
	 */
	public void release() {
		if (advert != null) {
			advert.release();
		}
		if (fullScreenAdvert != null) {
			fullScreenAdvert.release();
		}
		filesManager.release();
		effectsManager.release();
		playable = null;
		executable = null;
		notificationsManager.release();
		notificationsManager = null;
		analytics.release();
		gameView = null;
		filesManager = null;
		analytics = null;
	}

	/**
	 * Back goes first to the full-screen advert and counts as handled when it says so; in debug
	 * builds MENU toggles method tracing into game.trace and is consumed; every other key,
	 * including an unhandled back, goes to the game view.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && fullScreenAdvert != null && fullScreenAdvert.onBackPressed()) {
			consumed = true;
		} else if (GS.DEBUG && keyCode == KeyEvent.KEYCODE_MENU) {
			if (!debuggingStarted) {
				debuggingStarted = true;
				Debug.startMethodTracing("game.trace");
			} else {
				debuggingStarted = false;
				Debug.stopMethodTracing();
			}
		} else {
			if (gameView != null) {
				consumed = gameView.onKeyDown(keyCode, event);
			} else {
				consumed = false;
			}
		}
		return consumed;
	}

	@Override
	public EffectsManager getEffectsManager() {
		return effectsManager;
	}

	@Override
	public FilesManager getFilesManager() {
		return filesManager;
	}

	@Override
	public NotificationsManager getNotificationsManager() {
		return notificationsManager;
	}

	public Context getContext() {
		return gameView.getContext();
	}

	public Executable getExecutable() {
		return executable;
	}

	public Playable getPlayable() {
		return playable;
	}

	@Override
	public Analytics getAnalytics() {
		return analytics;
	}

	@Override
	public void onEndGame() {
		activity.finish();
	}

	@Override
	public void putCustomDataForBugReport(String key, String value) {
		// Attached to later crash reports through the ACRA error reporter.
		ErrorReporter.getInstance().putCustomData(key, value);
	}

	@Override
	public void sendScore(int score, int mode, String level) {
		highScores.sendScore(score, mode, level);
	}

	@Override
	public void sendCaughtException(Exception e) {
		ErrorReporter.getInstance().handleException(e);
	}

	public void onLowMemory() {
		gameView.onLowMemory();
	}

	@Override
	public void doBackup() {
		// Runs only on API 8 (FROYO) and above; the BackupExecutor is created and not kept.
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
			new BackupExecutor(activity);
		}
	}

	@Override
	public void showFullScreenAdvert() {
		// Marks a new game in settings on every call. Without a full-screen advert an Event is
		// queued for the playable instead, but only when both executable and playable are
		// registered; otherwise only the setting changes.
		filesManager.saveSetting("new_game", "true");
		if (fullScreenAdvert != null) {
			fullScreenAdvert.show();
		} else if (executable != null && playable != null) {
			executable.addTask(playable, new Event(20), -1);
		}
	}

	@Override
	public void hideFullScreenAdvert() {
		if (fullScreenAdvert != null) {
			fullScreenAdvert.hide();			
		}
	}

	@Override
	public void zoom(float factor) {
		gameView.zoom(factor);
	}

	@Override
	public boolean isMultitouchSupported() {
		// Same API 8 threshold as doBackup.
		return Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO;
	}

	@Override
	public void showTextInput(boolean show,boolean number,String label) {
		textInput.show(show,number,label);		
	}

	@Override
	public boolean isShowingAds() {
		return showAds;
	}

	@Override
	public V2d getAdvertSize() {
		return advert == null ? V2d.V0 : advert.getSize();
	}

	@Override
	public boolean isJoystickEnabled() {
		return joystickEnabled;
	}

}
