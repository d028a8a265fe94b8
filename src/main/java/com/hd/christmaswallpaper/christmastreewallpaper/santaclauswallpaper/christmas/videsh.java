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
 * Picks exactly one of three modes (behind, etash, commentary) in onCreate. The lnPtr button and
 * the playa text act according to that mode.
 */
public class videsh extends AppCompatActivity {
    long tunedCount;
    long resumeCount;
    long setCount;
    String author, harith, later, wifi, breeder,
            president, punch, lastPaintball;
    boolean behind, etash, commentary;
    Activity activity;
    SharedPreferences prefs;
    boolean noah = false;

    protected void onResume() {
        super.onResume();

        // onCreate resets the count to 0, so the first onResume after creation is skipped. The
        // check below runs only when the user comes back to this screen.
        resumeCount++;

        if (resumeCount > 1) {

            boolean firebaseFail = false;

            SharedPreferences prefs = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
            String thwart = prefs.getString("paintball", "");

            // firebaseFail becomes true only if "paintball" matches none of lastPaintball, punch
            // and president. sand writes the lastPaintball value and lnPtr writes president, so
            // coming back from either finishes this screen. Coming back with the "backup" value
            // written in onCreate calls preloadInterstitial again.
            if (!thwart.equals(lastPaintball)) {
                if (!thwart.equals(punch)) {
                    if (!thwart.equals(president)) {
                        firebaseFail = true;
                    }
                }
            }

            if (firebaseFail) {

                Gson gson = new Gson();
                String json = prefs.getString("militia", "");
                // Requires "militia" to hold a JSON object. Gson returns null for an empty string,
                // so reading foreign21 would then throw.
                AdConfig config = gson.fromJson(json, AdConfig.class);
                AdCoordinator.preloadInterstitial(activity, breeder, config.foreign21, author, config.foreign22, harith, config.foreign23, false);
            }

            if (!firebaseFail) {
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
        author = prefs.getString("deficiency", "");

        later = prefs.getString("everywhere", "");
        punch = prefs.getString("manuel", "");

        harith = prefs.getString("games", "");
        lastPaintball = prefs.getString("contingent", "");

        breeder = prefs.getString("preparing", "");
        president = prefs.getString("watershed", "");

        wifi = prefs.getString("backup", "");

        // The open count is persisted. Example: a stored 4 gives setCount 5.
        setCount = prefs.getLong("set_or_save_count", 0) + 1;
        prefs.edit().putLong("set_or_save_count", setCount).apply();

        SharedPreferences.Editor editor = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).edit();
        editor.putString("paintball", wifi).apply();

        setContentView(R.layout.exposing);

        Button clPtr = findViewById(R.id.climbing);

        final RatingBar ratingBar = findViewById(R.id.opening);
        ratingBar.setVisibility(View.GONE);

        TextView title = findViewById(R.id.dies);
        title.setText(prefs.getString("lulu", ""));

        TextView desc = findViewById(R.id.brenda);
        desc.setText(prefs.getString("folded", ""));

        behind = false;
        etash = false;
        commentary = false;

        // When getShowCount is below 4 and no review was ever requested, the mode rotates on
        // setCount % 3: 1 is commentary, 2 is behind, 0 is etash. Example: setCount 5 selects
        // behind. Otherwise the mode alternates: odd counts select behind, even counts select
        // etash.
        if (AdCoordinator.getShowCount(this, later) < 4 && tunedCount == 0) {
            if (setCount % 3 == 1) {
                commentary = true;
            }

            if (setCount % 3 == 2) {
                behind = true;
            }

            if (setCount % 3 == 0) {
                etash = true;
            }
        } else if (setCount % 2 == 1) {
            behind = true;
        } else {
            etash = true;
        }

        // While AdCoordinator.adsEnabled is false and tuned is 0, this forces commentary regardless
        // of the rotation above.
        if (!AdCoordinator.adsEnabled && tunedCount == 0) {
            commentary = true;
            etash = false;
            behind = false;

            //hide back button
            clPtr.setVisibility(View.GONE);
        }

        if (commentary) {
            ratingBar.setVisibility(View.VISIBLE);
            // From the fourth open on, commentary mode also hides the back button. Example:
            // setCount 4 hides it.
            if (setCount > 3) {
                clPtr.setVisibility(View.GONE);
            }
        }

        final TextView link = findViewById(R.id.playa);

        // Only one flag is ever true, so the order of these assignments does not matter.
        if (behind) {
            link.setText(prefs.getString("atiya", ""));
        }
        if (etash) {
            link.setText(prefs.getString("dialup", ""));
        }
        if (commentary) {
            link.setText(prefs.getString("extensive", ""));
        }

        Gson gson = new Gson();
        String json = prefs.getString("militia", "");
        AdConfig config = gson.fromJson(json, AdConfig.class);
        AdCoordinator.preloadInterstitial(activity, breeder, config.foreign21, author, config.foreign22, harith, config.foreign23, false);

        findViewById(R.id.terrain).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        });

