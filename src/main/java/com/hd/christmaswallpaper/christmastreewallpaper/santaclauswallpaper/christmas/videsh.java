package com.hd.christmaswallpaper.christmastreewallpaper.santaclauswallpaper.christmas;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

/**
 * Picks exactly one of three modes (linkMode, promoMode, reviewMode) in onCreate. The action button
 * and the playa text act according to that mode.
 */
public class videsh extends AppCompatActivity {
    long tunedCount;
    long resumeCount;
    long setCount;
    String secondaryPlacement, tertiaryPlacement, allPlacements, defaultMarker, primaryPlacement,
            linkMarker, adShownMarker, promoMarker;
    boolean linkMode, promoMode, reviewMode;
    Activity activity;
    SharedPreferences prefs;
    boolean reviewRequested = false;

    protected void onResume() {
        super.onResume();

        // onCreate resets the count to 0, so the first onResume after creation is skipped. The
        // check below runs only when the user comes back to this screen.
        resumeCount++;

        if (resumeCount > 1) {

            boolean noMarkerMatched = false;

            SharedPreferences prefs = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
            String marker = prefs.getString("paintball", "");

            // noMarkerMatched becomes true only if "paintball" matches none of promoMarker,
            // adShownMarker and linkMarker. sand writes the promoMarker value and actionButton
            // writes linkMarker, so coming back from either finishes this screen. Coming back with
            // the "backup" value written in onCreate calls preloadInterstitial again.
            if (!marker.equals(promoMarker)) {
                if (!marker.equals(adShownMarker)) {
                    if (!marker.equals(linkMarker)) {
                        noMarkerMatched = true;
                    }
                }
            }

            if (noMarkerMatched) {

                Gson gson = new Gson();
                String json = prefs.getString("militia", "");
                // Requires "militia" to hold a JSON object. Gson returns null for an empty string,
                // so reading foreign21 would then throw.
                AdConfig config = gson.fromJson(json, AdConfig.class);
                AdCoordinator.preloadInterstitial(activity, primaryPlacement, config.foreign21, secondaryPlacement, config.foreign22, tertiaryPlacement, config.foreign23, false);
            }

            if (!noMarkerMatched) {
                activity.finish();
            }
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount = 0;

        activity = this;
        prefs = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);

        tunedCount = prefs.getLong("tuned", 0);
        secondaryPlacement = prefs.getString("deficiency", "");

        allPlacements = prefs.getString("everywhere", "");
        adShownMarker = prefs.getString("manuel", "");

        tertiaryPlacement = prefs.getString("games", "");
        promoMarker = prefs.getString("contingent", "");

        primaryPlacement = prefs.getString("preparing", "");
        linkMarker = prefs.getString("watershed", "");

        defaultMarker = prefs.getString("backup", "");

        // The open count is persisted. Example: a stored 4 gives setCount 5.
        setCount = prefs.getLong("set_or_save_count", 0) + 1;
        prefs.edit().putLong("set_or_save_count", setCount).apply();

        SharedPreferences.Editor editor = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).edit();
        editor.putString("paintball", defaultMarker).apply();

        setContentView(R.layout.exposing);

        Button backButton = findViewById(R.id.climbing);

        final RatingBar ratingBar = findViewById(R.id.opening);
        ratingBar.setVisibility(View.GONE);

        TextView title = findViewById(R.id.dies);
        title.setText(prefs.getString("lulu", ""));

        TextView desc = findViewById(R.id.brenda);
        desc.setText(prefs.getString("folded", ""));

        linkMode = false;
        promoMode = false;
        reviewMode = false;

        // When today's show count over all placements is below 4 and no review was ever requested,
        // the mode rotates on setCount % 3: 1 is reviewMode, 2 is linkMode, 0 is promoMode.
        // Example: setCount 5 selects linkMode. Otherwise the mode alternates: odd counts select
        // linkMode, even counts select promoMode.
        if (AdCoordinator.getShowCount(this, allPlacements) < 4 && tunedCount == 0) {
            if (setCount % 3 == 1) {
                reviewMode = true;
            }

            if (setCount % 3 == 2) {
                linkMode = true;
            }

            if (setCount % 3 == 0) {
                promoMode = true;
            }
        } else if (setCount % 2 == 1) {
            linkMode = true;
        } else {
            promoMode = true;
        }

        // While AdCoordinator.adsEnabled is false and tuned is 0, this forces reviewMode regardless
        // of the rotation above.
        if (!AdCoordinator.adsEnabled && tunedCount == 0) {
            reviewMode = true;
            promoMode = false;
            linkMode = false;

            //hide back button
            backButton.setVisibility(View.GONE);
        }

        if (reviewMode) {
            ratingBar.setVisibility(View.VISIBLE);
            // From the fourth open on, reviewMode also hides the back button. Example:
            // setCount 4 hides it.
            if (setCount > 3) {
                backButton.setVisibility(View.GONE);
            }
        }

        final TextView link = findViewById(R.id.playa);

