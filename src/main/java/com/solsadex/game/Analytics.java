/*
 * Level outcome tracking; AndroidAnalytics writes each of these calls to the log instead.
 */
package com.solsadex.game;

/**
 * Records how levels end.
 */
public interface Analytics {

    void trackGameEnd(boolean victory, String level);

    void trackDifficulty(int difficulty, String level);

    void trackLevelTime(long time, String level);

    void release();
}
