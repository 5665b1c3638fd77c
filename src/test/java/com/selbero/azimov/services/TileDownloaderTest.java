/*
 * Tests TileDownloader against a local HTTP server that answers 200 with the current body, or 304
 * when the request carries If-Modified-Since, and logs each status. download fetches url, waits
 * for the callback and then for the URL to leave the loading set, and returns the folder path the
 * callback gave. Tests compare that path with filesDir/city, the folder the archive is expected to
 * unpack into. The cases are a first download with progress and caching, a kept archive
 * revalidated by 304, broken archives, a URL without extension, a malformed URL and no network.
 */
package com.selbero.azimov.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;
import com.selbero.azimov.MainActivity;
import com.selbero.azimov.data.KeyValueCache;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import shared.common.text.Strings;

@RunWith(RobolectricTestRunner.class)
public class TileDownloaderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private byte[] body;
    private String url;
    private String folder;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {   // a static server: 304 when the client keeps a copy
            int status = ex.getRequestHeaders().getFirst("If-Modified-Since") != null ? 304 : 200;
            statuses.add(status);
            // A length of -1 sends no body, as a 304 needs. body is read only on 200, so a test
            // expecting 304 can leave it unset.
            ex.sendResponseHeaders(status, status == 304 ? -1 : body.length);
            if (status == 200) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/city.zip";
        folder = ctx.getFilesDir() + "/city";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            // The entry sits under city/, so unpacking into the files folder yields
            // filesDir/city/tile.png.
            z.putNextEntry(new ZipEntry("city/tile.png"));
            z.write(new byte[5000]);
        }
        return bytes.toByteArray();
    }

    private String download() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        String[] path = new String[1];
        // The callback may run on another thread, so the one-element array carries the path back
        // once the latch opens.
        TileDownloader.download(ctx, url, (ok, p, extra) -> { path[0] = p; done.countDown(); });
        // After the callback, the loop waits until the URL leaves the loading set, so the next
        // call does not find it still loading.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        while (TileDownloader.isLoading(url)) Thread.sleep(5);
        return path[0];
    }

    @Test
    public void downloadsUnzipsReportsAndCaches() throws Exception {
        List<Integer> percents = new CopyOnWriteArrayList<>();
        TileDownloader.TileDownloadListener listener = new TileDownloader.TileDownloadListener() {
            public void onProgress(int progress, int max) {}
            public void onProgressForUrl(String u, int percent) { percents.add(percent); }
            public void onUnzipProgress(String u, int percent) {}
        };
        TileDownloader.getInstance().addListener(listener);
        body = zip();
        assertEquals(folder, download());
        TileDownloader.getInstance().removeListener(listener);
        assertTrue(new File(folder, "tile.png").exists());
        // The last progress reported for the URL is 100.
        assertEquals(100, (int) percents.get(percents.size() - 1));
        assertEquals(folder, download());   // from the cache: no second request
        assertEquals(Arrays.asList(200), statuses);
    }

    @Test
    public void notModifiedUnzipsTheKeptArchive() throws Exception {
        // A copy of the archive already in the files folder makes the downloader send
        // If-Modified-Since, so the server answers 304 and the kept file is unpacked.
        try (FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), "city.zip"))) {
            out.write(zip());
        }
        assertEquals(folder, download());
        assertEquals(Arrays.asList(304), statuses);
        assertTrue(new File(folder, "tile.png").exists());
    }

    @Test
    public void badArchiveGivesNoFolder() throws Exception {
        body = "not a zip".getBytes();
        assertNull(download());
        // A failed unpack leaves no downloaded flag stored for the URL.
        assertFalse(KeyValueCache.getInstance().contains(TileDownloader.getDownloadedKey(url)));
        // A new file name keeps this case apart from any state left for the first URL.
        url = url.replace("city.zip", "town.zip");
        body = zip();
        body[43] = (byte) 0xFF; // a readable directory, a broken entry
        assertNull(download());
        assertFalse(KeyValueCache.getInstance().contains(TileDownloader.getDownloadedKey(url)));
    }

    @Test
    public void urlWithoutExtensionEndsItsDownload() throws Exception {
        url = url.replace("city.zip", "city");
        body = zip();
        assertNull(download()); // the archive itself stands where the folder would go
        assertFalse(TileDownloader.isLoading(url));
    }

    @Test
    public void malformedUrlFailsAndQueuesNothing() {
        boolean[] result = {true};
        // The result is checked with no wait, so the callback must run before download returns.
        TileDownloader.download(ctx, "no url", (ok, p, extra) -> result[0] = ok);
        assertFalse(result[0]);
        assertFalse(TileDownloader.isLoading("no url"));
    }

    @Test
    public void noNetworkShowsDialogAndFails() {
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The activity is passed as the context, and the dialog shown on it must carry the
        // no-network message.
        Activity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.EXTRA_ROUTE, "/personal_time")).setup().get();
        boolean[] result = {true};
        TileDownloader.download(activity, url, (ok, p, extra) -> result[0] = ok);
        assertFalse(result[0]);
        assertEquals(Strings.noNetworkMessage(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No request reached the server.
        assertTrue(statuses.isEmpty());
    }
}
