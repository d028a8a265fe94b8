/*
 * Drives AdCoordinator through the launched main screen and checks its results only through show
 * counts and daily counters kept in the app's preferences. Each ad line is built by line(), which
 * takes its network field from a preference. The helpers idle the main looper after each call so
 * that load and show callbacks have run before anything is asserted. The remote tests publish a
 * RemoteConfig to the database path read from preferences and call syncConfig. They then compare
 * the local "militia" JSON and the "skates" version, and clearRemote empties that path after every
 * test.
 */
package com.hd.christmaswallpaper.christmastreewallpaper.santaclauswallpaper.christmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Interstitials over the three networks, and the remote config. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private ActivityController<gabriel> controller;
    private gabriel main;
    private SharedPreferences prefs;

    /**
     * Each test starts from a freshly launched main screen, so preferences hold the settings
     * written at start.
     */
    @Before
    public void start() throws Exception {
        controller = Launch.start();
        main = controller.get();
        prefs = Launch.prefs();
    }

    /** A config line: 3 shows and 2 clicks a day, skip offset, interval and quota limit 100. */
    private String line(String network, long offset, long interval, String id) {
        // For example line("nathin", 1, 2, id) gives "3,0,2,1,2,100,<nathin value>,id"; tests
        // change the limit by replacing the ",100," substring.
        return "3,0,2," + offset + "," + interval + ",100," + prefs.getString(network, "") + "," + id;
    }

    private long shows(String placement) {
        return AdCoordinator.getShowCount(main, placement);
    }

    private boolean showInterstitial(String first, String second, String third) {
        // The names p1, p2 and p3 pair with the three lines in order; the return value says only
        // whether a show was asked for.
        boolean asked = AdCoordinator.showInterstitial(main, "p1", first, "p2", second, "p3", third);
        // Without this idle the asynchronous load and show callbacks would not have run, and the
        // counts would lag behind.
        Launch.idle();
        return asked;
    }

    private void preload(String first, String second, String third) {
        AdCoordinator.preloadInterstitial(main, "p1", first, "p2", second, "p3", third, false);
        Launch.idle();
    }

    /** First call loads and shows when loaded; after a preload the next call shows the ready ad. */
    private void loadsAndShows(String config) {
        assertTrue(showInterstitial(config, "", ""));
        assertEquals(1, shows("p1"));
        // Preloading alone must not change the count, which stays at 1 until the next show.
        preload(config, "", "");
        assertEquals(1, shows("p1"));
        assertTrue(showInterstitial(config, "", ""));
        assertEquals(2, shows("p1"));
        // The placement named by the "everywhere" preference collects shows from every placement,
        // so it matches p1's two.
        assertEquals(2, shows(prefs.getString("everywhere", "")));
    }

    @Test
    public void adMobLoadsAndShowsAndCountsAClick() {
        String config = line("nathin", 0, 1, "ca-app-pub-0000000000000000/2000000001");
        loadsAndShows(config);
        preload(config, "", "");
        // Captures the preloaded ad so its click can be fired after it has been shown.
        com.google.android.gms.ads.interstitial.InterstitialAd ad = AdCoordinator.adMobInterstitial;
        showInterstitial(config, "", "");
        ad.click();
        // A click raises the "castro" daily counter both for the placement and for the
        // "everywhere" placement.
        assertEquals(1, prefs.getLong(Launch.today("castro", "p1"), 0));
        assertEquals(1, prefs.getLong(Launch.today("castro", prefs.getString("everywhere", "")), 0));
    }

    @Test
    public void audienceNetworkLoadsAndShows() {
        loadsAndShows(line("ponnan", 0, 1, "000000000000000_2000000001"));
    }

    @Test
    public void unityLoadsAndShows() {
        loadsAndShows(line("couple", 0, 1, "5000099#Interstitial_Test"));
    }

    @Test
    public void skipRuleHonoursOffsetIntervalAndQuota() {
        String config = line("nathin", 1, 2, "ca-app-pub-0000000000000000/2000000002");
        // Requests 1 to 6: request 1 is within the offset, then every second one shows, and the
        // sixth is over the "pressure" quota.
        boolean[] expected = {false, true, false, true, false, false};
        for (int i = 0; i < expected.length; i++) {
            preload(config, "", "");
            // Before the sixth request, the "pressure" value for p1 is set to 100, which equals
            // the line's limit. The interval would allow this request and only two of the three
            // daily shows are used, so the refusal comes from the quota.
            if (i == 5) prefs.edit().putLong("pressure" + "p1", 100).apply();
            assertEquals("request " + (i + 1), expected[i], showInterstitial(config, "", ""));
        }
        // Requests 2 and 4 are the only ones shown.
        assertEquals(2, shows("p1"));

        // The start draws each named placement's quota in 1..dogs: limit 1 never shows, dogs + 1 does.
        String spin = prefs.getString("spin", "");
        String every = line("nathin", 0, 1, "ca-app-pub-0000000000000000/2000000005");
        // With limit 1, any drawn quota of at least 1 blocks the show; with dogs + 1, every draw
        // is below the limit, so exactly one of the two calls shows.
        for (long limit : new long[] {1, Long.parseLong(prefs.getString("dogs", "")) + 1}) {
            AdCoordinator.showInterstitial(main, spin, every.replace(",100,", "," + limit + ","), "p2", "", "p3", "");
            Launch.idle();
        }
        assertEquals(1, shows(spin));
    }

    @Test
    public void firstPlacementUnderItsDailyLimitsIsChosen() {
        String config = line("nathin", 0, 1, "ca-app-pub-0000000000000000/2000000003");
        // Puts p1's "dulal" show counter at 3, its show limit, and p2's "castro" click counter at
        // 2, its click limit, so p3 is the first placement still allowed.
        prefs.edit().putLong(Launch.today("dulal", "p1"), 3).putLong(Launch.today("castro", "p2"), 2).apply();
        assertTrue(showInterstitial(config, config, config));
        assertEquals(1, shows("p3"));

        // p1 and p2 are still blocked and p3's line is empty, so nothing is asked for.
        assertFalse(showInterstitial(config, config, ""));
        // Six fields with no network and no id do not make a usable line.
        assertFalse(showInterstitial("", "", "3,0,2,0,1,100"));
        // A fourth, fifth or sixth field that is not a whole number leaves the line unset.
        assertFalse(showInterstitial("", "", config.replace(",0,1,100,", ",x,1,100,")));
        assertFalse(showInterstitial("", "", config.replace(",0,1,100,", ",0,1,,")));
        // adsEnabled is static, so it is turned back on before the test ends.
        AdCoordinator.adsEnabled = false;
        assertFalse(showInterstitial("", "", config));
        AdCoordinator.adsEnabled = true;
    }

    /** Through the main screen: its resume preloads its three placements, its gallery shows. */
    @Test
    public void noFillMarksPlacementForTodayAndLoadsTheNext() {
        // Starts from the config stored as "militia" JSON and replaces its three lines.
        AdConfig config = local();
        config.foreign11 = line("nathin", 0, 1, "ca-app-pub-0000000000000000/2000000004");
        config.foreign12 = line("ponnan", 0, 1, "000000000000000_2000000004");
        config.foreign13 = line("couple", 0, 1, "5000099#Interstitial_Fallback");
        prefs.edit().putString("militia", new Gson().toJson(config)).apply();
        // The next AdMob and Audience Network loads fail, while the third line's network loads
        // normally.
        com.google.android.gms.ads.interstitial.InterstitialAd.failNextLoad();
        com.facebook.ads.InterstitialAd.failNextLoad();
        // Pausing and resuming makes the screen preload its three placements.
        controller.pause().resume();
        Launch.idle();
        // A show count of 9999 marks a placement as having had no fill today; it is far above the
        // daily show limit of 3.
        assertEquals(9999, shows(prefs.getString("spin", "")));
        assertEquals(9999, shows(prefs.getString("hist", "")));

        android.widget.Gallery gallery = main.findViewById(R.id.resting);
        // Forty gallery views are enough requests for a show to come due, and it lands on the
        // placement named by "zakariya".
        for (int i = 0; i < 40; i++) {
            gallery.getAdapter().getView(0, null, gallery);
            Launch.idle();
        }
        assertEquals(1, shows(prefs.getString("zakariya", "")));
    }

    @After
    public void clearRemote() {
        // Empties the remote node so that a config published by one test is not read by the next.
        remote().setValue(null);
    }

    private DatabaseReference remote() {
        // The node's path is the "syon" preference followed by the "panda" preference.
        return FirebaseDatabase.getInstance().getReference(prefs.getString("syon", "") + prefs.getString("panda", ""));
    }

    private AdConfig local() {
        return new Gson().fromJson(prefs.getString("militia", ""), AdConfig.class);
    }

    private void publishRemote(long version, AdConfig config) {
        RemoteConfig node = new RemoteConfig();
        node.relations = version;
        node.deter = config;
        remote().setValue(node);
        // The sync reads the node just written and uses its "relations" version to decide whether
        // to adopt its config.
        AdCoordinator.syncConfig(main, false);
        Launch.idle();
    }

    @Test
    public void withNoRemoteConfigTheBundledOneIsPublished() {
        // With the node empty, the sync writes the local config under the bundled version from
        // "dogs".
        remote().setValue(null);
        AdCoordinator.syncConfig(main, false);
        Launch.idle();
        long bundled = Long.parseLong(prefs.getString("dogs", ""));
        RemoteConfig published = readRemote();
        assertEquals(bundled, published.relations);
        // Compared as Gson JSON so that every field is checked at once.
        assertEquals(new Gson().toJson(local()), new Gson().toJson(published.deter));
    }

    private RemoteConfig readRemote() {
        // A one-element array lets the anonymous listener hand back the value; it stays null if no
        // data event runs during the idle.
        RemoteConfig[] read = new RemoteConfig[1];
        remote().addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                read[0] = snapshot.getValue(RemoteConfig.class);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        Launch.idle();
        return read[0];
    }

    @Test
    public void newerRemoteConfigReplacesAndIsApplied() {
        AdConfig remote = local();
        remote.foreign11 = line("ponnan", 0, 1, "000000000000000_3000000001");
        // A "hamilton" of 0 in the adopted config turns ads off.
        remote.hamilton = 0;
        // One above the stored version, so the remote config counts as newer.
        long version = prefs.getLong("skates", 0) + 1;
        publishRemote(version, remote);
        assertEquals(version, prefs.getLong("skates", 0));
        assertEquals(remote.foreign11, local().foreign11);
        assertFalse(AdCoordinator.adsEnabled);
    }

    @Test
    public void olderRemoteConfigKeepsTheLocalOne() {
        String bundled = prefs.getString("militia", "");
        long version = prefs.getLong("skates", 0);
        AdConfig remote = local();
        remote.foreign11 = "";
        // One below the stored version, so the local JSON and version must stay as they were.
        publishRemote(version - 1, remote);
        assertEquals(bundled, prefs.getString("militia", ""));
        assertEquals(version, prefs.getLong("skates", 0));
    }
}
