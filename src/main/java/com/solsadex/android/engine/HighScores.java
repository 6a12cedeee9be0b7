package com.solsadex.android.engine;

import android.app.Activity;

import com.solsadex.android.engine.io.FilesManagerImpl;

/**
 * Keeps the best score of each level and mode in the settings, as "highscore_<level>_<mode>".
 */
public class HighScores {
    private final Activity activity;

    public HighScores(Activity activity) {
        this.activity = activity;
    }

    public void sendScore(int score, int mode, String level) {
        // A fresh FilesManagerImpl reads the settings as they are now saved.
        FilesManagerImpl filesManager = new FilesManagerImpl(activity);
        String key = "highscore_" + level + "_" + mode;
        int best;
        try {
            best = Integer.parseInt(filesManager.readSetting(key, "0"));
        } catch (NumberFormatException e) {
            best = 0;
        }
        if (score > best) {
            filesManager.saveSetting(key, String.valueOf(score));
        }
        filesManager.release();
    }
}
