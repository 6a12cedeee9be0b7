package com.solsadex.game.effects;

public interface NotificationsManager {

    /**
     * Shows the level's objectives dialog.
     *
     * @return false when the level has no objectives text
     */
    boolean showDialog(String levelName);

    /**
     * Shows the notice with that key for a short (0) time.
     */
    void showNotification(String key, int duration);

    /**
     * @return the text of the dialog last asked for
     */
    String getDialogText();
}
