/*
 * Gathers the app's image work: network loads with a memory cache, camera and gallery picks,
 * decoding from files and Uris, temp saving, rotation and a cheap blur. Network loads and blurred
 * copies share one LruCache measured in bytes. ImageRequest decodes on TaskRunner's image threads
 * and answers through ImageCallback. The other helpers run on the caller's thread.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.services.TaskRunner;
import com.selbero.azimov.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads, picks, decodes and transforms images.
 */
public final class ImageLoader {

    private static final String TAG = "ImageLoader";
    /**
     * 8 << 20 is 8 MiB. sizeOf counts bytes, so a 1000 x 1000 ARGB_8888 bitmap takes 4,000,000 of
     * them.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 << 20) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageLoader() {
    }

    /** Receives a loaded image (null when it could not be loaded). */
    public interface ImageCallback {
        void onImage(String url, Bitmap bitmap, boolean cached);
    }

    /** The camera intent with the file it writes to, or the reason there is none. */
    public static class PickResult {
        /**
         * Either intent and file are set, or errorMessage is set, never both.
         */
        public Intent intent;
        public File file;
        public String errorMessage;
    }

    /** Loads an image URL, from memory when it was loaded before, else on the image executor. */
    public static class ImageRequest {
        private final String url;
        /**
         * The callback is not final because of() replaces it after construction.
         */
        private ImageCallback callback;
        private ImageView target;
        private Drawable placeholder;
        /**
         * Width and height default to 0, which keeps the decoded size.
         */
        private int width;
        private int height;

        private ImageRequest(String url, ImageCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        public static ImageRequest create(String url, ImageCallback callback) {
            return new ImageRequest(url, callback);
        }

        /** Shows the image in a view. */
        public static ImageRequest of(ImageView view, String url) {
            ImageRequest request = new ImageRequest(url, null);
            request.target = view;
            // Only successful images reach the view; a failure leaves whatever was shown, such as
            // the placeholder.
            request.callback = (requested, bitmap, cached) -> {
                if (bitmap != null) {
                    Utils.runOnUiThread(() -> view.setImageBitmap(bitmap));
                }
            };
            return request;
        }

        public void setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
        }

        public void resize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /** Shows the placeholder, then loads. */
        public void start() {
            // Without both a target and a placeholder, start does the same as load.
            if (target != null && placeholder != null) {
                target.setImageDrawable(placeholder);
            }
            load();
        }

        public void load() {
            // Size is part of the key, so one URL at two sizes is cached twice; an unsized load
            // uses the URL followed by "@0x0".
            String key = url + "@" + width + "x" + height;
            Bitmap cached = CACHE.get(key);
            if (cached != null) {
                // A cache hit answers at once on the calling thread with cached true; a miss
                // answers later from an image thread.
                callback.onImage(url, cached, true);
                return;
            }
            TaskRunner.getImageExecutor().execute(() -> {
                Bitmap bitmap = null;
                // The stream closes on every path. decodeStream gives null for data that is not an
                // image, and that null reaches the callback like a failed download.
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Logger.warn(TAG, "Cannot load " + url + ": " + e.getMessage());
                }
                // Scaling needs both sizes: a resize of 200 x 0 keeps the decoded size but is
                // still cached under @200x0.
                if (bitmap != null && width > 0 && height > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
                // Failures are not cached, so the next request for the URL tries again.
                if (bitmap != null) {
                    CACHE.put(key, bitmap);
                }
                callback.onImage(url, bitmap, false);
            });
        }
    }

    /** The camera intent, writing to a new file under the cache folder {@code cacheName}. */
    public static PickResult createCameraIntent(Context context, String cacheName) {
        PickResult result = new PickResult();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getExternalCacheDir returns null when shared storage is unavailable, and that leads to
        // the no-storage message.
        File base = context.getExternalCacheDir();
        File folder = base == null ? null : new File(base, cacheName);
        // The camera check comes first, so a device with neither a camera app nor storage gets the
        // no-camera message.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            result.errorMessage = context.getString(R.string.details_no_camera);
        } else if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
            result.errorMessage = context.getString(R.string.details_no_storage);
        } else {
            // The current time in milliseconds keeps file names apart between calls.
            result.file = new File(folder, "photo_" + System.currentTimeMillis() + ".jpg");
            result.intent = intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(result.file));
        }
        return result;
    }

    public static void openGallery(Fragment fragment, int requestCode) {
        // The result comes back to the fragment's onActivityResult with requestCode.
        fragment.startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    /** The file path of a picked image; null when the Uri has none. */
    public static String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path. Other Uris are asked for the DATA column through
        // the content resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] column = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = Controller.getAppContext().getContentResolver()
                .query(uri, column, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            Logger.warn(TAG, "No path for " + uri + ": " + e.getMessage());
            return null;
        }
    }

    public static Bitmap decodeFile(File file) {
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(file.getPath());
    }

    public static Bitmap decodeUri(Uri uri) {
        try (InputStream in = Controller.getAppContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Logger.warn(TAG, "Cannot decode " + uri + ": " + e.getMessage());
            return null;
        }
    }

    /** Writes the image to a temp JPEG file and gives its path; null when it cannot be written. */
    public static String saveTempImage(Bitmap bitmap) {
        File file = new File(Controller.getAppContext().getCacheDir(),
                "temp_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is written as JPEG at quality 90 into the app's cache directory, under a
            // name taken from the current time.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            Logger.error(TAG, "Cannot save the temp image", e);
            return null;
        }
    }

    /** Turns the image a quarter turn clockwise. */
    public static Bitmap rotate(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // The bitmap is filtered, and width and height swap, so 400 x 300 becomes 300 x 400.
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A blurred copy: shrunk by the radius and scaled back up with filtering. */
    public static Bitmap blur(Context context, Bitmap bitmap, String path, Integer radius) {
        String key = "blur:" + path + ":" + radius;
        // With a null path the result is neither looked up in the cache nor stored there.
        Bitmap blurred = path == null ? null : CACHE.get(key);
        if (blurred == null) {
            // A null, zero or negative radius gives factor 1, which rescales to the same size with
            // no blur. Example: radius 4 on a 400 x 300 bitmap shrinks it to 100 x 75 and
            // stretches it back to 400 x 300.
            int factor = Math.max(1, radius == null ? 1 : radius);
            Bitmap small = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, bitmap.getWidth() / factor), Math.max(1, bitmap.getHeight() / factor), true);
            blurred = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
            if (path != null) {
                // Entries are keyed by path and radius alone; the bitmap argument is not part of
                // the key.
                CACHE.put(key, blurred);
            }
        }
        return blurred;
    }
}
