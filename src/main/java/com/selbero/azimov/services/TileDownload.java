/*
 * Downloads one tiles archive over HTTP into a file and reports byte progress and a completion
 * result. The constructor registers the download by URL in a static map, so findByUrl lets other
 * code attach a completion callback while the download waits or runs. Connections come from
 * UrlConnectionFactory. Only a 200 answer writes the file; any other status or an IOException
 * gives a false result.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.ui.CompletionCallback;
import com.selbero.azimov.ui.ProgressCallback;
import com.selbero.azimov.utils.Logger;

import shared.common.util.log.LogSanitizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * A queued download of one tiles archive into a local file. A kept archive is asked for with
 * If-Modified-Since, so the server may answer 304; the completion callback then gets false and
 * getStatusCode() tells why.
 */
public class TileDownload implements Runnable {

    private static final HttpConnectionFactory connections = new UrlConnectionFactory();
    /** Downloads from construction until their completion callback has returned, by URL. */
    private static final Map<String, TileDownload> active = new HashMap<String, TileDownload>();

    private final File file;
    private final String url;
    private final ProgressCallback progress;
    /**
     * The callback is volatile because it may be set from another thread while run executes; run
     * reads it once, after the transfer.
     */
    private volatile CompletionCallback completion;
    /**
     * The status stays 0 when the connection fails before a response; otherwise it holds the last
     * HTTP status, such as 304.
     */
    private volatile int statusCode;

    public TileDownload(File file, String url, ProgressCallback progress) {
        this.file = file;
        this.url = url;
        this.progress = progress;
        synchronized (active) {
            // A later download for the same URL replaces this entry in the map.
            active.put(url, this);
        }
    }

    public static TileDownload findByUrl(String url) {
        synchronized (active) {
            return active.get(url);
        }
    }

    public void setCompletionCallback(CompletionCallback completion) {
        this.completion = completion;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getKey() {
        return url;
    }

    @Override
    public void run() {
        boolean result = false;
        try {
            HttpURLConnection connection = connections.openConnection(url);
            try {
                if (file.exists()) {
                    // The existing file's modification time becomes the If-Modified-Since date, so
                    // an unchanged archive costs a 304 and no body.
                    connection.setIfModifiedSince(file.lastModified());
                }
                statusCode = connection.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    save(connection.getInputStream(), connection.getContentLength());
                    result = true;
                }
            } finally {
                // Disconnect runs whether the body was saved or reading failed, so the connection
                // is released before the callback runs.
                connection.disconnect();
            }
        } catch (IOException e) {
            Logger.warn("TileDownload", "Download failed: " + LogSanitizer.sanitize(url) + " " + e);
        }
        // The callback runs inside try so the map entry is removed even if the callback throws.
        try {
            CompletionCallback callback = completion;
            if (callback != null) {
                callback.onComplete(result);
            }
        } finally {
            synchronized (active) {
                active.remove(url);
            }
        }
    }

    private void save(InputStream in, long length) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        // Both streams close on every exit. The file is opened without append, so an older archive
        // is overwritten from its first byte.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Progress is reported only when the server gave a length, because -1 from
                // getContentLength has no target. Example: with a length of 20000 and full reads,
                // the updates are 8192, 16384 and 20000.
                if (length > 0) {
                    progress.update(done, length);
                }
            }
        }
    }
}
