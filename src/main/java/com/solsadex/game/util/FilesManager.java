/*
 * Declares the platform's file access: opening asset, input and output streams by path, deleting a
 * file, and storing string settings that are read back with a default.
 */
package com.solsadex.game.util;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asset, file and settings access of the platform.
 */
public interface FilesManager {

    InputStream openAssetsInputStream(String filePath);

    InputStream openInputStream(String filePath);

    OutputStream openOutputStream(String filePath);

    void removeFile(String filePath);

    void saveSetting(String key, String value);

    String readSetting(String key, String def);
}
