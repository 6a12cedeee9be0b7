/*
 * Implements the game's dialog and notice calls on Android. Both look up a string resource by
 * prefix plus name and quietly do nothing when it is missing. The dialog text is kept for
 * getDialogText and the dialog itself is shown through the activity's managed dialog with
 * DIALOG_ID, while notices become toasts. Both UI steps are posted to the UI thread.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.util.L;

/**
 * Level dialogs and notices from the string resources "level_<name>" and "notification_<key>".
 */
public class NotificationsManagerImpl implements NotificationsManager {
    public static final int DIALOG_ID = 1;

    private Context context;
    private Activity activity;
    private String dialogText;

    public NotificationsManagerImpl(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public boolean showDialog(String levelName) {
        int id = stringId(EngineStatics.LEVEL_NAME_PREFIX + levelName);
        // getIdentifier yields 0 for a missing resource, so a level without text gets no dialog.
        if (id == 0) {
            return false;
        }
        // Set before the UI step is posted, so it is ready when the dialog is shown.
        dialogText = context.getString(id);
        final Activity a = activity;
        a.runOnUiThread(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                // the framework keeps a built dialog per id, so the old one goes first
                a.removeDialog(DIALOG_ID);
                a.showDialog(DIALOG_ID);
            }
        });
        return true;
    }

    @Override
    public void showNotification(String key, int duration) {
        final int id = stringId(EngineStatics.NOTIFICATION_PREFIX + key);
        if (id == 0) {
            L.d(this, "no notification " + key);
            return;
        }
        // Duration 0 is a short toast; any other value is long.
        final int length = duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        final Activity a = activity;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(a, id, length).show();
            }
        });
    }

    @Override
    public String getDialogText() {
        return dialogText;
    }

    public void release() {
        // After release stringId returns 0, so later calls show nothing.
        context = null;
        activity = null;
    }

    private int stringId(String name) {
        return context == null ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
