/*
 * Shared constant keys, default values, asset paths and size limits for the Android engine.
 * Setting defaults are strings because they are passed as the fallback to
 * FilesManager.readSetting, and callers parse them, for example the Engine constructor with
 * Boolean.valueOf for the sound, vibrate, music and joystick flags.
 */
package com.solsadex.android.engine;

public final class EngineStatics {
	public final static String PREFERENCES_NAME = "TowerGamePreferences";
	
	/**
	 * Sounds, vibrate and music are read together in the Engine constructor, each defaulting to
	 * enabled.
	 */
	public final static String PREFERENCE_SOUNDS = "sound";
	public final static String DEFAULT_SOUNDS = "true";
	
	public final static String PREFERENCE_VIBRATE = "vibrate";
	public final static String DEFAULT_VIBRATE = "true";
	
	public final static String PREFERENCE_MUSIC = "music";
	public final static String DEFAULT_MUSIC = "true";
	
	public final static String PREFERENCE_DIFFICULTY = "difficulty";
	public final static String DEFAULT_DIFFICULTY = "1";
	
	public final static String PREFERENCE_HOWTO = "howto";
	public final static String DEFAULT_HOWTO = "true";
	
	public final static String PREFERENCE_LANGUAGE = "language";

	/**
	 * Consulted only when the joystick_enabled resource reads "true"; with the "false" default the
	 * joystick stays off until the setting is stored as true.
	 */
	public final static String PREFERENCE_JOYSTICK = "joystick";
	public final static String DEFAULT_JOYSTICK = "false";

	public final static String SETTINGS_FILE = "settings.dat";
	
	public final static String SETTINGS_PREFIX = "settings_";
	public final static String SETTINGS_SUFFIX = ".dat";
	
	public final static String SOUNDTRACK = "gamesounds/soundtrack.mp3";

	public final static String TILES_DIR = "textures/tiles";

	public final static String SOUNDS_DIR = "gamesounds/";
	/**
	 * Same path as SOUNDS_DIR.
	 */
	public final static String SOUND_DIR = "gamesounds/";
	public final static String TEXTURES_DIR = "textures";
	public final static String GROUNDS_DIR = "textures/grounds";
	public final static int TILE_SIZE = 32;
	/**
	 * These two limits are not final, unlike the others, so they can be reassigned at run time.
	 */
	public static int MAX_LOADED_RESOURCES = 6000000;
	public static int MAX_LOADED_BITMAPS = 4000000;

	public static final boolean OPENGL_ES_20 = false;

	public final static String NOTIFICATION_PREFIX = "notification_";
	public static final String LEVEL_NAME_PREFIX = "level_";
	public static final String LEVEL_NAME_SUFFIX = "_";

	public final static String SOUND_TYPE = ".mp3";

	public final static int UNLOADING_BITMAPS_COUNT = 10;
	public final static int UNLOADING_TEXTURES_COUNT = 3;
	
	public final static String FONT = "fonts/celtichd.ttf";

	/**
	 * Names under which user preferences are grouped for the backup run by Engine.doBackup.
	 */
	public final static String BACKUP_PREFERENCES = "towergame";
	public final static String BACKUP_PREFERENCES_KEY = "user_preferences";
	public static final String AVAILABLE_MAP_PACKS = "available_map_packs";
	
	public static final String PREFERENCE_PROMOTIONAL_CODE = "promotional_code";
	
	/**
	 * Counters holding the highest remote message id already shown per scope; RemoteConfiguration
	 * reads them with a "-1" default and only raises them.
	 */
	public static final String LAST_REMOTE_MESSAGE_GLOBAL_ID = "last_remote_message_global_id";
	public static final String LAST_REMOTE_MESSAGE_GAME_ID = "last_remote_message_game_id";
	public static final String LAST_REMOTE_MESSAGE_GAME_VERSION_ID = "last_remote_message_game_version_id";
	
	/**
	 * These three keys match the literal names RemoteConfiguration saves, so values it downloads
	 * are read by any Engine constructed afterwards.
	 */
	public static final String ADS_STACK = "ads_stack";
	public static final String MOPUB_ENABLED = "mopub_enabled";
	public static final String SHOW_AND_HIDE_ADS = "show_and_hide_ads";
	
	/**
	 * File-type names, two of them image extensions.
	 */
	public static final class FileTypes {
		public static final String TILESET = "tileset";
		public static final String PNG = "png";
		public static final String JPG = "jpg";
	}
}
