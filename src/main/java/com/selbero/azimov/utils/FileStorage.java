/*
 * Gives the app's private files folder as a path ending in a separator, so a file name can be
 * appended directly.
 */
package com.selbero.azimov.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps downloaded files.
 */
public class FileStorage {

    /** The app's private files folder, ending with a separator. */
    public static String getRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }
}
