/*
 * Reads and writes app files either in a folder on external storage or in the app's private
 * internal files, chosen on each call by SDK level, whether external storage is mounted, and
 * sdCardFailed. The constructor runs copyToExternal once; when it first creates the external
 * folder, it copies the internal files into it, so later reads find data where writes now go.
 * Settings are one Properties file, loaded afresh and rewritten whole under the static lock on
 * every read or save. Assets and asset folders are read through the context. release clears that
 * context, so it comes last.
 */
package com.solsadex.android.engine.io;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.solsadex.android.engine.EngineStatics;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.L;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class FilesManagerImpl implements FilesManager {
    /**
     * Set by copyToExternal when the external folder cannot be made or the copy throws; once true,
     * every stream of this instance uses internal storage.
     */
    private boolean sdCardFailed;
    private Context context;
    private Properties settings;
    /**
     * Static, so settings loads and saves are serialized across all instances in the process, not
     * just within one.
     */
    public static Object lock = new Object();

    public FilesManagerImpl(final Context context) {
        this.context = context;
        copyToExternal();
    }

    /**
     * Gives null instead of throwing when the asset cannot be opened, so callers must check the
     * result.
     */
    public InputStream openAssetsInputStream(String filePath) {
        InputStream stream;
        try {
            stream = context.getAssets().open(filePath);
        } catch (IOException e) {
            L.error(this, "Error during openAssetsInputStream " + filePath, e);
            stream = null;
        }
        return stream;
    }

    /**
     * Null either when opening throws or when external storage is in use and the file does not
     * exist there, since getInputStream then returns null without throwing.
     */
    public InputStream openInputStream(final String filePath) {
        DataInputStream stream;
        try {
            stream = getInputStream(filePath);
        } catch (FileNotFoundException e) {
            L.error(this, "Error during openInputSream " + filePath, e);
            stream = null;
        }
        return stream;
    }


    public void release() {
        context = null;
    }

    /**
     * Null when the file cannot be opened, for example when the external folder is missing,
     * because FileOutputStream then throws FileNotFoundException.
     */
    public OutputStream openOutputStream(final String filePath) {
        DataOutputStream stream;
        try {
            stream = getOutputStream(filePath);
        } catch (FileNotFoundException e) {
            L.error(this, "Error during openOutputStream " + filePath, e);
            stream = null;
        }
        return stream;
    }

    public void removeFile(String filePath) {
        // Files go to the external folder while it can be used, as in getOutputStream.
        externalFile(filePath).delete();
        // Both copies are removed, so the file is gone whichever storage a later read chooses.
        context.deleteFile(filePath);
    }

    /**
     * Reloads the file before changing the key, so other keys saved meanwhile survive; the whole
     * file is then rewritten. Any failure is only logged, and the new value is not kept.
     */
    public void saveSetting(String key, String value) {
        synchronized (lock) {
            try {
                loadSettings();
                settings.setProperty(key, value);

                OutputStream out = getOutputStream(EngineStatics.SETTINGS_FILE);
                try {
                    settings.store(out, "");
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                L.error(this, "Error during saving setting", e);
            }
        }
    }

    /**
     * Gives def when the key is absent or loading fails; errors never reach the caller.
     */
    public String readSetting(String key, String def) {
        synchronized (lock) {
            try {
                loadSettings();
                if (settings.containsKey(key)) {
                    return settings.getProperty(key);
                }
            } catch (Exception e) {
                L.error(this, "Error during loading setting, returning default value.", e);
            }
            return def;
        }
    }

    private void loadSettings() throws IOException {
        synchronized (lock) {
            // Read anew on every call, so that other instances' saves are kept; a missing file
            // holds no settings yet.
            settings = new Properties();
            try {
                InputStream in = getInputStream(EngineStatics.SETTINGS_FILE);
                // Null means the external file does not exist yet; a missing internal file throws
                // FileNotFoundException instead, which is caught below, and both cases leave the
                // settings empty.
                if (in != null) {
                    settings.load(in);
                    in.close();
                }
            } catch (FileNotFoundException e) {
            }
        }
    }

    /**
     * External storage is used when the parsed SDK level is above CUPCAKE (3), storage is mounted
     * and sdCardFailed is false. For example SDK "8" with mounted storage reads the external
     * folder, while SDK "3" always reads internal files.
     */
    private DataInputStream getInputStream(final String fileName) throws FileNotFoundException {
        final String state = Environment.getExternalStorageState();
        final DataInputStream in;
        if (Integer.valueOf(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.CUPCAKE && Environment.MEDIA_MOUNTED.equals(state) && !sdCardFailed) {

            File file = externalFile(fileName);
            // Unlike the internal branch, a missing external file gives null rather than
            // FileNotFoundException.
            if(file.exists()){
                in = new DataInputStream(new FileInputStream(file));
            } else {
                in = null;
            }
        }
        else {
            in = new DataInputStream(context.getApplicationContext().openFileInput(fileName));
        }
        return in;

    }

    private DataOutputStream getOutputStream(final String fileName) throws FileNotFoundException {
        final String state = Environment.getExternalStorageState();
        final DataOutputStream out;
        // Same test as getInputStream, so reads and writes agree on where a file lives;
        // FileOutputStream creates the file or truncates an existing one.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.CUPCAKE && Environment.MEDIA_MOUNTED.equals(state) && !sdCardFailed) {

            File file = externalFile(fileName);
            out = new DataOutputStream(new FileOutputStream(file));
        }
        else {
            out = new DataOutputStream(context.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE));
        }
        return out;

    }

    /**
     * The file in the app's folder on external storage; "" gives the folder itself.
     */
    private File externalFile(String fileName) {
        // With storage root /sdcard and a package ending in "game", file "scores" becomes
        // /sdcard/examplestudio.game/scores.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + FilesManagerHelper.getAppName(context) + "/" + fileName);
    }

    /**
     * On failure gives an empty array rather than null, so callers can loop over the result
     * directly.
     */
    public String[] dirList(String dir) {
        String[] list;
        try {
            list = context.getAssets().list(dir);
        } catch (IOException e) {
            L.error(this, "Error during dirList " + dir, e);
            list = new String[0];
        }
        return list;
    }

    /**
     * Copies only when the external folder does not exist yet; an existing folder means the copy
     * was already done, so nothing is copied twice.
     */
    private void copyToExternal() {
        try {
            final String state = Environment.getExternalStorageState();
            if (Integer.valueOf(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.CUPCAKE && Environment.MEDIA_MOUNTED.equals(state)) {

                File dir = externalFile("");

                if (!dir.exists()){
                    // mkdir makes only the last folder level; if it fails, sdCardFailed sends this
                    // instance to internal storage.
                    if (dir.mkdir()) {
                        for (String file : context.fileList()) {
                            // These two files are never copied and stay internal only.
                            if (file.equals("ACRA-INSTALLATION") || file.equals("gaClientId")) {
                                continue;
                            }
                            L.d(this, "copy file " + file);
                            DataInputStream in = new DataInputStream(context.openFileInput(file));
                            OutputStream out = null;
                            try {
                                // Writes into the new folder, because the same storage test just
                                // passed and sdCardFailed is still false.
                                out = getOutputStream(file);
                                byte[] buff = new byte[1024];
                                while (true) {
                                    // read gives -1 at end of file, and the loop stops on any
                                    // count of 0 or less; each pass moves up to 1024 bytes.
                                    final int numRead = in.read(buff);
                                    if (numRead <= 0) {
                                        break;
                                    }
                                    out.write(buff, 0, numRead);
                                }
                            } finally {
                                // Both streams close even when a read or write throws; out may
                                // still be null if opening it failed.
                                in.close();
                                if (out != null) {
                                    out.close();
                                }
                            }
                        }
                    }
                    else {
                        sdCardFailed = true;
                    }
                }
            }
            else {
                // Old SDK or unmounted storage: nothing is copied, and the streams use internal
                // files on the same test.
                L.d(this, "not writebale");
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.error(this, "exception", e);
            // Only the copy above throws: its unfinished folder goes, so that the next start copies
            // again, and this instance keeps to the internal files.
            sdCardFailed = true;
            File dir = externalFile("");
            // listFiles gives null when the folder does not exist, so an empty array stands in and
            // the loop simply does nothing.
            for (File file : dir.listFiles() != null ? dir.listFiles() : new File[0]) {
                file.delete();
            }
            dir.delete();
        }
    }

}