        clPtr.setText(prefs.getString("oncology", ""));

        clPtr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // noah is set once commentary mode has been handled, so from then on the
                // relabelled BACK button only closes the screen.
                if (noah) {
                    activity.finish();
                    return;
                }

                boolean firebaseFail;
                SharedPreferences prefs = videsh.this.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);

                Gson gson = new Gson();
                String json = prefs.getString("militia", "");
                AdConfig config = gson.fromJson(json, AdConfig.class);

                // If showInterstitial returns true, the screen stays open. Otherwise it finishes.
                firebaseFail = AdCoordinator.showInterstitial(activity, breeder, config.foreign21, author, config.foreign22, harith, config.foreign23);

                if (firebaseFail) {
                    return;
                }
                activity.finish();
            }
        });

        Button lnPtr = findViewById(R.id.indulgence);
        lnPtr.setText(videsh.this.prefs.getString("striking", ""));

        lnPtr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (behind) {
                    SharedPreferences.Editor editor = videsh.this.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).edit();
                    // Storing president here makes onResume finish this screen when the user
                    // returns from the opened link.
                    editor.putString("paintball", videsh.this.president).apply();
                    String link = videsh.this.prefs.getString("clergy", "");
                    openLink(link);
                }

                if (etash) {
                    Intent intent = new Intent(activity, sand.class);
                    activity.startActivity(intent);
                }

                if (commentary) {
                    SharedPreferences.Editor editor = videsh.this.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).edit();
                    editor.putString("paintball", videsh.this.president).apply();

                    editor = videsh.this.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).edit();
                    // Once tuned is nonzero, the three-way rotation and the adsEnabled override
                    // stop applying on later opens, leaving only the behind/etash alternation.
                    editor.putLong("tuned", tunedCount + 1).apply();

                    String appName = getPackageName();

                    // The Play in-app review API needs API 21 or later. Older devices go straight
                    // to the store page through reps.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        requestReview(appName);
                    else
                        reps(activity, appName);

                    // After a review request the screen shows only the BACK button. The rating
                    // bar, link text and lnPtr are hidden.
                    clPtr.setVisibility(View.VISIBLE);
                    clPtr.setText("BACK");
                    clPtr.setBackgroundResource(R.drawable.feature);
                    ratingBar.setVisibility(View.GONE);
                    link.setVisibility(View.GONE);
                    lnPtr.setVisibility(View.GONE);
                    noah = true;
                }

            }

        });
    }

    private void openLink(String slash) {

        SharedPreferences prefs = this.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        String firebase;

        // A slash made only of digits gets the "urging" prefix. Any other value gets the "bristol"
        // prefix.
        if (TextUtils.isDigitsOnly(slash)) {
            firebase = prefs.getString("urging", "") + slash;
        } else {
            firebase = prefs.getString("bristol", "") + slash;
        }

        Uri webPage = Uri.parse(firebase);

        Intent openLink = new Intent(Intent.ACTION_VIEW, webPage);
        startActivity(openLink);
    }

    private void requestReview(String appName) {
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
                reps(activity, appName);
            }
        });
    }

    public void reps(Context context, String packageName) {
        SharedPreferences prefs = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);

        boolean firebaseFail = true;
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
                firebaseFail = false;
                break;
            }
        }

        if (firebaseFail) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webPrefix + packageName)));
        }
    }

    protected void onDestroy() {

        SharedPreferences prefs = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        // Restores the "backup" value that onCreate stored, matching the state this screen started
        // with.
        prefs.edit().putString("paintball", wifi).apply();

        super.onDestroy();
    }

}
