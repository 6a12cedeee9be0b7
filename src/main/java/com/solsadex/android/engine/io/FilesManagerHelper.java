/*
 * Names the external-storage folder: package "com.x.game" gives "examplestudio.game", its last
 * dot-separated part behind a fixed prefix.
 */
package com.solsadex.android.engine.io;

import android.content.Context;

public class FilesManagerHelper {
    public static String getAppName(Context context) {
        String [] chunks = context.getApplicationInfo().packageName.split("\\.");
        String app_name = chunks[chunks.length-1];
        return "examplestudio."+app_name;
    }
}
