/*
 * Exercises the main screen's gallery, wallpaper dialog, share and save through real clicks, with
 * native graphics so that bitmaps decode to true pixels. Images are compared by their centre pixel
 * against the drawable named in the pension array. select() polls until the preview shows that
 * image, because the image loads asynchronously. Share and save get both storage permissions
 * granted, while the denial test answers Dexter's permission screen instead. Setting a wallpaper
 * and saving both end by starting the after-action screen, which is checked through the next
 * started activity.
 */
package com.hd.christmaswallpaper.christmastreewallpaper.santaclauswallpaper.christmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** Browse, set wallpaper, share and save, from the launched main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * Both storage permissions, granted for share and save; the denial test grants neither.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private ActivityController<gabriel> controller;
    private gabriel main;
    private Gallery gallery;
    private Application app;

    @Before
    public void start() throws Exception {
        controller = Launch.start();
        main = controller.get();
        gallery = main.findViewById(R.id.resting);
        app = main.getApplication();
    }

    /** Centre colour of the full image that the pension array names at a gallery position. */
    private int fullImageColour(int position) {
        // The pension array maps a gallery position to a drawable name, which is then resolved to
        // a resource id.
        String name = main.getResources().getStringArray(R.array.pension)[position];
        int id = main.getResources().getIdentifier(name, "drawable", main.getPackageName());
        return centre(BitmapFactory.decodeResource(main.getResources(), id));
    }

    private static int centre(Bitmap bitmap) {
        // Images are told apart by their centre pixel only.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private void select(int position) throws InterruptedException {
        gallery.setSelection(position);
        Launch.idle();
        ImageView preview = main.findViewById(R.id.cobb);
        int shown = 0;
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the looper each
        // round so that the loaded image reaches the preview; an empty preview reads as 0.
        for (int i = 0; i < 500 && shown != fullImageColour(position); i++) {
            Thread.sleep(10);
            Launch.idle();
            shown = preview.getDrawable() == null ? 0 : centre(((BitmapDrawable) preview.getDrawable()).getBitmap());
        }
        assertEquals(fullImageColour(position), shown);
    }

    @Test
    public void selectingShowsFullImageAndGalleryViewsAskForInterstitials() throws Exception {
        select(2);
        select(1);

        String placement = Launch.prefs().getString("spin", "");
        // Counts the gallery views needed for each of two successive shows on the "spin"
        // placement, stopping at 40.
        int[] viewsUntilShow = new int[2];
        for (int round = 0; round < 2; round++) {
            long shown = AdCoordinator.getShowCount(main, placement);
            while (AdCoordinator.getShowCount(main, placement) == shown && viewsUntilShow[round] < 40) {
                gallery.getAdapter().getView(0, null, gallery);
                viewsUntilShow[round]++;
                Launch.idle();
            }
        }
        // The first round only needs a show within 33 views, but the round that starts right after
        // a show must take exactly 26.
        assertTrue(viewsUntilShow[0] <= 33);
        assertEquals(26, viewsUntilShow[1]);
    }

    @Test
    public void returningToTheScreenPreloadsAnInterstitial() {
        // Clearing the static ad shows that a resume alone preloads a new one.
        AdCoordinator.adMobInterstitial = null;
        controller.pause().resume();
        Launch.idle();
        assertNotNull(AdCoordinator.adMobInterstitial);
    }

    @Test
    public void setWallpaperOffersHomeLockAndBoth() throws Exception {
        WallpaperManager wallpapers = WallpaperManager.getInstance(main);
        SharedPreferences prefs = Launch.prefs();
        // Each choice sets another position: home 0, then lock 1, then both 2.
        String[] choices = {"home_screen", "lock_screen", "home_and_lock_screen"};
        // Home at position 0 leaves the lock screen empty (0); lock at position 1 keeps the
        // earlier home; both at position 2 replace both.
        int[][] expected = {{fullImageColour(0), 0}, {fullImageColour(0), fullImageColour(1)}, {fullImageColour(2), fullImageColour(2)}};
        for (int i = 0; i < choices.length; i++) {
            select(i);
            main.findViewById(R.id.brijmohan).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(main.getResources().getIdentifier(choices[i], "id", main.getPackageName())).performClick();
            // Picking a choice closes the dialog.
            assertFalse(dialog.isShowing());
            Bitmap home = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
            Bitmap lock = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK);
            assertEquals(expected[i][0], home == null ? 0 : centre(home));
            assertEquals(expected[i][1], lock == null ? 0 : centre(lock));
            // "blacks" and "workaround" each grow by one for every wallpaper set.
            assertEquals(i + 1, prefs.getLong("blacks", 0));
            assertEquals(i + 1, prefs.getLong("workaround", 0));
            // After a wallpaper is set, "folded" holds the "eileen" text.
            assertEquals(prefs.getString("eileen", null), prefs.getString("folded", null));
            assertEquals(videsh.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        main.findViewById(R.id.brijmohan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing the dialog sets nothing and starts no screen.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareWritesJpegIntoMediaStoreAndOpensChooser() throws Exception {
        select(2);
        shadowOf(app).grantPermissions(STORAGE);
        // Registering an output stream for row 1 captures the JPEG bytes the app writes into the
        // inserted MediaStore image.
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shadowOf(main.getContentResolver()).registerOutputStream(row, jpeg);

        main.findViewById(R.id.supporter).performClick();
        Launch.idle();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(row, share.getParcelableExtra(Intent.EXTRA_STREAM));
        Bitmap shared = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        // Compares the low byte, which is the blue channel of the ARGB colour, within 8, because
        // JPEG compression shifts colours slightly.
        assertTrue(Math.abs((centre(shared) & 0xff) - (fullImageColour(2) & 0xff)) < 8);
    }

    @Test
    public void saveWritesJpegToDownloadsAndOpensAfterScreen() throws Exception {
        select(1);
        shadowOf(app).grantPermissions(STORAGE);
        SharedPreferences prefs = Launch.prefs();
        // Expected file name: "yogurt" with its spaces removed, then "spoiler", the image's
        // pension name and "subtitle".
        String name = prefs.getString("yogurt", "").replace(" ", "") + prefs.getString("spoiler", "")
                + main.getResources().getStringArray(R.array.pension)[1] + prefs.getString("subtitle", "");

        main.findViewById(R.id.footage).performClick();
        Launch.idle();

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // The bytes 0xFF 0xD8 are the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        // "folded" records the saved path as "deed" followed by the file name.
        assertEquals(prefs.getString("deed", "") + name, prefs.getString("folded", null));
        assertEquals(videsh.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedStoragePermissionSavesNothing() throws Exception {
        main.findViewById(R.id.footage).performClick();
        Launch.idle();
        // Without permissions, saving starts Dexter's permission activity.
        Intent ask = shadowOf(app).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        // Answers the request with both permissions denied.
        dexter.onRequestPermissionsResult(42, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Launch.idle();

        assertTrue(dexter.isFinishing());
        String[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).list();
        // A missing Downloads folder and an empty one both mean nothing was saved.
        assertTrue(files == null || files.length == 0);
        assertNull(Launch.prefs().getString("folded", null));
    }
}
