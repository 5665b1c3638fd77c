package com.selbero.azimov.details;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import backend.BackendStandIn;
import com.selbero.azimov.MainActivity;
import com.selbero.azimov.Settings;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpH3Shot {
    @Test
    public void shot() throws Exception {
        BackendStandIn b = new BackendStandIn(0, new JSONObject("{events:[{id:1,name:'Azimov Expo',image_url:'',json:'{}'},{id:2,name:'Open Day',image_url:'',json:'{}'},{id:3,name:'Summit',image_url:'',json:'{}'}]}"));
        Settings.putString("backend_url", b.url());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 50; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); }
        View decor = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/h3shot.png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        b.stop();
    }
}
