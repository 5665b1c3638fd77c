/*
 * Reads a zip stream entry by entry and writes each one under the target folder. Folders are
 * recreated, and progress goes to the callback after every entry.
 */
package com.selbero.azimov.utils;

import com.selbero.azimov.ui.ProgressCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip stream into a folder.
 */
public class ZipExtractor {

    /**
     * Extracts every entry under destDir and closes the stream. Progress is reported per entry
     * against entryCount.
     */
    public static void extract(InputStream in, File destDir, long entryCount, ProgressCallback callback)
            throws IOException {
        byte[] buffer = new byte[8192];
        long count = 0;
        // Closing the ZipInputStream, at the end or on an IOException, also closes the given
        // stream; files already written stay.
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parents are made here too, as a file entry may come before, or without, its
                    // folder entry.
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        int n;
                        // read returns -1 at the end of the current entry, not of the archive.
                        while ((n = zip.read(buffer)) != -1) {
                            os.write(buffer, 0, n);
                        }
                    }
                }
                // Folders count too, e.g. the third entry reports 3 against entryCount, which is
                // only passed on.
                callback.update(++count, entryCount);
            }
        }
    }
}
