/*
 * Launches the app as the launcher does and checks the settings the start writes into preferences,
 * the gallery size and the banner view. It then waits for the preview image and saves a drawing of
 * the whole window as a PNG. Native graphics mode lets the decor view draw real pixels into the
 * bitmap.
 */
package com.hd.christmaswallpaper.christmastreewallpaper.santaclauswallpaper.christmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** The start: also writes the main screen, as drawn, to target/gabriel.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherOpensGalleryWithBundledSettings() throws Exception {
        gabriel main = Launch.main();
        SharedPreferences prefs = Launch.prefs();
        // The start copies its bundled settings into preferences, "frost" among them.
        assertEquals("drawable", prefs.getString("frost", null));
        AdConfig config = new Gson().fromJson(prefs.getString("militia", ""), AdConfig.class);
        // The stored "militia" JSON holds the bundled ad config, whose first line equals
        // "deenabandhu11".
        assertEquals(prefs.getString("deenabandhu11", null), config.foreign11);
        // The stored config version "skates" starts at the bundled "dogs" value.
        assertEquals(Long.parseLong(prefs.getString("dogs", "")), prefs.getLong("skates", 0));
        Gallery gallery = main.findViewById(R.id.resting);
        // One gallery item for each entry in the shapes array.
        assertEquals(main.getResources().getStringArray(R.array.shapes).length, gallery.getCount());
        assertNotNull(main.findViewById(R.id.adView));

        ImageView preview = main.findViewById(R.id.cobb);
        // Waits up to about five seconds for the asynchronously loaded preview.
        for (int i = 0; i < 500 && preview.getDrawable() == null; i++) {
            Thread.sleep(10);
            Launch.idle();
        }
        assertNotNull(preview.getDrawable());
        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist.
        try (OutputStream out = new FileOutputStream("target/gabriel.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
