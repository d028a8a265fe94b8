/*
 * Runs interstitial ads across AdMob, Audience Network and Unity Ads, with the SharedPreferences
 * file "tahomasuzanne" as the state they share. loadSettings fills preferences from an encoded raw
 * resource. initAds reads the network type names and draws a random quota for each placement.
 * syncConfig then writes or refreshes a stored JSON config, which a newer copy in Firebase
 * Realtime Database can replace, and refreshConfig preloads an ad from that config.
 * showInterstitial and preloadInterstitial pick the first of three placements still under its
 * daily show and click limits, and loadAd and showAd drive the chosen network, with a
 * loadInProgress flag allowing one load at a time.
 */
package com.hd.christmaswallpaper.christmastreewallpaper.santaclauswallpaper.christmas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

/**
 * Every field and method is static, so the process tracks one load and one pending show at a time.
 * SDK callbacks read whatever the shared fields hold when they fire, not what they held when the
 * load started.
 */
public class AdCoordinator {
    /**
     * Set only by a successful AdMob load. It is cleared when the ad is displayed, when loading
     * fails, and at the start of every loadAd. Because it is public, code outside this class can
     * also read or replace it.
     */
    public static InterstitialAd adMobInterstitial;
    private static com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Version of the bundled defaults, parsed in initAds from the same preference string as
     * maxQuota. It is stored with the defaults, published by saveRemote, and used as the remote
     * version when none exists yet.
     */
    private static long bundledVersion;

    private static boolean debugMode;
    /**
     * initAds sets this true and each refreshConfig rolls it again. While it is false,
     * showInterstitial and preloadInterstitial return false without touching any counters.
     */
    public static boolean adsEnabled;
    private static long overhaulTime;
    private static AdRequest adRequest;
    /**
     * Version of the config held in preferences. The Firebase listener compares remoteVersion
     * against it, so syncConfig sets it before registering that listener.
     */
    private static Long storedVersion;
    private static Long remoteVersion;
    private static Context toastContext;
    private static String emptyString;
    private static String dateSeparator;
    private static IUnityAdsShowListener unityShowListener;
    private static FirebaseDatabase database;
    /**
     * Config of the most recent loadAd. The success callbacks read its offset, interval and
     * quotaLimit when autoShow is set, so a newer loadAd changes what an older callback uses.
     */
    private static PlacementConfig currentConfig ;
    private static Activity currentActivity;
    /**
     * Activity of the latest syncConfig. Both Firebase listeners use it when they fire, so a later
     * syncConfig call sends their preference writes and toasts to its own activity.
     */
    private static Activity startActivity;
    private static Activity pendingActivity;
    /**
     * Activity the current load was started with. The SDK load calls are made against it, and
     * isAdReady refuses while it is null, which holds until the first loadAd.
     */
    private static Activity pairedActivity;
    private static Context appContext;
    /**
     * Copy of syncConfig's force argument. refreshConfig passes it to preloadInterstitial as
     * autoShow.
     */
    private static boolean forceLoad;
    private static boolean adMobLoaded;
    private static boolean unityAdReady;
    /**
     * True from the start of loadAd until a load, load-failure or dismissal callback clears it.
     * While it is set, loadAd returns at once, so a request made in that window is dropped rather
     * than queued.
     */
    private static boolean loadInProgress;
    private static boolean testing;
    /**
     * Whether the current load goes straight on to shouldSkipAd and showAd once it succeeds.
     * Load-failure retries also pass it on.
     */
    private static boolean autoShow;
    private static int maxRandom;
    /**
     * Placement config picked by showInterstitial. preloadInterstitial also writes its pick here,
     * so the two share the latest choice.
     */
    private static PlacementConfig selectedConfig ;
    /**
     * Placement config picked by preloadInterstitial on its own run. It is null when none of the
     * three placements was eligible.
     */
    private static PlacementConfig chosenConfig ;
    private static String fallbackNumber;
    private static String logSuffix;
    private static SharedPreferences prefs;
    private static String facebookType;
    /**
     * Ad unit id of the current load. isAdReady compares it with the id asked for. For Unity it
     * holds "gameId#placementId".
     */
    private static String currentAdUnitId;
    private static String unityGameId = "";
    private static String unityPlacementId = "";
    /**
     * Placement passed to the last showAd call. Every click callback builds its "castro" counter
     * key from this value, not from placementKey.
     */
    private static String shownPlacement;
    private static String unityType;
    private static String adMobType;
    private static String adType;
    /**
     * Placement of the current load. It keys the "dulal" show counter in showAd and the 9999
     * marker written on a load failure.
     */
    private static String placementKey;
    /**
     * This field and the five after it hold the arguments of the last preloadInterstitial call.
     * Load-failure callbacks pass them back in to retry the same three-way choice.
     */
    private static String primaryPlacement;
    private static String secondaryPlacement;
    private static String tertiaryPlacement;
    private static String primaryConfig;
    private static String secondaryConfig;
    private static String tertiaryConfig;
    private static String chosenPlacement;

    private static String chosenKey;
    /**
     * Stops showAd from starting a second show while one is pending. showAd sets it, and network
     * callbacks clear it: on dismissal, failure or click for AdMob, on display or impression for
     * Audience Network, and on start for Unity.
     */
    private static boolean adShowing;

    /**
     * Count of loadAd calls since the last initAds. isAdReady only needs it to be non-zero.
     */
    private static int initCount;

    /**
     * Reports whether the ad from the last loadAd call can be shown for this network type and id.
     * Both must match what loadAd recorded. A mismatch, a null activity, or no load since initAds
     * reset initCount gives false.
     */
    private static boolean isAdReady(Activity activity, String type, String key) {
        // Recorded before any check, so the click and load callbacks use this activity even when
        // the answer is false.
        currentActivity = activity;
        if (adType == null)  return false;
        if (!adType.equals(type)) return false;
        // adType and currentAdUnitId are set together in loadAd and cleared together in
        // preloadInterstitial, so a non-null adType means currentAdUnitId is non-null here.
        if (!currentAdUnitId.equals(key)) return false;
        if (pairedActivity == null) return false;
        if (activity == null) return false;

        try {
            // Still zero after initAds, so an ad loaded before the last initAds is never reported
            // ready.
            if (initCount==0) return false;

            if (type.equals(adMobType)) {
                // The show callback clears adMobInterstitial, so an AdMob ad counts as ready only
                // until its first display.
                if (adMobInterstitial==null) return false;
                else return adMobLoaded;
            }
            else if (type.equals(facebookType)) {
                if (fbInterstitial==null) return false;
                else return fbInterstitial.isAdLoaded();
            }
            else if (type.equals(unityType)) {
                // The Unity show listener is only created when the id splits into exactly two
                // parts, so a malformed Unity id never reports ready.
                if (unityShowListener == null) return false;
                else return unityAdReady;
            }

            return false;
        }
        catch (Exception e) {
            // An exception is logged with the "check" suffix and treated as not ready, which sends
            // showInterstitial down the load path.
            Log.e("maxtor", e.getMessage() + logSuffix);
            if (debugMode) Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();

            return false;
        }
    }

