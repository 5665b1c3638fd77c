/*
 * Queues tile archive downloads, unzips each finished archive into app storage and records the
 * resulting folder in a key-value cache, so later requests skip the network. startDownload checks,
 * in order, for a download already in flight for the URL, an unparsable URL, a cached result and
 * network availability. Otherwise it builds a TileDownload and hands it to the inherited queue
 * through addDownload. The completion callback unzips through unzipOverlay and unzipStream,
 * reports the folder path to the caller or posts a content-changed event, then drops the URL from
 * loadingUrls. Listeners get queue progress plus per-URL download and unzip percentages.
 */
package com.selbero.azimov.services;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.selbero.azimov.utils.FileStorage;
import com.selbero.azimov.utils.Logger;
import com.selbero.azimov.util.Network;
import com.selbero.azimov.utils.ZipExtractor;
import com.selbero.azimov.utils.dialog.Dialogs;
import com.selbero.azimov.details.DetailEvents;
import com.selbero.azimov.ui.CompletionCallback;
import com.selbero.azimov.ui.EventCallback;
import com.selbero.azimov.ui.ProgressCallback;
import com.selbero.azimov.data.KeyValueCache;
import com.selbero.azimov.common.bus.EventBus;

import shared.common.text.Strings;
import shared.common.util.log.LogSanitizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * A service responsible for downloading map tiles.
 */
public class TileDownloader extends TaskQueue {

    /**
     * Single shared instance, created on the first getInstance call; the static download and
     * isLoading go through it.
     */
    private static TileDownloader sInstance;
    /**
     * Listeners get queue progress and per-URL download and unzip percentages; each stays
     * registered until removeListener.
     */
    private ArrayList<TileDownloadListener> listeners = new ArrayList<TileDownloadListener>();
    /**
     * URLs with a download in flight; startDownload, addDownload and the completion callback lock
     * on this list when they use it.
     */
    private final ArrayList<String> loadingUrls = new ArrayList<String>();

    private TileDownloader() {
        super(0, 1);
    }

    public static TileDownloader getInstance() {
        if (sInstance == null) {
            sInstance = new TileDownloader();
        }
        return sInstance;
    }

    public void notifyProgressStarted() {
        for (TileDownloadListener listener : listeners) {
            // Reports the inherited queue counters unchanged.
            listener.onProgress(getProgress(), getMax());
        }
    }

    public void notifyProgressFinished() {
        for (TileDownloadListener listener : listeners) {
            // Reports one less than the queue progress, e.g. progress 3 of max 5 reaches listeners
            // as 2 of 5.
            listener.onProgress(getProgress() - 1, getMax());
        }

    }

    public void addListener(TileDownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TileDownloadListener listener) {
        listeners.remove(listener);
    }

    public static void download(final Context context, final String url, final EventCallback callback) {
        // Convenience entry point that routes to the shared instance.
        TileDownloader.getInstance().startDownload(context, url, callback);
    }

    public static boolean isLoading(String url) {
        // True from addDownload until the completion callback removes the URL.
        return TileDownloader.getInstance().loadingUrls.contains(url);
    }