        // Only one flag is ever true, so the order of these assignments does not matter.
        if (linkMode) {
            link.setText(prefs.getString("atiya", ""));
        }
        if (promoMode) {
            link.setText(prefs.getString("dialup", ""));
        }
        if (reviewMode) {
            link.setText(prefs.getString("extensive", ""));
        }

        Gson gson = new Gson();
        String json = prefs.getString("militia", "");
        AdConfig config = gson.fromJson(json, AdConfig.class);
        AdCoordinator.preloadInterstitial(activity, primaryPlacement, config.foreign21, secondaryPlacement, config.foreign22, tertiaryPlacement, config.foreign23, false);

        findViewById(R.id.terrain).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        });

        backButton.setText(prefs.getString("oncology", ""));

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // reviewRequested is set once reviewMode has been handled, so from then on the
                // relabelled BACK button only closes the screen.
                if (reviewRequested) {
                    activity.finish();
                    return;
                }

                boolean adStarted;
                SharedPreferences prefs = videsh.this.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);

                Gson gson = new Gson();
                String json = prefs.getString("militia", "");
                AdConfig config = gson.fromJson(json, AdConfig.class);

                // If showInterstitial returns true, the screen stays open. Otherwise it finishes.
                adStarted = AdCoordinator.showInterstitial(activity, primaryPlacement, config.foreign21, secondaryPlacement, config.foreign22, tertiaryPlacement, config.foreign23);

                if (adStarted) {
                    return;
                }
                activity.finish();
            }
        });

        Button actionButton = findViewById(R.id.indulgence);
        actionButton.setText(videsh.this.prefs.getString("striking", ""));

        actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (linkMode) {
                    SharedPreferences.Editor editor = videsh.this.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).edit();
                    // Storing linkMarker here makes onResume finish this screen when the user
                    // returns from the opened link.
                    editor.putString("paintball", videsh.this.linkMarker).apply();
                    String link = videsh.this.prefs.getString("clergy", "");
                    openLink(link);
                }

                if (promoMode) {
                    Intent intent = new Intent(activity, sand.class);
                    activity.startActivity(intent);
                }

                if (reviewMode) {
                    SharedPreferences.Editor editor = videsh.this.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).edit();
                    editor.putString("paintball", videsh.this.linkMarker).apply();

                    editor = videsh.this.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).edit();
                    // Once tuned is nonzero, the three-way rotation and the adsEnabled override
                    // stop applying on later opens, leaving only the linkMode/promoMode
                    // alternation.
                    editor.putLong("tuned", tunedCount + 1).apply();

                    String packageName = getPackageName();

                    // The Play in-app review API needs API 21 or later. Older devices go straight
                    // to the store page through openStorePage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        requestReview(packageName);
                    else
                        openStorePage(activity, packageName);

                    // After a review request the screen shows only the BACK button. The rating
                    // bar, link text and action button are hidden.
                    backButton.setVisibility(View.VISIBLE);
                    backButton.setText("BACK");
                    backButton.setBackgroundResource(R.drawable.feature);
                    ratingBar.setVisibility(View.GONE);
                    link.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                    reviewRequested = true;
                }

            }

        });
    }

    private void openLink(String target) {

        SharedPreferences prefs = this.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        String url;

        // A target made only of digits gets the "urging" prefix. Any other value gets the "bristol"
        // prefix.
        if (TextUtils.isDigitsOnly(target)) {
            url = prefs.getString("urging", "") + target;
        } else {
            url = prefs.getString("bristol", "") + target;
        }

        Uri webPage = Uri.parse(url);

        Intent openLink = new Intent(Intent.ACTION_VIEW, webPage);
        startActivity(openLink);
    }

    private void requestReview(String packageName) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                });
            } else {
                // There was some problem, continue regardless of the result.
                Toast.makeText(activity, Objects.requireNonNull(task.getException()).getMessage(), Toast.LENGTH_SHORT).show();
                openStorePage(activity, packageName);
            }
        });
    }

    public void openStorePage(Context context, String packageName) {
        SharedPreferences prefs = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);

        boolean openInBrowser = true;
        String appPackage = prefs.getString("omanand", "");
        String marketPrefix = prefs.getString("midway", "");
        String webPrefix = prefs.getString("tout", "");
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(marketPrefix + packageName));
        PackageManager pManager = context.getPackageManager();

        List<ResolveInfo> results = pManager.queryIntentActivities(intent, 0);

        for (ResolveInfo info : results) {
            if (info.activityInfo.applicationInfo.packageName.equals(appPackage)) {
                ActivityInfo activity2 = info.activityInfo;
                ComponentName componentName = new ComponentName(activity2.applicationInfo.packageName, activity2.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName);
                context.startActivity(intent);
                openInBrowser = false;
                break;
            }
        }

        if (openInBrowser) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webPrefix + packageName)));
        }
    }

    protected void onDestroy() {

        SharedPreferences prefs = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        // Restores the "backup" value that onCreate stored, matching the state this screen started
        // with.
        prefs.edit().putString("paintball", defaultMarker).apply();

        super.onDestroy();
    }

}
