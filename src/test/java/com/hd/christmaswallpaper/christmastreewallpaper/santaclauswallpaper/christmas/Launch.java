/*
 * Starts the app's launcher activity the way the home screen would, and gives tests the app's
 * preference file, its daily counter keys and a way to run queued main-thread work. Every test
 * starts and reads state through these helpers.
 */
package com.hd.christmaswallpaper.christmastreewallpaper.santaclauswallpaper.christmas;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does, and reads its preferences. */
final class Launch {
    private Launch() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * All the app state the tests read lives in this private (mode 0) preference file.
     */
    static SharedPreferences prefs() {
        return app().getSharedPreferences("tahomasuzanne", 0);
    }

    static ActivityController<gabriel> start() throws ClassNotFoundException {
        // Resolves the launcher activity from the manifest rather than naming it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app(), info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<gabriel> type = (Class<gabriel>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup();
    }

    static gabriel main() throws ClassNotFoundException {
        return start().get();
    }

    /** The app's daily counter key: counter + today's yyyyMMdd + placement. */
    static String today(String counter, String placement) {
        // java.sql.Date prints yyyy-MM-dd in the default time zone, and dropping the dashes gives
        // yyyyMMdd, so a key matches only on the same day the app wrote it.
        return counter + new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "") + placement;
    }

    static void idle() {
        // Runs every task queued on the main looper, including callbacks posted by ad loads and
        // database listeners.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