    /**
     * Load the tiles archive from the url.
     *
     * @param context
     * @param url
     * @param callback
     */
    public void startDownload(final Context context, final String url, final EventCallback callback) {

        // Already downloading?
        synchronized (loadingUrls) {
            // A repeated request for a URL in flight does not queue again. It only attaches a
            // completion callback built for this caller's callback, and returns without notifying
            // listeners.
            if (loadingUrls.contains(url)) {
                TileDownload dl = TileDownload.findByUrl(url);
                if (dl != null) {
                    // Get the file
                    File file = getTileFile(context, url);
                    // getTileFile gives null for an unparsable URL, and then no callback is
                    // attached.
                    if (file != null) {
                        dl.setCompletionCallback(createCompletionCallback(context, file, url, callback, dl));
                    }
                }
                return;
            }
        }

        // Cache key under which unzipStream stores the extracted folder path.
        final String downloadedKey = getDownloadedKey(url);

        URL netUrl;
        try {
            netUrl = new URL(url);
        } catch (MalformedURLException e) {
            // Weird url... Cannot parse. Do not break
            if (callback != null) {
                // Failure is reported with a null path; listeners are still told the current
                // progress.
                callback.onResult(false, null, false);
            }
            notifyProgressStarted();
            return;
        }

        // Check if it was already downloaded, this avoids trips to the server
        if (KeyValueCache.getInstance().contains(downloadedKey)) {
            // The cached value is the folder path that unzipStream stored after a successful
            // extraction.
            String val = KeyValueCache.getInstance().get(downloadedKey, null);
            if (callback != null) {
                callback.onResult(true, val, false);
            }
            notifyProgressStarted();
            return;
        }

        // Network availability check
        if (!Network.isAvailable()) {
            // Show a message dialog when called from an activity
            if (callback != null) {
                // The dialog appears only when a callback is given and the context is an Activity.
                if (context instanceof Activity) {
                    Dialogs.getInstance().withMessage(Strings.noNetworkMessage()).show();
                }
                callback.onResult(false, null, false);
            }
            notifyProgressStarted();
            return;
        }

        ProgressCallback downloadProgress = new ProgressCallback() {
            @Override
            public void update(long progress, long target) {
                // The product is computed in long before the cast, and integer division truncates:
                // 250 of 1000 gives 25, 999 of 1000 gives 99.
                int percent = (int) (100 * progress / target);
                for (TileDownloadListener listener : listeners) {
                    listener.onProgressForUrl(url, percent);
                }
            }
        };

        // Storage root plus the last name of the URL's file part. URL.getFile keeps any query
        // string, so the query becomes part of the name.
        File file = getTileFileForUrl(context, netUrl);

        TileDownload dl = new TileDownload(file, url, downloadProgress);

        // The callback is attached before the download is queued, so it is in place when the queue
        // processes it.
        dl.setCompletionCallback(createCompletionCallback(context, file, url, callback, dl));
        // addDownload records the download's key and notifies listeners; the call below notifies
        // them a second time.
        addDownload(dl);

        // Update progress
        notifyProgressStarted();

    }

    public static String getDownloadedKey(final String url) {
        // Example: URL "u" gives "u_tiles_downloaded".
        return url + "_tiles_downloaded";
    }

    /**
     * Get the local {@link File} for the url, or null if the url cannot be parsed.
     */
    private File getTileFile(Context context, String url) {
        // A parse failure is swallowed, and the caller gets null instead of an exception.
        URL netUrl = null;
        try {
            netUrl = new URL(url);
        } catch (MalformedURLException e) {
        }
        if (netUrl != null) {
            return getTileFileForUrl(context, netUrl);
        }
        return null;
    }

    private File getTileFileForUrl(Context context, URL netUrl) {
        // Only the last name is kept, e.g. a file part of /maps/city.zip gives city.zip.
        String fileName = new File(netUrl.getFile()).getName();
        // Joined as strings, so no separator is inserted between the root path and the name.
        return new File(FileStorage.getRootPath(context) + fileName);
    }

    private CompletionCallback createCompletionCallback(
            final Context context,
            final File file,
            final String url,
            final EventCallback callback,
            final TileDownload dl) {

        // Runs when the queued TileDownload ends. It must also clear the URL from loadingUrls, or
        // later requests for it would keep being treated as in flight.
        return new CompletionCallback() {
            @Override
            public void onComplete(Boolean result) {
                String fname = null;

                // A null result counts as failure.
                if (result == null) {
                    result = false;
                }

                if (!result) {
                    if (file != null && dl != null) {
                        // A failed request still counts as success when the local archive exists
                        // and the server answered 304 Not Modified, so the existing file is
                        // unzipped again.
                        result = file.exists() && (dl.getStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED);
                    }
                }

                if (result) {
                    ProgressCallback unzipProgress = new ProgressCallback() {
                        @Override
                        public void update(long progress, long target) {
                            int percent = (int) (100 * progress / target);
                            for (TileDownloadListener listener : listeners) {
                                listener.onUnzipProgress(url, percent);
                            }
                        }
                    };
                    // Null when unzipping fails.
                    fname = unzipOverlay(context, file, unzipProgress, url);
                }
                if (callback != null) {
                    // The first argument is true on every path here; a null fname marks that
                    // nothing was extracted. Without a callback, the result goes out as a bus
                    // event instead.
                    callback.onResult(true, fname, true);
                } else {
                    // Notify all parties that the tiles have finished downloading and unzipping
                    EventBus.getInstance().post(new DetailEvents.ContentChanged(url));
                }

                // Released under the same lock that startDownload and addDownload use.
                synchronized (loadingUrls) {
                    loadingUrls.remove(url);
                }

                // Listeners see the queue progress minus one at this point.
                notifyProgressFinished();
            }
        };
    }

