package com.solsadex.game.model.ui.impl;

import com.solsadex.game.Wave;

/**
 * Sends the level's waves.
 */
public interface WaveExecutor {

    void sendNextWave();

    Wave getCurrentWave();

    boolean hasWave();
}
