package com.selbero.azimov;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.BackendStandIn;
import org.json.JSONObject;

/**
 * Starts the app outside tests (not picked up by surefire): `mvn -q exec:java [-Droute=/path]`.
 * Launches MainActivity with the route, prints the texts the screen shows and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchActivity {

    @Test
    public void launch() throws Exception {
        // The event platform's backend stand-in, seeded from stubs/backend/seed.json, on this machine.
        BackendStandIn backend = new BackendStandIn(0, new JSONObject(
                new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8)));
        Settings.putString("backend_url", backend.url());
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        String route = System.getProperty("route");
        // An empty -Droute is treated like a missing one, so MainActivity then gets no route extra
        // and opens its default screen.
        if (route != null && !route.isEmpty()) {
            intent.putExtra(MainActivity.EXTRA_ROUTE, route);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // 50 rounds of a 20 ms sleep followed by running the queued main-looper tasks give loads
        // about one second of real time. Work that finishes later is not shown in the output.
        for (int i = 0; i < 50; i++) { // let network loads finish
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("Route " + route + " shows:");
        print(decor);
        // Bitmap.createBitmap rejects a zero width or height, so the decor must already have been
        // laid out with a real size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/launch.png");
        backend.stop();
    }

    /**
     * The walk is depth-first in child order. An invisible or gone view is skipped together with
     * everything under it, and only non-empty texts are printed, indented by two spaces.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
