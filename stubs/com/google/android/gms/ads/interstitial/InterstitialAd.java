// Stand-in for the AdMob SDK, an ad service that is not rebuilt here.
// A load answers on the main looper; a show reports shown, then dismissed. For tests only:
// failNextLoad() makes the next load answer a no-fill, and click() is a tap on the shown ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private static boolean noFill;
    private FullScreenContentCallback callback;

    public static void failNextLoad() {
        noFill = true;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        boolean fail = noFill;
        noFill = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            else loadCallback.onAdLoaded(new InterstitialAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void click() {
        callback.onAdClicked();
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
