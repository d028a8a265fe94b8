/*
 * Shows eight promoted entries whose text and store package names all come from the shared
 * "tahomasuzanne" preferences. onCreate reads the link prefixes into fields once, fills each
 * entry's labels, and gives each image a click handler. At click time, each handler reads a
 * package name and passes it to openStorePage. The "contingent" value is written to "paintball"
 * when this screen is created and again when it is destroyed, which lets videsh tell that the user
 * came back from here.
 */
package com.hd.christmaswallpaper.christmastreewallpaper.santaclauswallpaper.christmas;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class sand extends AppCompatActivity {
    /**
     * Holds the "contingent" value. It is the only value this class writes to "paintball".
     */
    String promoMarker;
    /**
     * marketPrefix, webPrefix and appPackage are read once in onCreate. openStorePage uses these
     * copies, so a later change in preferences takes effect only when this screen is created
     * again.
     */
    String marketPrefix;
    String webPrefix;
    String appPackage;
    /**
     * Default for every getString here. A missing key shows empty text, or leaves the store URI as
     * the bare prefix.
     */
    String emptyString;
    SharedPreferences prefs;

    /**
     * Has the public (View) signature that a layout onClick attribute needs. It closes the screen
     * just as the "mornings" handler does.
     */
    public void exits(View view) {
        finish();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prostores);

        // Closes this screen, which returns control to whatever started it, such as videsh in
        // promoMode.
        findViewById(R.id.mornings).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sand.this.finish();
            }
        });


        // All screens read and write this one preferences file.
        prefs = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        // Must be set before the reads below, because they pass it as their default value.
        emptyString = "";
        // These fields must be filled before any image can be clicked, because openStorePage
        // builds its URIs from them.
        webPrefix = prefs.getString("tout", emptyString);
        marketPrefix = prefs.getString("midway", emptyString);
        appPackage = prefs.getString("omanand", emptyString);
        promoMarker = prefs.getString("contingent", emptyString);
        SharedPreferences.Editor editor = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).edit();
        // Setting "paintball" to the "contingent" value makes it equal videsh.promoMarker. When
        // the user comes back, videsh.onResume sees a match and finishes instead of calling
        // preloadInterstitial again.
        editor.putString("paintball", promoMarker).apply();

        /*
        Discover Site One
         */
        TextView title1 = findViewById(R.id.mehdi);
        // Site one shows "cocos" in a separate label and takes its description from "gardening".
        // Sites two to eight use "cocos" as their description instead.
        title1.setText(prefs.getString("penn", emptyString));

        TextView desc1 = findViewById(R.id.dairy);
        desc1.setText(prefs.getString("gardening", emptyString));

        TextView cMark1 = findViewById(R.id.conflict);
        cMark1.setText(prefs.getString("cocos", emptyString));

        ImageView promImg1 = findViewById(R.id.mines);
        promImg1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The package key is read when the image is clicked, not in onCreate, so a value
                // changed while the screen is open is used.
                openStorePage(sand.this, prefs.getString("jagachandra", emptyString));

            }
        });

        /*
        Discover Site Two
         */
        TextView title2 = findViewById(R.id.dash);
        title2.setText(prefs.getString("francesco", emptyString));

        TextView desc2 = findViewById(R.id.psalms);
        desc2.setText(prefs.getString("cocos", emptyString));

        ImageView promImg2 = findViewById(R.id.cain);
        promImg2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openStorePage(sand.this, prefs.getString("printers", emptyString));

            }
        });

        /*
        Discover Site Three
         */
        TextView title3 = findViewById(R.id.amusing);
        title3.setText(prefs.getString("watts", emptyString));

        TextView desc3 = findViewById(R.id.threats);
        desc3.setText(prefs.getString("cocos", emptyString));

        ImageView promImg3 = findViewById(R.id.hari);
        promImg3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openStorePage(sand.this, prefs.getString("trails", emptyString));

            }
        });

        /*
        Discover Site Four
         */
        TextView title4 = findViewById(R.id.fantasies);
        title4.setText(prefs.getString("sudoku", emptyString));

        TextView desc4 = findViewById(R.id.squeeze);
        desc4.setText(prefs.getString("cocos", emptyString));

        ImageView promImg4 = findViewById(R.id.permalink);
        promImg4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openStorePage(sand.this, prefs.getString("casey", emptyString));

            }
        });

        /*
        Discover Site Five
         */
        TextView title5 = findViewById(R.id.surajit);
        title5.setText(prefs.getString("roadside", emptyString));

        TextView desc5 = findViewById(R.id.scoop);
        desc5.setText(prefs.getString("cocos", emptyString));

        ImageView promImg5 = findViewById(R.id.blends);
        promImg5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openStorePage(sand.this, prefs.getString("expression", emptyString));

            }
        });

        /*
        Discover Site Six
         */
        TextView title6 = findViewById(R.id.frontline);
        title6.setText(prefs.getString("murphy", emptyString));

        TextView desc6 = findViewById(R.id.completing);
        desc6.setText(prefs.getString("cocos", emptyString));

        ImageView promImg6 = findViewById(R.id.gems);
        promImg6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openStorePage(sand.this, prefs.getString("mclaren", emptyString));

            }
        });

        /*
        Discover Site Seven
         */
        TextView title7 = findViewById(R.id.threw);
        title7.setText(prefs.getString("juliet", emptyString));

        TextView desc7 = findViewById(R.id.build);
        desc7.setText(prefs.getString("cocos", emptyString));

        ImageView promImg7 = findViewById(R.id.origin);
        promImg7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openStorePage(sand.this, prefs.getString("saying", emptyString));

            }
        });

        /*
        Discover Site Eight
         */
        TextView title8 = findViewById(R.id.cologne);
        title8.setText(prefs.getString("bean", emptyString));

        TextView desc8 = findViewById(R.id.firmly);
        desc8.setText(prefs.getString("cocos", emptyString));

        ImageView promImg8 = findViewById(R.id.cardio);
        promImg8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openStorePage(sand.this, prefs.getString("dublin", emptyString));

            }
        });

        // The background color is set in code after the layout is inflated, so it replaces
        // whatever color the layout gives mainLL.
        RelativeLayout mainLL = findViewById(R.id.mainLL);
        mainLL.setBackgroundColor(Color.BLACK);

    }

    /**
     * onPause and onResume only call super, so this screen does no work of its own when paused or
     * resumed.
     */
    protected void onPause() {
        super.onPause();
    }

    /**
     * Opens marketPrefix + packageName, but only in the installed app whose package equals
     * appPackage ("omanand"). If no resolved activity belongs to that package, including when
     * appPackage is empty, it opens webPrefix + packageName instead. The same logic appears in
     * videsh.openStorePage, which reads the three prefixes fresh on each call instead of using
     * fields.
     */
    public void openStorePage(Context context, String packageName) {
        // The URI is the plain concatenation of marketPrefix and packageName. With an empty
        // package name it is just the prefix.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(marketPrefix + packageName));
        PackageManager manager = context.getPackageManager();
        boolean openInBrowser = true;

        // With flags 0 this lists the activities able to view the market URI. The loop stops at
        // the first one whose package equals appPackage, so at most one activity is started.
        for (ResolveInfo info : manager.queryIntentActivities(intent, 0)) {
            if (info.activityInfo.applicationInfo.packageName.equals(appPackage)) {
                ActivityInfo activity = info.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // NEW_TASK lets the launch work even when context is not an activity. CLEAR_TOP
                // and RESET_TASK_IF_NEEDED reuse an existing store task instead of stacking a new
                // one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(name);
                context.startActivity(intent);
                openInBrowser = false;
                break;
            }
        }

        // Still true when the query returns nothing or no entry matches. The web URI is then sent
        // with no component, so the system chooses the handler. If none exists, startActivity
        // throws, and nothing here catches it.
        if (openInBrowser) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webPrefix + packageName)));
        }
    }

    protected void onDestroy() {

        // Writes the same value as onCreate, so "paintball" holds promoMarker after this screen
        // closes even if another writer changed it while the screen was open.
        SharedPreferences.Editor editor = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).edit();
        editor.putString("paintball", promoMarker).apply();

        super.onDestroy();
    }
}
