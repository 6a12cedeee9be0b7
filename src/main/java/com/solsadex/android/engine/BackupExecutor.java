/*
 * Does all its work in the constructor: reads the settings file whole, saves its text under one
 * key in private shared preferences, then notifies Android's BackupManager. Exceptions are logged
 * rather than thrown, and the file manager is released afterwards.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.util.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Copies the settings file into the backup preferences and asks Android's backup to save them.
 */
public class BackupExecutor {

    public BackupExecutor(Activity activity) {
        FilesManagerImpl filesManager = new FilesManagerImpl(activity);
        try {
            InputStream in = filesManager.openInputStream(EngineStatics.SETTINGS_FILE);
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int n;
                // Stops at end of stream, where read returns -1, and also on a zero-length read.
                while ((n = in.read(buff)) > 0) {
                    out.write(buff, 0, n);
                }
                in.close();
                // Properties files are Latin-1
                activity.getSharedPreferences(EngineStatics.BACKUP_PREFERENCES, Context.MODE_PRIVATE).edit()
                        .putString(EngineStatics.BACKUP_PREFERENCES_KEY, out.toString("ISO-8859-1")).commit();
            }
            // Runs even when there is no settings file, so a backup is requested either way.
            new BackupManager(activity).dataChanged();
        } catch (Exception e) {
            L.error(this, "backup failed", e);
        }
        // Reached after a logged exception too.
        filesManager.release();
    }
}
