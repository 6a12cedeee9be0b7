/*
 * Implemented by the platform. On every start, GameController registers its task executor, itself
 * and the tiled background here. It also reads files and settings through getFilesManager, asks
 * for backups, and calls onEndGame after the last level. GameContext reaches effects,
 * notifications and analytics only through this interface.
 */
package com.solsadex.game;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.V2d;

import java.util.List;

/**
 * What the platform does for the game.
 */
public interface GameListener {

    void registerExecutable(Executable executable);

    void registerPlayable(Playable playable);

    void registerTiledBackground(TiledBackground tiledBackground);

    /**
     * Takes the same parameters as UserInputListenerInterface.setUserInputParameters.
     */
    void setUserInputParameters(int longClickTime, int movingMinimumRange,
            List<V2d> joystickParameters);

    void setAdvertVisible(boolean visible);

    EffectsManager getEffectsManager();

    FilesManager getFilesManager();

    NotificationsManager getNotificationsManager();

    Analytics getAnalytics();

    void onEndGame();

    void putCustomDataForBugReport(String key, String value);

    void sendScore(int score, int mode, String level);

    void sendCaughtException(Exception e);

    void doBackup();

    void showFullScreenAdvert();

    void hideFullScreenAdvert();

    void zoom(float factor);

    boolean isMultitouchSupported();

    void showTextInput(boolean show, boolean number, String label);

    boolean isShowingAds();

    V2d getAdvertSize();

    boolean isJoystickEnabled();
}