    /**
     * Unzip a map tile to the storage directory
     * Return path of tile or null
     */
    public static String unzipOverlay(Context context, File tilesZip, ProgressCallback callback, final String url) {
        String fname = null;

        // Both resources are opened on the same archive. The ZipFile supplies only the entry
        // count, the stream feeds the extraction, and try-with-resources closes both.
        try (InputStream is = new FileInputStream(tilesZip); ZipFile zip = new ZipFile(tilesZip)) {
            // ZipFile.size() counts entries, not bytes.
            final long entryCount = zip.size();

            fname = unzipStream(context, is, entryCount, callback, url);

        } catch (FileNotFoundException e) {
            // Catch order matters: FileNotFoundException and ZipException extend IOException and
            // must come before it. Each failure is logged, and the method returns null.
            Logger.error("MapTileDownloader", "unzipOverlay File: " + LogSanitizer.sanitize(url), e);
        } catch (ZipException e) {
            Logger.error("MapTileDownloader", "unzipOverlay Zip:" + LogSanitizer.sanitize(url), e);
        } catch (IOException e) {
            Logger.error("MapTileDownloader", "unzipOverlay IO:" + LogSanitizer.sanitize(url), e);
        }

        // Null unless unzipStream produced a folder path.
        return fname;
    }

    public static String unzipStream(
            Context context,
            InputStream ins,
            long entryCount,
            ProgressCallback callback,
            final String url) {

        // The same storage root that getTileFileForUrl uses for the archive.
        File parentDir = new File(FileStorage.getRootPath(context));

        Uri uri = Uri.parse(url);
        // The folder name is the last path segment up to its first dot, so "city.v2.zip" gives
        // "city", and a segment without a dot is the name itself. Without a last segment nothing
        // is extracted.
        final String path = uri.getLastPathSegment();

        if (path == null) {
            return null;
        }

        int extensionIndex = path.indexOf('.');
        String directory = extensionIndex < 0 ? path : path.substring(0, extensionIndex);

        // e.g. root/city for the segment city.zip. It is used only to build the returned path.
        File destinationFolder = new File(parentDir, directory);
        try {
            Logger.info("UNZIP", "start...");
            long start = System.currentTimeMillis();
            // Entries are written under parentDir, not destinationFolder.
            ZipExtractor.extract(ins, parentDir, entryCount, callback);
            Logger.info("UNZIP", "" + (System.currentTimeMillis() - start) + "ms");
        } catch (MalformedURLException e) {
            // Original url syntax problems
            Logger.warn("MapTileDownloader", "unzipOverlay Wrong url: " + LogSanitizer.sanitize(uri));
            // MalformedURLException and FileNotFoundException extend IOException, so they must be
            // caught before it.
            return null;
        } catch (FileNotFoundException e) {
            Logger.warn("MapTileDownloader", "unzipOverlay File not found: " + LogSanitizer.sanitize(uri));
            return null;
        } catch (IOException e) {
            Logger.warn("MapTileDownloader", "unzipOverlay Failed to unzip: " + LogSanitizer.sanitize(uri));
            return null;
        } catch (SecurityException e) {
            // Every failure returns null, so a broken extraction is not cached as downloaded.
            Logger.debug("MapTileDownloader", e.getMessage());
            return null;
        }

        String fname = destinationFolder.getAbsolutePath();

        // Put the folder location in the cache
        KeyValueCache.getInstance().put(getDownloadedKey(url), fname);

        return fname;
    }

    public void addDownload(TileDownload download) {
        // Queued first, then recorded under the download's key in loadingUrls and announced to
        // listeners.
        enqueue(download);
        synchronized (loadingUrls) {
            loadingUrls.add(download.getKey());
        }
        notifyProgressStarted();
    }

    /**
     * onProgress carries queue counters. The other two carry per-URL values computed as 100 *
     * progress / target.
     */
    public interface TileDownloadListener {

        void onProgress(int progress, int max);

        void onProgressForUrl(String url, int progress);

        void onUnzipProgress(String url, int progress);

    }

}