    /**
     * Counts one display for the placement in today's counters, then asks the network to show its
     * loaded ad. If the AdMob or Audience Network handle is null, nothing happens. The Unity
     * branch has no handle to check and calls show once past the adShowing guard. Exceptions are
     * logged and swallowed.
     */
    private static void showAd(Activity activity, String type, String key) {
        SharedPreferences settingsPrefs = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        // The click callbacks build their "castro" keys from this value, so clicks are charged to
        // the placement last passed here. getShownPlacement() returns it.
        shownPlacement = key;

        try {
            // The value stored under "manuel" is copied to "paintball" before the adShowing guard,
            // so the copy is made even when this show is then refused.
            String adShownMarker = settingsPrefs.getString("manuel", emptyString);

            if (type.equals(adMobType)) {
                if (adMobInterstitial != null) {
                    settingsPrefs.edit().putString("paintball", adShownMarker).apply();

                    // A call made while a display is pending stops here. That is after the marker
                    // write but before any counter moves.
                    if (adShowing) return;
                    adShowing = true;

                    SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
                    // java.sql.Date prints yyyy-MM-dd in the default time zone, and removing the
                    // dashes gives yyyyMMdd. Each calendar day therefore reads fresh counter keys
                    // starting at 0, and earlier days' keys are simply no longer read.
                    String date = new java.sql.Date(System.currentTimeMillis()).toString();

                    if (date == null)
                        date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());

                    date = date.replace("-", "");
                    String interstitialKey = "dulal" + date + placementKey;
                    settingsPrefs.getLong(interstitialKey, 0);
                    // Today's show count for this placement goes up before show() is called. A
                    // display that later fails still counts toward showLimit.
                    settingsEditor.putLong(interstitialKey, settingsPrefs.getLong(interstitialKey, 0) + 1);
                    // A second counter, keyed by the suffix stored under "everywhere", goes up on
                    // every show whatever the placement, so it totals all of today's shows.
                    String interstitialPlacementKey = "dulal" + date + settingsPrefs.getString("everywhere", emptyString);
                    settingsEditor.putLong(interstitialPlacementKey, settingsPrefs.getLong(interstitialPlacementKey, 0) + 1);
                    settingsEditor.apply();

                    // The AdMob show callback nulls adMobInterstitial, so each loaded ad is shown
                    // at most once.
                    adMobInterstitial.show(activity);
                }
            } else if (type.equals(facebookType)) {
                if (fbInterstitial != null) {
                    settingsPrefs.edit().putString("paintball", adShownMarker).apply();

                    if (adShowing) return;
                    adShowing = true;

                    SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
                    String date = new java.sql.Date(System.currentTimeMillis()).toString();
                    if (date == null)
                        date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                    date = date.replace("-", "");
                    String interstitialKey = "dulal" + date + placementKey;
                    settingsPrefs.getLong(interstitialKey, 0);
                    settingsEditor.putLong(interstitialKey, settingsPrefs.getLong(interstitialKey, 0) + 1);
                    String interstitialPlacementKey = "dulal" + date + settingsPrefs.getString("everywhere", emptyString);
                    settingsEditor.putLong(interstitialPlacementKey, settingsPrefs.getLong(interstitialPlacementKey, 0) + 1);
                    settingsEditor.apply();

                    fbInterstitial.show();
                }
            } else if (type.equals(unityType)) {
                settingsPrefs.edit().putString("paintball", adShownMarker).apply();

                if (adShowing) return;
                adShowing = true;

                SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
                String date = new java.sql.Date(System.currentTimeMillis()).toString();
                if (date == null)
                    date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                date = date.replace("-", "");
                String interstitialKey = "dulal" + date + placementKey;
                settingsPrefs.getLong(interstitialKey, 0);
                settingsEditor.putLong(interstitialKey, settingsPrefs.getLong(interstitialKey, 0) + 1);
                String interstitialPlacementKey = "dulal" + date + settingsPrefs.getString("everywhere", emptyString);
                settingsEditor.putLong(interstitialPlacementKey, settingsPrefs.getLong(interstitialPlacementKey, 0) + 1);
                settingsEditor.apply();

                // Shows the Unity placement parsed in the last loadAd. The key argument is used
                // only for counting and for shownPlacement.
                UnityAds.show(activity, unityPlacementId, new UnityAdsShowOptions(), unityShowListener);
            } else {
                // A type that matches none of the three network names shows the "gandesha"
                // preference text, and only in debug mode.
                if (debugMode)
                    Toast.makeText(toastContext, settingsPrefs.getString("gandesha", emptyString), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("maxtor", e.getMessage());
            if (debugMode)
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows an ad for the first eligible placement of three, or starts loading it. A placement is
     * eligible when its adUnitId is non-empty, today's show count is below showLimit and today's
     * click count is below clickLimit. Null JSON strings are treated as empty. Returns true when a
     * load was started or a show was attempted. Returns false when adsEnabled is false, no
     * placement is eligible, or shouldSkipAd says skip.
     */
    public static boolean showInterstitial(Activity activity, String primary, String primaryJson, String secondary, String secondaryJson, String tertiary, String tertiaryJson) {

        SharedPreferences settingsPrefs = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        // The load and click callbacks read this activity later, so it moves to whichever activity
        // asked last.
        currentActivity = activity;

        if (primaryJson == null) primaryJson = "";
        PlacementConfig primaryCfg = new PlacementConfig(primaryJson);
        if (secondaryJson == null) secondaryJson = "";
        PlacementConfig secondaryCfg = new PlacementConfig(secondaryJson);
        if (tertiaryJson == null) tertiaryJson = "";
        PlacementConfig tertiaryCfg = new PlacementConfig(tertiaryJson);

        settingsPrefs.getLong("tuned", 0);

        if (adsEnabled) {
            // Counts are read for the primary placement first. The secondary and tertiary counts
            // are read only if an earlier placement fails the test.
            long shownCount = getShowCount(activity, primary);
            long clickCount = getClickCount(activity, primary);
            selectedConfig = null;
            chosenPlacement = " ";

            // Fall through to the next placement when one has no id or has reached its daily limits
            if (!primaryCfg.adUnitId.equals("") && shownCount < primaryCfg.showLimit && clickCount < primaryCfg.clickLimit) {
                selectedConfig = primaryCfg;
                chosenPlacement = primary;
            } else {
                // Example: a primary with showLimit 5 that has been shown five times today fails 5
                // < 5, so the secondary is tested next. A primary whose adUnitId is "" is skipped
                // whatever its counts.
                shownCount = getShowCount(activity, secondary);
                clickCount = getClickCount(activity, secondary);

                if (!secondaryCfg.adUnitId.equals("") && shownCount < secondaryCfg.showLimit && clickCount < secondaryCfg.clickLimit) {
                    selectedConfig = secondaryCfg;
                    chosenPlacement = secondary;
                } else {
                    // If the tertiary placement also fails, selectedConfig stays null and
                    // chosenPlacement stays " ", and the method returns false.
                    shownCount = getShowCount(activity, tertiary);
                    clickCount = getClickCount(activity, tertiary);
                    if (!tertiaryCfg.adUnitId.equals("") && shownCount < tertiaryCfg.showLimit && clickCount < tertiaryCfg.clickLimit) {
                        selectedConfig = tertiaryCfg;
                        chosenPlacement = tertiary;
                    }
                }
            }

            if (selectedConfig != null) {
                // Ready means a loaded ad whose network type and unit id both match this config.
                // An ad preloaded for a different config is neither shown nor discarded here; it
                // is replaced by the load below.
                Boolean ready = isAdReady(activity, selectedConfig.networkType, selectedConfig.adUnitId);
                if (!ready) {
                    // Returns true before anything is shown. With showWhenLoaded true, the load
                    // callback runs shouldSkipAd and shows. If a load is already running, loadAd
                    // drops this call and true is still returned.
                    loadAd(selectedConfig, activity, chosenPlacement, true);
                    return true;
                } else {
                    // Every call here bumps the placement's request counter inside shouldSkipAd,
                    // whether or not an ad is then shown.
                    Boolean shouldSkip = shouldSkipAd(activity, chosenPlacement, selectedConfig.offset, selectedConfig.interval, selectedConfig.quotaLimit);
                    if (!shouldSkip)
                    {
                        try {
                            pendingActivity = activity;
                            // Debug toasts in the catch below and in showAd use this context.
                            toastContext = activity.getApplicationContext();

                            showAd(activity, selectedConfig.networkType, chosenPlacement);
                            return true;
                        } catch (Exception e) {
                            Log.e("maxtor", e.getMessage() + logSuffix);
                            if (debugMode) Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();

                            return false;
                        }
                    }
                }
            }
        }
        // Reached when ads are off, when no placement is eligible, or when the skip rule said
        // skip. In the last case the loaded ad stays ready for a later call.
        return false;
    }

    /**
     * Writes the bundled defaults as the stored config: JSON under "militia", version
     * bundledVersion under "skates". Each key read with Long.parseLong must hold a decimal number.
     * A missing key yields "", which throws NumberFormatException; nothing here catches it.
     */
    private static void persistConfig(Activity activity) {
        SharedPreferences settingsPrefs = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);

        // Each AdConfig field is filled from a preference key that loadSettings wrote. Fields left
        // unset keep AdConfig's own defaults.
        AdConfig defaultConfig = new AdConfig();
        defaultConfig.solids = Long.parseLong(settingsPrefs.getString("ovarian", emptyString));
        defaultConfig.foreign21 = settingsPrefs.getString("deenabandhu21", "");
        defaultConfig.foreign13 = settingsPrefs.getString("deenabandhu13", "");
        defaultConfig.foreign33 = settingsPrefs.getString("deenabandhu33", "");
        defaultConfig.foreign25 = settingsPrefs.getString("deenabandhu25", "");
        defaultConfig.capsules = settingsPrefs.getString("cents", emptyString);
        defaultConfig.foreign16 = settingsPrefs.getString("deenabandhu16", "");
        defaultConfig.foreign23 = settingsPrefs.getString("deenabandhu23", "");
        defaultConfig.foreign15 = settingsPrefs.getString("deenabandhu15", "");
        defaultConfig.foreign36 = settingsPrefs.getString("deenabandhu36", "");
        // brands is always stored as 0 in the defaults. saveRemote does the same.
        defaultConfig.brands = 0L;
        defaultConfig.cruises = settingsPrefs.getString("bunny", emptyString);
        defaultConfig.foreign32 = settingsPrefs.getString("deenabandhu32", "");
        defaultConfig.yearbook = settingsPrefs.getString("clergy", emptyString);
        defaultConfig.foreign14 = settingsPrefs.getString("deenabandhu14", "");
        defaultConfig.cadillac = settingsPrefs.getString("realtor", emptyString);
        defaultConfig.foreign12 = settingsPrefs.getString("deenabandhu12", "");
        defaultConfig.foreign35 = settingsPrefs.getString("deenabandhu35", "");
        defaultConfig.foreign22 = settingsPrefs.getString("deenabandhu22", "");
        defaultConfig.deeper = Long.parseLong(settingsPrefs.getString("vetrival", emptyString));
        defaultConfig.divyanga = Long.parseLong(settingsPrefs.getString("fire", emptyString));
        defaultConfig.foreign26 = settingsPrefs.getString("deenabandhu26", "");
        defaultConfig.hamilton = Long.parseLong(settingsPrefs.getString("datatype", emptyString));
        defaultConfig.foreign24 = settingsPrefs.getString("deenabandhu24", "");
        defaultConfig.foreign31 = settingsPrefs.getString("deenabandhu31", "");
        defaultConfig.foreign11 = settingsPrefs.getString("deenabandhu11", "");
        defaultConfig.foreign34 = settingsPrefs.getString("deenabandhu34", "");

        Gson gson = new Gson();
        // Gson writes the AdConfig fields by name. refreshConfig reads the JSON back into the same
        // class, so renaming a field breaks older stored JSON.
        String configJson = gson.toJson(defaultConfig);

        SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
        // Storing bundledVersion with the defaults makes a later remote copy count as newer only
        // when its version is larger.
        settingsEditor.putLong("skates", bundledVersion);
        settingsEditor.putString("militia", configJson);
        settingsEditor.apply();
    }

    public static String getShownPlacement() {
        return shownPlacement;
    }

    /**
     * Entry point, and the order matters. initAds first sets bundledVersion and the network type
     * names. The stored config is created if absent. refreshConfig then needs that stored JSON,
     * because Gson returns null for an empty string.
     */
    public static void syncConfig(Activity activity, boolean force) {

        // initAds also writes the defaults when they are absent, so the storedVersion check below
        // normally finds a stored config.
        initAds(activity);

        SharedPreferences settingsPrefs = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);


        // This is reset to 0 and recomputed because the Firebase listener compares against it
        // later.
        storedVersion = 0L;
        String json = settingsPrefs.getString("militia", emptyString);
        Gson gson = new Gson();

        // The Firebase callbacks below use startActivity rather than the activity argument.
        startActivity = activity;

        forceLoad = force;

        // Without stored JSON the version is treated as 0, even if "skates" holds a number.
        if (!json.equals(emptyString))
            storedVersion = settingsPrefs.getLong("skates", 0);

        if (storedVersion == 0) {
            persistConfig(activity);
            storedVersion = bundledVersion;
        }

        // Runs before the remote fetch, so this session first uses the stored config. A newer
        // remote config replaces it only when syncFromRemote's callback calls refreshConfig again,
        // which rolls adsEnabled again and starts another preload.
        refreshConfig(activity);


        boolean isConnected = isNetworkConnected(activity);
        if (isConnected) {
            try {
                // Cleared so a value from an earlier sync cannot be compared before this fetch
                // answers.
                remoteVersion = null;

                FirebaseApp.initializeApp(activity);
                database = FirebaseDatabase.getInstance();
                String root = settingsPrefs.getString("syon", emptyString);
                String subref = settingsPrefs.getString("panda", emptyString);
                // The database path joins the "syon" and "panda" values. syncFromRemote and
                // saveRemote build the same path, so all three use one node.
                String formed = root + subref;
                DatabaseReference subRef = database.getReference(formed);

                // Only the "relations" child, which holds the version, is read here. The whole
                // node is fetched only when that version is newer.
                subRef.child("relations").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        remoteVersion = snapshot.getValue(Long.class);

                        // No remote config yet: publish the local one
                        if (remoteVersion == null) {
                            saveRemote(startActivity);
                            // After publishing, the remote version equals the local bundledVersion,
                            // so no sync follows.
                            remoteVersion = bundledVersion;
                        }

                        // Example: stored version 3 with remote 4 syncs; remote 3 or lower does
                        // nothing. Equal versions never sync, so a changed remote config needs a
                        // larger version.
                        if (remoteVersion > storedVersion)
                            syncFromRemote(startActivity);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // Read errors are shown only in debug mode, and the stored config stays in
                        // use.
                        if (debugMode) Toast.makeText(startActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                // Firebase setup failures are likewise shown only in debug mode. refreshConfig has
                // already run from the stored config by then.
                if (debugMode) Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Starts one ad load on config's network and records it in the static fields that isAdReady,
     * showAd and the callbacks read. showWhenLoaded decides whether a successful load goes
     * straight to shouldSkipAd and showAd. The load result always arrives later, through the
     * callbacks defined here.
     */
    private static void loadAd(PlacementConfig config, Activity activity, String placement, boolean showWhenLoaded) {
        if (loadInProgress) return;
        loadInProgress = true;

        prefs = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        // overhaul is copied from the config here, but nothing in this class reads overhaulTime.
        overhaulTime = config.overhaul;
        // A non-zero initCount is what lets isAdReady report ready. initAds resets it to 0.
        initCount++;

        currentActivity = activity;
        appContext = activity.getApplicationContext();
        currentConfig = config;
        // The load is tied to this activity, and isAdReady needs it non-null.
        pairedActivity = activity;
        adType = config.networkType;
        autoShow = showWhenLoaded;
        placementKey = placement;
        currentAdUnitId = config.adUnitId;
        try {

            // Every network's handle and ready flag is cleared first, so isAdReady can only report
            // the ad requested by this call.
            adMobLoaded = false;
            unityAdReady = false;
            unityShowListener = null;
            testing = false;
            fbInterstitial = null;
            adMobInterstitial = null;

            if (adType.equals(adMobType)) {

                RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("your device id should go here")).build();
                MobileAds.setRequestConfiguration(requestConfiguration);

                // A new AdRequest is built for each AdMob load.
                adRequest = new AdRequest.Builder().build();


                FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {

                        // The activity is read when the click happens, so this can be a later
                        // activity than the one that loaded the ad.
                        SharedPreferences settingsPrefs = currentActivity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                        SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
                        String date = new java.sql.Date(System.currentTimeMillis()).toString();

                        if (date == null)
                            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());

                        date = date.replace("-", "");

                        // Daily click counter per placement. showInterstitial and
                        // preloadInterstitial compare it with clickLimit.
                        String adidkey = "castro" + date + shownPlacement;
                        settingsEditor.putLong(adidkey, settingsPrefs.getLong(adidkey, 0) + 1);
                        String castroKey = "castro" + date + settingsPrefs.getString("everywhere", emptyString);
                        settingsEditor.putLong(castroKey, settingsPrefs.getLong(castroKey, 0) + 1);

                        settingsEditor.apply();

                        // A click also clears adShowing, so showAd can run again without waiting
                        // for dismissal.
                        adShowing = false;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        loadInProgress = false;
                        // Dismissal ends the display, which lets the next showAd call go ahead.
                        adShowing = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        loadInProgress = false;
                        adShowing = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing adMobInterstitial after display makes isAdReady false, so the
                        // next request starts a fresh load.
                        adMobInterstitial = null;
                    }
                };
                InterstitialAdLoadCallback adMobCallback = new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        adMobInterstitial = interstitialAd;
                        adMobLoaded = true;
                        loadInProgress = false;
                        // The full-screen callback is attached before any show, so its click
                        // counting and dismissal handling cover the first display.
                        adMobInterstitial.setFullScreenContentCallback(fullScreenCallback);

                        // On autoShow loads the skip rule runs here, which is why showInterstitial
                        // does not run it on that path.
                        if (autoShow) {
                            SharedPreferences settingsPrefs = currentActivity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                            // The skip rule is checked with currentConfig and placementKey as they
                            // are when the load finishes. A newer loadAd would already have
                            // replaced them.
                            Boolean shouldSkip = shouldSkipAd(currentActivity, placementKey, currentConfig.offset, currentConfig.interval, currentConfig.quotaLimit);
                            if (!shouldSkip)
                                showAd(currentActivity, currentConfig.networkType, placementKey);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Readiness for AdMob needs this handle, so every failure leaves the
                        // placement not ready whatever the error code.
                        adMobInterstitial = null;
                        Log.i("dependable", loadAdError.getMessage());
                        // This must be cleared before preloadInterstitial below; otherwise the
                        // retry's loadAd returns at once.
                        loadInProgress = false;

                        // Mark this placement as exhausted for today and try the next one
                        if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL
                                || loadAdError.getCode() == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                            SharedPreferences.Editor editor = currentActivity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).edit();
                            String date = new java.sql.Date(System.currentTimeMillis()).toString();
                            if (date == null)
                                date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                            date = date.replace("-", "");
                            // This is the same key getShowCount reads, so the marker counts as
                            // today's shows for this placement.
                            String idkey = "dulal" + date + placementKey;
                            // 9999 raises today's show count for this placement to at least
                            // showLimit, for any showLimit up to 9999. The retry therefore passes
                            // over it and selects the next placement.
                            editor.putLong(idkey, 9999);
                            editor.apply();
                            // Retries with the three placements last given to preloadInterstitial,
                            // not the ones showInterstitial chose from.
                            preloadInterstitial(currentActivity, primaryPlacement, primaryConfig, secondaryPlacement, secondaryConfig, tertiaryPlacement, tertiaryConfig, autoShow);
                        }
                    }


                };

                InterstitialAd.load(pairedActivity, currentAdUnitId, adRequest, adMobCallback);
            } else if (adType.equals(facebookType)) {
                // The ad object exists before it loads, which is why isAdReady asks isAdLoaded()
                // rather than checking for null.
                fbInterstitial = new com.facebook.ads.InterstitialAd(pairedActivity, currentAdUnitId);

                InterstitialAdListener facebookListener = new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        fbInterstitial = null;
                        adShowing = false;
                        // As on the AdMob path, this is cleared before preloadInterstitial runs.
                        // Only the listed error codes mark the placement; any other error leaves it
                        // eligible for today.
                        loadInProgress = false;
                        // The error text goes to standard output every time, and to a toast only
                        // in debug mode.
                        String errorMessage = adError.getErrorMessage();
                        System.out.println(errorMessage);

                        if (debugMode)
                            Toast.makeText(currentActivity, errorMessage, Toast.LENGTH_LONG).show();

                        // Mark this placement as exhausted for today and try the next one
                        if (adError.getErrorCode() == 1001
                                || adError.getErrorCode() == 1002
                                || adError.getErrorCode() == 1011
                                || adError.getErrorCode() == 1012
                                || adError.getErrorCode() == 1203) {
                            SharedPreferences.Editor editor = currentActivity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).edit();
                            String date = new java.sql.Date(System.currentTimeMillis()).toString();
                            if (date == null)
                                date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                            date = date.replace("-", "");
                            String idkey = "dulal" + date + placementKey;
                            editor.putLong(idkey, 9999);
                            editor.apply();
                            preloadInterstitial(currentActivity, primaryPlacement, primaryConfig, secondaryPlacement, secondaryConfig, tertiaryPlacement, tertiaryConfig, autoShow);
                        }
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Display clears adShowing at once, unlike the AdMob path, where it stays
                        // set until dismissal, failure or a click.
                        adShowing = false;
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        adShowing = false;
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        adShowing = false;
                        // Dismissal drops the ad object, so isAdReady reports false afterwards and
                        // the next request has to load again.
                        fbInterstitial = null;
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // No ready flag is set on this path; readiness comes from
                        // fbInterstitial.isAdLoaded().
                        loadInProgress = false;

                        if (autoShow) {
                            SharedPreferences settingsPrefs = currentActivity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                            Boolean shouldSkip = shouldSkipAd(currentActivity, placementKey, currentConfig.offset, currentConfig.interval, currentConfig.quotaLimit);
                            if (!shouldSkip)
                                showAd(currentActivity, currentConfig.networkType, placementKey);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences settingsPrefs = currentActivity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                        SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
                        String date = new java.sql.Date(System.currentTimeMillis()).toString();
                        if (date == null)
                            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());

                        date = date.replace("-", "");
                        String adidkey = "castro" + date + shownPlacement;
                        settingsEditor.putLong(adidkey, settingsPrefs.getLong(adidkey, 0) + 1);
                        String castroKey = "castro" + date + settingsPrefs.getString("everywhere", emptyString);
                        settingsEditor.putLong(castroKey, settingsPrefs.getLong(castroKey, 0) + 1);
                        settingsEditor.apply();

                        // After a click the ad object is dropped, so that ad cannot be shown again
                        // and a new load is needed.
                        fbInterstitial = null;
                        adShowing = false;
                    }
                };


                fbInterstitial.loadAd(fbInterstitial.buildLoadAdConfig().withAdListener(facebookListener).build());
            } else if (adType.equals(unityType)) {

                // Unity ids come as "gameId#placementId"
                String[] idParts = currentAdUnitId.split("#");
                unityGameId = "";
                unityPlacementId = "";

                // Example: "g#p" splits into two parts and loads. "g", "g#" and "g#p#q" do not, so
                // no listener is created and nothing is requested.
                if (idParts.length == 2) {
                    unityGameId = idParts[0];
                    unityPlacementId = idParts[1];


                    // This show listener is also what isAdReady checks for Unity, so it exists
                    // only after a well-formed id.
                    unityShowListener = new IUnityAdsShowListener() {
                        @Override
                        public void onUnityAdsShowStart(String placementId) {
                            adShowing = false;
                        }

                        @Override
                        public void onUnityAdsShowClick(String placementId) {
                            // A Unity click is added to the same daily "castro" counters that the
                            // other networks use.
                            adShowing = false;

                            SharedPreferences settingsPrefs = currentActivity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                            SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
                            String date = new java.sql.Date(System.currentTimeMillis()).toString();
                            if (date == null)
                                date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                            date = date.replace("-", "");

                            String adidkey = "castro" + date + shownPlacement;
                            settingsEditor.putLong(adidkey, settingsPrefs.getLong(adidkey, 0) + 1);
                            String castroKey = "castro" + date + settingsPrefs.getString("everywhere", emptyString);
                            settingsEditor.putLong(castroKey, settingsPrefs.getLong(castroKey, 0) + 1);

                            settingsEditor.apply();
                        }

                        @Override
                        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                            adShowing = false;
                        }

                        @Override
                        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                            adShowing = false;
                        }
                    };

                    IUnityAdsLoadListener unityLoadListener = new IUnityAdsLoadListener() {
                        @Override
                        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                            // A failed Unity load leaves unityAdReady false. Unlike the other
                            // networks, it marks nothing for the day and does not retry another
                            // placement.
                            loadInProgress = false;
                            Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
                        }

                        @Override
                        public void onUnityAdsAdLoaded(String placementId) {
                            // This flag and the show listener together make isAdReady report a
                            // Unity ad ready.
                            unityAdReady = true;

                            loadInProgress = false;


                            if (autoShow) {

                                SharedPreferences settingsPrefs = currentActivity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                                Boolean shouldSkip = shouldSkipAd(currentActivity, placementKey, currentConfig.offset, currentConfig.interval, currentConfig.quotaLimit);
                                if (!shouldSkip) {
                                    showAd(currentActivity, currentConfig.networkType, placementKey);
                                }
                            }
                        }
                    };

                    IUnityAdsInitializationListener unityInitListener = new IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            // The placement loads only after initialization completes, so the
                            // order is always initialize, load, loaded, then an optional show.
                            UnityAds.load(unityPlacementId, unityLoadListener);
                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                            loadInProgress = false;

                        }
                    };


                    // testing was set to false above, so the Unity SDK is initialized with its
                    // test mode off.
                    UnityAds.initialize(pairedActivity, unityGameId, testing, unityInitListener);
                }
            } else {
                // An unknown network type requests nothing. It shows the "gandesha" text in debug
                // mode only.
                if (debugMode)
                    Toast.makeText(appContext, appContext.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).getString("gandesha", emptyString), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            // Exceptions thrown while starting a load are logged and swallowed. Results that
            // arrive later go only through the callbacks.
            Log.e("maxtor", e.getMessage() + logSuffix);
            if (debugMode)
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With no active network this returns false, and syncConfig skips the remote sync.
     */
    private static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // turns that into false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Decides whether a ready ad for placement is held back. It first counts the request under
     * "hklm" plus the placement name. A show is then allowed only when that count has passed
     * offset, falls on an interval step, and the quota drawn for the placement in initAds is below
     * limit. Example: offset 2 and interval 3 allow requests 3, 6 and 9. An interval of 0 throws
     * ArithmeticException.
     */
    private static Boolean shouldSkipAd(Activity activity, String placement, Long offset, Long interval, Long limit) {
        SharedPreferences settingsPrefs = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
        String placementKey = "hklm" + placement;
        // Nothing in this class resets the request counter, so the offset and interval pattern
        // continues across sessions and days.
        Long counter = settingsPrefs.getLong(placementKey, 0) + 1;
        settingsEditor.putLong(placementKey, counter);
        settingsEditor.apply();
        settingsPrefs = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        // Example: with limit 3, a drawn quota of 1 or 2 allows shows this session, while 3 or
        // more blocks every show until initAds draws again.
        Long placementQuotGlobal = settingsPrefs.getLong("pressure" + placement, 0);
        // sinceOffset is 0 on the first request past the offset. With offset 2 that is request 3,
        // so it is allowed and the next allowed one is interval requests later.
        Long sinceOffset = (counter - offset) - 1;

        // Show only after the offset, then every interval-th request, while under the limit
        if (counter > offset && sinceOffset % interval == 0 && placementQuotGlobal < limit)
            return false;
        else
            return true;
    }

    /**
     * Initializes the AdMob and Audience Network SDKs and reads names and numbers from
     * preferences. "dogs" (falling back to "tara") and "commonly" must parse as integers.
     * maxQuota must be positive, because Random.nextInt rejects zero or less.
     */
    public static void initAds(Activity activity) {


        // The completion listener does nothing, so ad loads do not wait for AdMob initialization.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AudienceNetworkAds.initialize(activity);

        emptyString = "";
        dateSeparator = "-";
        SharedPreferences settingsPrefs = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        fallbackNumber = settingsPrefs.getString("tara", emptyString);
        // maxQuota and bundledVersion are parsed from the same "dogs" string. When "dogs" is
        // absent, the "tara" string is used instead.
        int maxQuota = Integer.parseInt(settingsPrefs.getString("dogs", fallbackNumber));
        bundledVersion = Long.parseLong(settingsPrefs.getString("dogs", fallbackNumber));
        String filtersPlacement = settingsPrefs.getString("filters", emptyString);
        String zakariyaPlacement = settingsPrefs.getString("zakariya", emptyString);
        String hauntedPlacement = settingsPrefs.getString("haunted", emptyString);
        String spinPlacement = settingsPrefs.getString("spin", emptyString);
        String histPlacement = settingsPrefs.getString("hist", emptyString);
        String dementiaPlacement = settingsPrefs.getString("dementia", emptyString);
        String vishramPlacement = settingsPrefs.getString("vishram", emptyString);
        String connectionPlacement = settingsPrefs.getString("connection", emptyString);
        String gamesPlacement = settingsPrefs.getString("games", emptyString);
        String exhibitedPlacement = settingsPrefs.getString("exhibited", emptyString);
        String deficiencyPlacement = settingsPrefs.getString("deficiency", emptyString);
        String hiredPlacement = settingsPrefs.getString("hired", emptyString);
        String preparingPlacement = settingsPrefs.getString("preparing", emptyString);
        String investedPlacement = settingsPrefs.getString("invested", emptyString);
        String yoganandPlacement = settingsPrefs.getString("yoganand", emptyString);
        String inactivePlacement = settingsPrefs.getString("inactive", emptyString);
        String partyPlacement = settingsPrefs.getString("party", emptyString);
        String xeonPlacement = settingsPrefs.getString("xeon", emptyString);

        // Ads start enabled here, and refreshConfig may turn them off for the session.
        adsEnabled = true;
        loadInProgress = false;
        // debugMode stays false until refreshConfig compares the config with the "hazards" value.
        debugMode = false;
        adShowing = false;


        SharedPreferences.Editor settingsEditor = settingsPrefs.edit();

        // Reset counters and draw a random quota per placement
        settingsEditor.putLong("milk", 0);
        settingsEditor.putLong("nicotine", 0);
        settingsEditor.putLong("blacks", 0);
        // nextInt(n) + 1 lies in 1..n. With maxQuota 3, each quota is 1, 2 or 3.
        int randomQuota = new Random().nextInt(maxQuota) + 1;
        // The key is "pressure" plus a placement name read above. Two placements with the same
        // name, such as two absent keys that both give "", share one key, and the later draw wins.
        settingsEditor.putLong("pressure" + hauntedPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;
        settingsEditor.putLong("pressure" + hiredPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;
        settingsEditor.putLong("pressure" + spinPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;
        settingsEditor.putLong("pressure" + preparingPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;
        settingsEditor.putLong("pressure" + investedPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;
        settingsEditor.putLong("pressure" + dementiaPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;
        settingsEditor.putLong("pressure" + inactivePlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;
        settingsEditor.putLong("pressure" + xeonPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;
        settingsEditor.putLong("pressure" + zakariyaPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;
        settingsEditor.putLong("pressure" + filtersPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;
        settingsEditor.putLong("pressure" + gamesPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;
        settingsEditor.putLong("pressure" + histPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;
        settingsEditor.putLong("pressure" + connectionPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;
        settingsEditor.putLong("pressure" + vishramPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;
        settingsEditor.putLong("pressure" + deficiencyPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;

        settingsEditor.putLong("pressure" + partyPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;

        settingsEditor.putLong("pressure" + yoganandPlacement, randomQuota);
        randomQuota = new Random().nextInt(maxQuota) + 1;
        settingsEditor.putLong("pressure" + exhibitedPlacement, randomQuota);
        // All quotas are drawn again on every initAds, so the shows that shouldSkipAd allows can
        // change from session to session.
        settingsEditor.apply();


        // Resetting initCount makes isAdReady false until the next loadAd, so ads loaded before
        // this call are not shown.
        initCount = 0;

        logSuffix = settingsPrefs.getString("check", emptyString);
        fallbackNumber = settingsPrefs.getString("tara", emptyString);

        // The network type names come from preferences. loadAd, isAdReady and showAd compare
        // config.networkType with them, and a type that matches none takes the debug-toast branch.
        facebookType = settingsPrefs.getString("ponnan", emptyString);
        unityType = settingsPrefs.getString("couple", emptyString);

        adMobType = settingsPrefs.getString("nathin", emptyString);

        // maxRandom is parsed the same way as maxQuota, so an absent "commonly" falls back to the
        // "tara" string.
        maxRandom = Integer.parseInt(settingsPrefs.getString("commonly", fallbackNumber));

        storedVersion = 0L;
        String json = settingsPrefs.getString("militia", emptyString);

        // This check matches the one in syncConfig, so whichever call runs first writes the
        // defaults.
        if (!json.equals(emptyString))
            storedVersion = settingsPrefs.getLong("skates", 0);

        // Same rule as in syncConfig: a missing or zero version writes the defaults and takes
        // bundledVersion.
        if (storedVersion == 0) {
            persistConfig(activity);
            storedVersion = bundledVersion;
        }
    }

    /**
     * Reads the raw resource "encoding" as hex text and decodes it with a key derived from two
     * fixed strings. Each line that yields a key and value is copied into preferences. This is
     * where keys such as "dogs", "tara" and the network type names enter preferences, and initAds
     * parses "dogs" as an integer.
     */
    public static void loadSettings(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        BufferedReader reader = null;
        try {
            InputStream is = activity.getResources().openRawResource(R.raw.encoding);
            reader = new BufferedReader(new InputStreamReader(is));
            String reversedName = "samtsirhc.repapllawsualcatnas.repapllaweertsamtsirhc.repapllawsamtsirhc.dh.moc";
            String packageName = "com.hd.christmaswallpaper.christmastreewallpaper.santaclauswallpaper.christmasgoogle";
            // The decode key is the hex text of the two fixed strings XORed character by
            // character, so it is the same on every run.
            String key = xorToHex(packageName, reversedName);
            char[] rawDocument;
            // The buffer length comes from is.available(), and a single read call fills it.
            rawDocument = new char[is.available()];
            reader.read(rawDocument);
            reader.close();
            String decoded = new String(rawDocument);
            // xorDecode expects the text to be pairs of hex digits.
            decoded = xorDecode(decoded, key);

            SharedPreferences.Editor editor = prefs.edit();

            // Each line holds a quoted key and a quoted value
            String[] rawLines = decoded.split("\n");
            for (int i = 0; i < rawLines.length; i++) {
                // Example: the line "alpha":"beta" splits on double quotes into "", alpha, ":" and
                // beta. That is four parts, so alpha is stored with value beta.
                String[] rawParts = rawLines[i].split("\"");

                // A line with three parts or fewer, such as a blank one, is skipped. A value that
                // itself contains a double quote is cut at that quote.
                if (rawParts.length > 3)
                    editor.putString(rawParts[1], rawParts[3]);
            }

            // Every pair goes in one apply, so all of them reach the in-memory preferences
            // together.
            editor.apply();

        } catch (IOException e) {
            // Only IOException is caught here. A bad hex pair makes xorDecode throw
            // NumberFormatException, which reaches the caller.
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (reader != null) try {
                reader.close();
            } catch (IOException e) {
                Log.e("ContentValues", e.getMessage());
            }
        }
    }

    // XORs both strings char by char and returns the result as hex pairs
    private static String xorToHex(String clear, String key) {
        String tempKey = key;

        // The key doubles until it is at least as long as the text. A 10-character key for 25
        // characters grows to 20 and then 40.
        while (tempKey.length() < clear.length())
            tempKey += tempKey;

        String formed = "";
        for (int i = 0; i < clear.length(); i++) {
            // Example: 'a' (0x61) XOR 'b' (0x62) is 0x03. toHexString gives "3", which is then
            // padded to "03".
            String single = Integer.toHexString(Integer.valueOf(clear.charAt(i)) ^ Integer.valueOf(tempKey.charAt(i)));
            // A result above 0xFF has more than two hex digits, so the output is exactly two
            // digits per character only when every XOR fits in one byte.
            if (single.length() < 2) single = "0" + single;
            if (i == 0) formed = single;
            else formed = formed + single;
        }

        return formed;
    }

    // Reads hex pairs and XORs each byte with the repeated key
    private static String xorDecode(String encoded, String key) {
        StringBuilder decoded = new StringBuilder();

        // The key grows until it has at least one character for each hex pair, because pair n uses
        // key character n.
        while (key.length() < encoded.length() / 2)
            key += key;

        for (int i = 0; i < encoded.length(); i += 2) {
            // An input of odd length makes the last substring run past the end and throws
            // StringIndexOutOfBoundsException.
            String part = encoded.substring(i, i + 2);
            Integer num = Integer.parseInt(part, 16);
            // Each byte is XORed with the key character's code, and the result becomes one
            // character of the output.
            String charString = Character.toString((char) (num ^ key.charAt(i / 2)));
            decoded.append(charString);
        }

        return decoded.toString();
    }

    /**
     * Fetches the whole config node from Firebase and stores its deter part as the config JSON and
     * its relations value as the stored version. It then runs refreshConfig again. It depends on
     * database being set by syncConfig, which calls it only after reading a newer version.
     */
    private static void syncFromRemote(Activity activity) {

        SharedPreferences settingsPrefs = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        String subref = settingsPrefs.getString("syon", emptyString) + settingsPrefs.getString("panda", emptyString);
        // Same path that syncConfig built, read from the same two preference values.
        DatabaseReference subRef = database.getReference(subref);

        subRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Firebase maps the node onto RemoteConfig by field name. A node that cannot be
                // read gives null, and then nothing changes.
                RemoteConfig remoteData = dataSnapshot.getValue(RemoteConfig.class);
                if (remoteData != null) {

                    SharedPreferences.Editor settingsEditor = startActivity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).edit();

                    Gson gson = new Gson();
                    // The stored version becomes relations, so the next syncConfig compares remote
                    // versions against this one.
                    String configJson = gson.toJson(remoteData.deter);
                    settingsEditor.putString("militia", configJson);
                    settingsEditor.putLong("skates", remoteData.relations);
                    settingsEditor.apply();

                    // Rolls adsEnabled again and preloads with the new placement configs during
                    // this same session.
                    refreshConfig(startActivity);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // This error toast is shown whether or not debug mode is on.
                Toast.makeText(startActivity, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Publishes the local defaults, with version bundledVersion, to the node syncConfig reads. It
     * has the same parse rule as persistConfig. database must already be set, which holds because
     * it is only called from syncConfig's listener.
     */
    private static void saveRemote(Activity activity) {
        SharedPreferences settingsPrefs = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);

        AdConfig defaultConfig = new AdConfig();
        defaultConfig.brands = 0L;
        defaultConfig.deeper = Long.parseLong(settingsPrefs.getString("vetrival", emptyString));
        defaultConfig.foreign14 = settingsPrefs.getString("deenabandhu14", "");
        defaultConfig.foreign12 = settingsPrefs.getString("deenabandhu12", "");
        defaultConfig.capsules = settingsPrefs.getString("cents", emptyString);
        defaultConfig.yearbook = settingsPrefs.getString("clergy", emptyString);
        defaultConfig.foreign25 = settingsPrefs.getString("deenabandhu25", "");
        defaultConfig.foreign11 = settingsPrefs.getString("deenabandhu11", "");
        defaultConfig.cruises = settingsPrefs.getString("bunny", emptyString);
        defaultConfig.foreign15 = settingsPrefs.getString("deenabandhu15", "");
        defaultConfig.foreign32 = settingsPrefs.getString("deenabandhu32", "");
        defaultConfig.foreign23 = settingsPrefs.getString("deenabandhu23", "");
        defaultConfig.hamilton = Long.parseLong(settingsPrefs.getString("datatype", emptyString));
        defaultConfig.foreign16 = settingsPrefs.getString("deenabandhu16", "");
        defaultConfig.foreign33 = settingsPrefs.getString("deenabandhu33", "");
        defaultConfig.foreign31 = settingsPrefs.getString("deenabandhu31", "");
        defaultConfig.cadillac = settingsPrefs.getString("realtor", emptyString);
        defaultConfig.foreign35 = settingsPrefs.getString("deenabandhu35", "");
        defaultConfig.foreign22 = settingsPrefs.getString("deenabandhu22", "");
        defaultConfig.foreign36 = settingsPrefs.getString("deenabandhu36", "");
        defaultConfig.solids = Long.parseLong(settingsPrefs.getString("ovarian", emptyString));
        defaultConfig.foreign13 = settingsPrefs.getString("deenabandhu13", "");
        defaultConfig.foreign21 = settingsPrefs.getString("deenabandhu21", "");
        defaultConfig.divyanga = Long.parseLong(settingsPrefs.getString("fire", emptyString));
        defaultConfig.foreign26 = settingsPrefs.getString("deenabandhu26", "");
        defaultConfig.foreign24 = settingsPrefs.getString("deenabandhu24", "");
        defaultConfig.foreign34 = settingsPrefs.getString("deenabandhu34", "");

        RemoteConfig remoteData = new RemoteConfig();
        remoteData.relations = bundledVersion;
        remoteData.deter = defaultConfig;

        String subref = settingsPrefs.getString("syon", emptyString) + settingsPrefs.getString("panda", emptyString);
        // setValue replaces the whole node, including the "relations" child that syncConfig reads
        // the version from.
        database.getReference(subref).setValue(remoteData);
    }

    /**
     * Returns today's click count for a placement, as written by the three networks' click
     * callbacks. A placement with no clicks today gives 0.
     */
    private static long getClickCount(Activity activity, String keyName) {
        SharedPreferences settingsPrefs = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        String date = new java.sql.Date(System.currentTimeMillis()).toString();
        if (date == null) date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
        date = date.replace("-", "");
        String idkey = "castro" + date + keyName;
        return settingsPrefs.getLong(idkey, 0);
    }

    /**
     * Returns today's show count for a placement as showAd counted it. The 9999 marker written
     * after certain load failures also shows up here.
     */
    public static long getShowCount(Activity activity, String placement) {
        SharedPreferences settingsPrefs = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        String date = new java.sql.Date(System.currentTimeMillis()).toString();
        if (date == null) date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
        date = date.replace("-", "");
        String idkey = "dulal" + date + placement;
        return settingsPrefs.getLong(idkey, 0);
    }

    /**
     * Runs the same selection as showInterstitial but only loads. It remembers the three placements
     * and configs so load failures can retry with them. Returns true when a load was requested,
     * though loadAd may still drop it while another load is in progress.
     */
    public static boolean preloadInterstitial(Activity activity, String primary, String primaryJson, String secondary, String secondaryJson, String tertiary, String tertiaryJson, boolean autoShow) {
        SharedPreferences settingsPrefs = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        // These fields are saved before any check, so a later retry from a load-failure callback
        // reuses this call's arguments even when this call loads nothing.
        tertiaryPlacement = tertiary;
        secondaryConfig = secondaryJson;
        tertiaryConfig = tertiaryJson;
        primaryPlacement = primary;
        primaryConfig = primaryJson;
        secondaryPlacement = secondary;


        // Null configs become "", just as in showInterstitial, before each PlacementConfig is
        // built.
        if (primaryJson == null) primaryConfig = "";
        PlacementConfig primaryCfg = new PlacementConfig(primaryConfig);
        if (secondaryConfig == null) secondaryConfig = "";
        PlacementConfig secondaryCfg = new PlacementConfig(secondaryConfig);
        if (tertiaryConfig == null) tertiaryConfig = "";
        PlacementConfig tertiaryCfg = new PlacementConfig(tertiaryConfig);

        settingsPrefs.getLong("tuned", 0);

        if (adsEnabled) {
            long shownCount = getShowCount(activity, primary);
            long clickCount = getClickCount(activity, primary);

            chosenConfig = null;
            chosenKey = " ";

            // Same selection rule as showInterstitial: a non-empty adUnitId, and today's show and
            // click counts below showLimit and clickLimit.
            if (!primaryCfg.adUnitId.equals("") && shownCount < primaryCfg.showLimit && clickCount < primaryCfg.clickLimit) {
                chosenConfig = primaryCfg;
                chosenKey = primary;
            } else {
                shownCount = getShowCount(activity, secondary);
                clickCount = getClickCount(activity, secondary);

                if (!secondaryCfg.adUnitId.equals("") && shownCount < secondaryCfg.showLimit && clickCount < secondaryCfg.clickLimit) {
                    chosenConfig = secondaryCfg;
                    chosenKey = secondary;
                } else {
                    shownCount = getShowCount(activity, tertiary);
                    clickCount = getClickCount(activity, tertiary);
                    if (!tertiaryCfg.adUnitId.equals("") && shownCount < tertiaryCfg.showLimit && clickCount < tertiaryCfg.clickLimit) {
                        chosenConfig = tertiaryCfg;
                        chosenKey = tertiary;
                    }
                }
            }

            if (chosenConfig != null) {
                // Shares the selection with showInterstitial, so a later showInterstitial call can
                // see which config was chosen.
                selectedConfig = chosenConfig;
                // autoShow is passed through unchanged. When it is false, the loaded ad waits for
                // showInterstitial to find it ready.
                loadAd(chosenConfig, activity, chosenKey, autoShow);
                return true;
            }
            // With nothing eligible, clearing these makes isAdReady false for every type. In a
            // retry chain, each qualifying failure marks one placement with 9999; after all three
            // are marked, this branch runs and the retries stop.
            adType = null;
            currentAdUnitId = null;
        }
        return false;
    }

    /**
     * Reads the stored config, rolls whether ads are on for this session, sets debugMode, and
     * preloads using three placement configs from the JSON. It needs stored JSON, which syncConfig
     * and initAds write first.
     */
    private static void refreshConfig(Activity activity) {
        SharedPreferences settingsPrefs = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        AdConfig userConfig;
        String json = settingsPrefs.getString("militia", emptyString);
        Gson gson = new Gson();
        // An empty string gives null here, and the next field access would then throw.
        userConfig = gson.fromJson(json, AdConfig.class);

        Random random = new Random();
        // Example: with hamilton 30 the roll is 1 to 100, and ads stay on for rolls 1 to 30, which
        // is 30 of the 100 values. A hamilton of 0 always disables ads, and 100 or more always
        // enables them.
        int randomNumber = random.nextInt(100) + 1;

        // hamilton is the percentage of sessions that get ads
        if (randomNumber > userConfig.hamilton)
            adsEnabled = false;
        else
            adsEnabled = true;

        String testDevice = settingsPrefs.getString("hazards", emptyString);

        // Debug toasts appear only when the config's cadillac value equals the "hazards"
        // preference.
        debugMode = userConfig.cadillac.equals(testDevice);

        String zakariyaPlacement = settingsPrefs.getString("zakariya", emptyString);
        String spinPlacement = settingsPrefs.getString("spin", emptyString);
        String histPlacement = settingsPrefs.getString("hist", emptyString);

        // autoShow comes from syncConfig's force flag, so the preloaded ad is shown on load only
        // when forced.
        preloadInterstitial(activity, spinPlacement, userConfig.foreign11, histPlacement, userConfig.foreign12, zakariyaPlacement, userConfig.foreign13, forceLoad);
    }
}
