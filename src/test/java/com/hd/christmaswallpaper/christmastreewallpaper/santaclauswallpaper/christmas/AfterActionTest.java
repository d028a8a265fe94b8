/*
 * Opens the after-action screen (videsh) with the intent the main screen starts after a home
 * wallpaper is set. It checks which of the screen's three modes the open count and ad state
 * choose, and where each button leads. open() stores "set_or_save_count" before building the
 * screen, and the screen adds one on each open, so the stored value picks the mode. The last test
 * follows the promo button into the promoted apps screen (sand) and its store and web links.
 */
package com.hd.christmaswallpaper.christmastreewallpaper.santaclauswallpaper.christmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The after-action screen and the promoted apps screen, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AfterActionTest {
    /**
     * The intent captured from a real set-wallpaper action, reused to open every screen in the
     * test.
     */
    private Intent afterSet;
    private SharedPreferences prefs;

    @Before
    public void setWallpaper() throws Exception {
        gabriel main = Launch.main();
        main.findViewById(R.id.brijmohan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.home_screen).performClick();
        afterSet = shadowOf(main).getNextStartedActivity();
        prefs = Launch.prefs();
        // adsEnabled is static and some tests turn it off, so it is reset here.
        AdCoordinator.adsEnabled = true;
    }

    private ActivityController<videsh> open(long storedCount) {
        // The screen adds one to this count when it opens, so open(n) behaves as open number n +
        // 1.
        prefs.edit().putLong("set_or_save_count", storedCount).apply();
        return Robolectric.buildActivity(videsh.class, afterSet).setup();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void openCountShowsReviewsAndAdSwitchPickOneMode() {
        // Fewer than 4 shows today and no review yet: the count rotates review, link, promo.
        String[] texts = {"extensive", "atiya", "dialup"};
        for (int stored = 0; stored < 3; stored++) {
            videsh screen = open(stored).get();
            assertEquals(stored + 1, prefs.getLong("set_or_save_count", 0));
            assertEquals(prefs.getString(texts[stored], null), text(screen, R.id.playa));
            // The "opening" view is visible only in review mode.
            assertEquals(stored == 0, shown(screen, R.id.opening));
            assertTrue(shown(screen, R.id.climbing));
            assertEquals(prefs.getString("lulu", null), text(screen, R.id.dies));
            assertEquals(prefs.getString("folded", null), text(screen, R.id.brenda));
        }
        // From the fourth open on, review mode hides the back button.
        assertFalse(shown(open(3).get(), R.id.climbing));

        // Four shows today: odd counts link, even counts promo.
        prefs.edit().putLong(Launch.today("dulal", prefs.getString("everywhere", "")), 4).apply();
        // Four shows today stop the review rotation. open(0) becomes count 1, which is odd, so it
        // gives link; open(1) becomes count 2, which is even, so it gives promo.
        assertEquals(prefs.getString("atiya", null), text(open(0).get(), R.id.playa));
        assertEquals(prefs.getString("dialup", null), text(open(1).get(), R.id.playa));

        // Ads off for the session and no review yet: review mode without the back button.
        AdCoordinator.adsEnabled = false;
        // Count 2 would give promo, but with ads off and "tuned" unset, review mode is forced and
        // the back button is hidden.
        videsh forced = open(1).get();
        assertEquals(prefs.getString("extensive", null), text(forced, R.id.playa));
        assertFalse(shown(forced, R.id.climbing));
        // Once a review was asked for, the override stops.
        prefs.edit().putLong("tuned", 1).apply();
        // A "tuned" of 1 records that a review was asked for, so count 2 falls back to promo.
        assertEquals(prefs.getString("dialup", null), text(open(1).get(), R.id.playa));
    }

    @Test
    public void linkModeOpensDeveloperLinkWithPrefixForDigitsOrName() {
        videsh screen = open(1).get();
        Button link = screen.findViewById(R.id.indulgence);
        link.performClick();
        // A link click stores the "watershed" value as "paintball".
        assertEquals(prefs.getString("watershed", null), prefs.getString("paintball", null));
        Intent view = next(screen);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // With the bundled "clergy" value, the link uses the "bristol" prefix.
        assertEquals(Uri.parse(prefs.getString("bristol", "") + prefs.getString("clergy", "")), view.getData());

        // An id made only of digits selects the "urging" prefix instead.
        prefs.edit().putString("clergy", "5700313618786177705").apply();
        link.performClick();
        assertEquals(Uri.parse(prefs.getString("urging", "") + "5700313618786177705"), next(screen).getData());
    }

    @Test
    public void promoModeOpensPromotedApps() {
        videsh screen = open(2).get();
        screen.findViewById(R.id.indulgence).performClick();
        // Count 3 gives promo, whose button opens sand.
        assertEquals(sand.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void reviewModeAsksReviewThenFallsBackToStorePageAndLeavesOnlyBack() {
        videsh screen = open(0).get();
        screen.findViewById(R.id.indulgence).performClick();
        // Idling lets the review flow finish and start the store page fallback.
        Launch.idle();

        assertEquals(1, prefs.getLong("tuned", 0));
        Intent store = next(screen);
        assertEquals(Uri.parse(prefs.getString("tout", "") + screen.getPackageName()), store.getData());
        // Only the store page is started; no second activity follows it.
        assertNull(next(screen));
        // After the review request, only the back button stays, relabelled "BACK".
        assertEquals("BACK", text(screen, R.id.climbing));
        assertTrue(shown(screen, R.id.climbing));
        assertFalse(shown(screen, R.id.opening));
        assertFalse(shown(screen, R.id.playa));
        assertFalse(shown(screen, R.id.indulgence));
        screen.findViewById(R.id.climbing).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void climbingClosesWhenNoAdIsShownAndTerrainCloses() {
        // With ads off and a review already asked for, there is no ad to show, so climbing closes
        // the screen at once.
        AdCoordinator.adsEnabled = false;
        prefs.edit().putLong("tuned", 1).apply();
        videsh screen = open(1).get();
        screen.findViewById(R.id.climbing).performClick();
        assertTrue(screen.isFinishing());

        videsh other = open(1).get();
        // terrain closes the screen as well.
        other.findViewById(R.id.terrain).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void returningClosesAfterALinkAndPreloadsOtherwise() {
        ActivityController<videsh> controller = open(1);
        // Coming back without having followed a link keeps the screen open.
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());

        controller.get().findViewById(R.id.indulgence).performClick();
        // After the link has been clicked, coming back closes the screen.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void promotedAppsShowEntriesAndOpenStoreAppOrWebLink() {
        videsh screen = open(2).get();
        screen.findViewById(R.id.indulgence).performClick();
        // Opens sand with the exact intent the promo button started.
        ActivityController<sand> controller = Robolectric.buildActivity(sand.class, next(screen)).setup();
        sand promoted = controller.get();
        String contingent = prefs.getString("contingent", null);
        // Opening sand stores "contingent" as "paintball".
        assertEquals(contingent, prefs.getString("paintball", null));

        // Eight title views, paired in order with the preference keys that hold their text.
        int[] titles = {R.id.mehdi, R.id.dash, R.id.amusing, R.id.fantasies, R.id.surajit, R.id.frontline, R.id.threw, R.id.cologne};
        String[] keys = {"penn", "francesco", "watts", "sudoku", "roadside", "murphy", "juliet", "bean"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(prefs.getString(keys[i], null), text(promoted, titles[i]));
        }
        assertEquals(prefs.getString("gardening", null), text(promoted, R.id.dairy));
        assertEquals(prefs.getString("cocos", null), text(promoted, R.id.firmly));

        String target = prefs.getString("dublin", "");
        promoted.findViewById(R.id.cardio).performClick();
        // No app handles the market link yet, so the click falls back to the web page built from
        // "tout".
        assertEquals(Uri.parse(prefs.getString("tout", "") + target), next(promoted).getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getString("midway", "") + target));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreActivity";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = prefs.getString("omanand", "");
        store.activityInfo.packageName = store.activityInfo.applicationInfo.packageName;
        // Registers an activity in the "omanand" package for the "midway" market URI, so the same
        // click now opens that app directly.
        shadowOf(promoted.getPackageManager()).addResolveInfoForIntent(market, store);
        promoted.findViewById(R.id.cardio).performClick();
        Intent opened = next(promoted);
        assertEquals(market.getData(), opened.getData());
        assertEquals(store.activityInfo.packageName, opened.getComponent().getPackageName());

        // "paintball" is cleared first so the last assert shows it holds "contingent" again once
        // the screen is destroyed.
        prefs.edit().putString("paintball", "").apply();
        promoted.findViewById(R.id.mornings).performClick();
        assertTrue(promoted.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(contingent, prefs.getString("paintball", null));
    }
}
