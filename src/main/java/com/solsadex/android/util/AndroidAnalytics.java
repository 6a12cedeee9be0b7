package com.solsadex.android.util;

import android.content.Context;
import android.util.Log;

import com.solsadex.game.Analytics;

/**
 * The analytics service cannot be had here: every tracked event is written to the log (tag
 * "Analytics").
 */
public class AndroidAnalytics implements Analytics {
    private static final String TAG = "Analytics";

    public AndroidAnalytics(Context context) {
    }

    @Override
    public void trackGameEnd(boolean victory, String level) {
        Log.i(TAG, "game end: " + (victory ? "victory" : "defeat") + ", level " + level);
    }

    @Override
    public void trackDifficulty(int difficulty, String level) {
        Log.i(TAG, "difficulty: " + difficulty + ", level " + level);
    }

    @Override
    public void trackLevelTime(long time, String level) {
        Log.i(TAG, "level time: " + time + ", level " + level);
    }

    @Override
    public void release() {
    }
}
