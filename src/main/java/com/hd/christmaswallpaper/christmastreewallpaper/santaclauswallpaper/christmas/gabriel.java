/*
 * Shows a horizontal gallery of bundled image thumbnails with a full-size preview of the selected
 * one, and lets the user set that image as wallpaper, share it, or save it to Downloads. onCreate
 * reads settings from the "tahomasuzanne" preferences. These supply the resource type used to
 * resolve image names, the JPEG quality, and the placement strings passed to AdCoordinator.
 * Selecting an item starts a DecodeTask, which decodes the full image off the main thread and
 * swaps it into the preview after any decode still running is cancelled. imageIds and thumbnailIds
 * are parallel lists indexed by gallery position, and each button reads that position from
 * gallery.getSelectedItemPosition. After a wallpaper is set or a file is saved, the code updates
 * preference values and starts videsh.
 */
package com.hd.christmaswallpaper.christmastreewallpaper.santaclauswallpaper.christmas;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class gabriel extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    String defaultMarker;
    /**
     * Default for the "dogs" setting, taken from "tara"; if neither holds a number, parsing
     * jpegQuality in onCreate throws NumberFormatException.
     */
    String fallbackNumber;
    String adShownMarker;
    String appname;
    long resumeCount;
    String secondaryPlacement;
    String fileNamePrefix;
    /**
     * Counts interstitials shown from getView since onCreate; while it is zero the first, larger
     * threshold applies.
     */
    long galleryAdRequests;
    SharedPreferences settings;
    int viewCount;
    String startMarker;
    /**
     * When true, a new selection only cancels a pending decode and starts none, so the preview
     * keeps its last image.
     */
    boolean skipDecode;
    String tertiaryPlacement;
    /**
     * Set to this in onCreate so the anonymous permission listeners and the adapter can reach the
     * activity.
     */
    AppCompatActivity activity;
    String primaryPlacement;
    String emptyString;
    Activity active_activity;
    /**
     * Thumbnail resource ids shown by ImageAdapter; its size is the gallery's item count.
     */
    private ArrayList<Integer> thumbnailIds;
    /**
     * Full-size resource ids indexed by gallery position, used by the preview decode, wallpaper,
     * share and save paths.
     */
    private ArrayList<Integer> imageIds;
    private Gallery gallery;
    private ImageView preview;
    private Bitmap previewBitmap;
    SharedPreferences.Editor settingsEditor;
    /**
     * The decode in flight, if any; onPostExecute sets it to null and onItemSelected checks it
     * before starting another.
     */
    private DecodeTask decodeTask;
    String resourceType;
    /**
     * Parsed from the "dogs" setting and passed to every Bitmap.compress call in this class.
     */
    int jpegQuality;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A task cancelled this way gets onCancelled instead of onPostExecute, so it never touches
        // the preview of a destroyed activity.
        if (this.decodeTask != null && this.decodeTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.decodeTask.cancel(true);
            this.decodeTask = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // cancelDecode asks BitmapFactory to abort the running decode and cancels the task, so
        // older selections do not keep decoding.
        if (this.decodeTask != null && this.decodeTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.decodeTask.cancelDecode();
        }
        if (!skipDecode) {
            // execute uses AsyncTask's serial executor by default, so without the cancel above
            // each new decode would wait behind the old one.
            this.decodeTask = (DecodeTask) new DecodeTask(this).execute(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * Writes a JPEG into Downloads, or a subfolder of it when folderName is not blank. An existing
     * file of the same name is replaced. Quality is jpegQuality on the 0 to 100 scale of
     * Bitmap.compress. A failure is printed and returns false.
     */
    private boolean saveToDownloads(Bitmap croppedBitmap, String fileName, String folderName) {
        String exStoragePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String storagePath;
        // Both empty and whitespace-only names fall back to Downloads itself; for example,
        // folderName "Xmas" gives exStoragePath + "/Xmas", while "  " gives exStoragePath.
        if (folderName != null && !folderName.equals("") && !folderName.trim().equals("")) {
            storagePath = exStoragePath + "/" + folderName;
        } else {
            storagePath = exStoragePath;
        }
        File f = new File(storagePath);

        try {
            // The mkdirs result is not checked; if the directory cannot be made, opening the
            // stream below throws and the method returns false.
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            f = new File(f, fileName);

            if (f.exists()) {
                f.delete();
            }

            FileOutputStream fos = new FileOutputStream(f);
            // The boolean result of compress is not checked, so only a thrown exception makes the
            // method return false.
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Resolves resource names to ids of type resourceType. Names that do not resolve are skipped,
     * so imageIds and thumbnailIds line up by position only when every name in both arrays
     * resolves.
     */
    private void loadImageIds(Resources r, String pkgName, int idNameArray, int idImageArray) {
        String[] idNames = r.getStringArray(idNameArray);
        for (String idName : idNames) {
            // getIdentifier returns 0 for a name it cannot find, which is why 0 is the skip test.
            // For example, names {"a","b","c"} with "b" missing give two ids, and position 1 then
            // maps to "c".
            int id = r.getIdentifier(idName, resourceType, pkgName);
            if (id != 0) {
                imageIds.add(id);
            }
        }
        for (String idName : r.getStringArray(idImageArray)) {
            int id = r.getIdentifier(idName, resourceType, pkgName);
            if (id != 0) {
                thumbnailIds.add(id);
            }
        }
    }


    /**
     * resumeCount counts resumes since onCreate. The first resume is skipped, and
     * preloadInterstitial runs from the second onward.
     */
    protected void onResume() {
        super.onResume();
        viewCount = 0;
        resumeCount = resumeCount + 1;
        if (resumeCount > 1) {
            SharedPreferences prefs = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
            String jsondata = prefs.getString("militia", "");
            // Expects "militia" to hold JSON for AdConfig. Gson returns null for an empty
            // string, which leaves config null.
            AdConfig config = new Gson().fromJson(jsondata, AdConfig.class);
            AdCoordinator.preloadInterstitial(activity, primaryPlacement, config.foreign11, secondaryPlacement, config.foreign12, tertiaryPlacement, config.foreign13, false);
        }
    }

    /**
     * setBitmap with flags needs API 24, which is why onClick opens this dialog only from SDK 24.
     */
    private void applyWallpaper(String type) {
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
        // The selected position indexes imageIds directly, so it must be a valid position in that
        // list.
        int selectedItem = this.gallery.getSelectedItemPosition();
        InputStream ins = getResources().openRawResource(this.imageIds.get(selectedItem));
        // The raw resource is decoded again at full size, so the wallpaper does not depend on the
        // preview bitmap or its decode.
        Bitmap bmp = BitmapFactory.decodeStream(ins);
        try {
            ins.close();
            switch (type) {
                case "home_and_lock":
                    // Two calls, one per flag, put the same bitmap on both the home and lock
                    // screens.
                    myWallpaperManager.setBitmap(bmp, null, false, WallpaperManager.FLAG_SYSTEM);
                    myWallpaperManager.setBitmap(bmp, null, false, WallpaperManager.FLAG_LOCK);
                    settingsEditor = this.settings.edit();
                    // The three cases differ only in the flags they pass. Each increments "blacks"
                    // and "workaround" and copies "eileen" into "folded".
                    settingsEditor.putLong("blacks", this.settings.getLong("blacks", 0) + 1);
                    settingsEditor.putString("folded", this.settings.getString("eileen", this.emptyString));
                    settingsEditor.putLong("workaround", this.settings.getLong("workaround", 0) + 1);
                    settingsEditor.apply();

                    // Re-fetches the same preferences file; within a process, getSharedPreferences
                    // returns the same instance for a given name.
                    settings = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                    // apply updates the in-memory preferences at once, so videsh sees the new
                    // values when it starts.
                    startActivity(new Intent(this, videsh.class));
                    break;
                case "home":
                    myWallpaperManager.setBitmap(bmp, null, false, WallpaperManager.FLAG_SYSTEM);
                    settingsEditor = settings.edit();
                    settingsEditor.putLong("blacks", settings.getLong("blacks", 0) + 1);
                    settingsEditor.putLong("workaround", settings.getLong("workaround", 0) + 1);
                    settingsEditor.putString("folded", settings.getString("eileen", emptyString));
                    settingsEditor.apply();

                    settings = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                    startActivity(new Intent(this, videsh.class));
                    break;
                case "lock":
                    myWallpaperManager.setBitmap(bmp, null, false, WallpaperManager.FLAG_LOCK);
                    settingsEditor = settings.edit();
                    settingsEditor.putLong("blacks", settings.getLong("blacks", 0) + 1);
                    settingsEditor.putLong("workaround", settings.getLong("workaround", 0) + 1);
                    settingsEditor.putString("folded", settings.getString("eileen", emptyString));
                    settingsEditor.apply();

                    settings = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                    startActivity(new Intent(this, videsh.class));
                    break;
                // An unknown type sets no wallpaper, changes no preferences and starts nothing.
                default:
                    break;
            }
        } catch (IOException e) {
            // IOException from close or setBitmap shows its message in a toast and skips the
            // preference updates and the start of videsh.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }


    }

    private void showWallpaperDialog() {
        Dialog dialog = new Dialog(this);
        // The no-title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.satire);
        dialog.setCanceledOnTouchOutside(true);
        // Replaces the default dialog background with a transparent one, so only the layout's own
        // views are drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        Button button = dialog.findViewById(R.id.home_and_lock_screen);
        Button button2 = dialog.findViewById(R.id.home_screen);
        Button button3 = dialog.findViewById(R.id.lock_screen);
        ImageView imageView = dialog.findViewById(R.id.close);
        // Each target button applies its choice and then dismisses the dialog; the close image
        // only dismisses it.
        button.setOnClickListener(v -> {
            gabriel.this.applyWallpaper("home_and_lock");
            dialog.dismiss();
        });
        button3.setOnClickListener(v -> {
            gabriel.this.applyWallpaper("lock");
            dialog.dismiss();
        });
        imageView.setOnClickListener(v -> dialog.dismiss());
        button2.setOnClickListener(v -> {
            gabriel.this.applyWallpaper("home");
            dialog.dismiss();
        });
    }

    /**
     * Inserts a MediaStore image row, writes the JPEG into it and offers it to a share chooser.
     * A failed write is printed and opens no chooser.
     */
    private void shareImage(Bitmap icon) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        OutputStream outstream;
        ContentValues values = new ContentValues();
        // Only the title and MIME type are set, so each share inserts a new media row titled
        // "title".
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = gabriel.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            outstream = gabriel.this.getContentResolver().openOutputStream(uri);
            icon.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outstream);
            outstream.close();
        } catch (Exception e) {
            System.err.println(e.toString());
            return;
        }
        // EXTRA_STREAM carries the content Uri, so the receiving app reads the image through the
        // content resolver.
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.brijmohan) {
            // Below API 24, the deprecated Context.setWallpaper sets the home wallpaper straight
            // from the raw stream, with no choice of screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                showWallpaperDialog();
            } else {
                int selectedItem = this.gallery.getSelectedItemPosition();
                try {
                    InputStream raw = getResources().openRawResource(this.imageIds.get(selectedItem));
                    setWallpaper(raw);
                    raw.close();
                    setResult(RESULT_OK);
                } catch (IOException e) {
                    Log.e("mckenzie", e.getMessage());
                    // On failure, the method returns before the preference counters change or
                    // videsh starts.
                    return;
                }
                settingsEditor = settings.edit();
                settingsEditor.putLong("blacks", settings.getLong("blacks", 0) + 1);
                settingsEditor.putString("folded", settings.getString("eileen", emptyString));
                settingsEditor.putLong("workaround", settings.getLong("workaround", 0) + 1);
                settingsEditor.apply();

                settings = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                startActivity(new Intent(this, videsh.class));

            }
        } else if (i == R.id.supporter) {
            int selectedItem = this.gallery.getSelectedItemPosition();
            int imageId = this.imageIds.get(selectedItem);
            InputStream ins = activity.getResources().openRawResource(imageId);
            // The bitmap is decoded before the permission check so the listener can capture it as
            // an effectively final local.
            Bitmap icon = BitmapFactory.decodeStream(ins);
            try {
                ins.close();
            } catch (IOException e) {
                Log.e("mckenzie", e.getMessage());
            }

            // Dexter requests both storage permissions at once; the share runs only when all are
            // granted, and a denial does nothing.
            Dexter.withContext(activity).withPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                        shareImage(icon);
                    }
                }

                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    // Continuing the request shows the system dialog again, with no custom
                    // rationale.
                    permissionToken.continuePermissionRequest();
                }
            }).check();
        } else if (i == R.id.footage) {
            int selectedItem = this.gallery.getSelectedItemPosition();
            String fileSuffix = settings.getString("subtitle", emptyString);
            int imageId = imageIds.get(selectedItem);
            String separator = settings.getString("spoiler", emptyString);
            InputStream ins = activity.getResources().openRawResource(imageId);
            Bitmap icon = BitmapFactory.decodeStream(ins);
            try {
                ins.close();
            } catch (IOException e) {
                Log.e("mckenzie", e.getMessage());
            }
            // pension is indexed by gallery position, which matches only while every name resolved
            // in loadImageIds.
            String[] imageNames = getResources().getStringArray(R.array.pension);
            // For example, prefix "XmasHD", separator "_", name "tree1" and suffix ".jpg" give
            // "XmasHD_tree1.jpg".
            String fileName = fileNamePrefix + separator + imageNames[selectedItem] + fileSuffix;
            Dexter.withContext(activity)
                    .withPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                // An empty folder name saves directly under Downloads; if the save
                                // fails, nothing is recorded and videsh is not started.
                                if (!saveToDownloads(icon, fileName, "")) return;
                                SharedPreferences.Editor editor = activity.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).edit();
                                // Stores the "deed" setting followed by the saved file name.
                                editor.putString("folded", settings.getString("deed", emptyString) + fileName);
                                editor.apply();
                                activity.startActivity(new Intent(activity, videsh.class));
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            permissionToken.continuePermissionRequest();
                        }
                    }).check();
        }
    }

    /**
     * Preferences are read before setContentView because loadImageIds needs resourceType and the
     * save and share paths need jpegQuality.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        galleryAdRequests = 0;
        resumeCount = 0;
        this.activity = this;
        AdCoordinator.loadSettings(this);
        AdCoordinator.initAds(this);
        AdCoordinator.syncConfig(this, false);
        this.settings = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        this.settingsEditor = settings.edit();
        emptyString = "";
        this.fallbackNumber = this.settings.getString("tara", "");
        viewCount = 0;
        this.tertiaryPlacement = this.settings.getString("zakariya", emptyString);
        this.secondaryPlacement = this.settings.getString("hist", emptyString);
        this.primaryPlacement = this.settings.getString("spin", emptyString);
        this.defaultMarker = this.settings.getString("backup", emptyString);
        this.resourceType = this.settings.getString("frost", emptyString);
        this.appname = this.settings.getString("yogurt", emptyString);
        // Spaces are removed so the file names built in onClick contain none; "Xmas HD" becomes
        // "XmasHD".
        this.fileNamePrefix = appname.replace(" ", "");
        this.adShownMarker = this.settings.getString("manuel", emptyString);
        // Integer.parseInt throws on a non-numeric string, which would end onCreate before the
        // layout is set.
        this.jpegQuality = Integer.parseInt(this.settings.getString("dogs", this.fallbackNumber));
        this.startMarker = this.settings.getString("forces", emptyString);
        this.settingsEditor = settings.edit();
        this.settingsEditor.putString("paintball", this.startMarker);
        // "stack" counts onCreate calls across launches, since the value persists in preferences.
        this.settingsEditor.putLong("stack", this.settings.getLong("stack", 0) + 1);
        this.settingsEditor.apply();

        this.settings = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);

        // 24 is only the initial capacity; both lists grow with the number of resolved names.
        this.thumbnailIds = new ArrayList<>(24);

        String pkgName = getApplication().getPackageName();
        this.imageIds = new ArrayList<>(24);
        Resources myResources = getResources();


        // The layout must be set before any findViewById call, and loadImageIds must fill the
        // lists before the adapter is attached, because getCount reads thumbnailIds.size.
        setContentView(R.layout.getty);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRes = new AdRequest.Builder().build();
        adView.loadAd(adRes);
        loadImageIds(myResources, pkgName, R.array.pension, R.array.shapes);
        this.gallery = findViewById(R.id.resting);
        this.gallery.setAdapter(new ImageAdapter(this));
        this.gallery.setOnItemSelectedListener(this);
        // Selection callbacks are withheld during a fling, so a decode starts only where the
        // gallery comes to rest.
        this.gallery.setCallbackDuringFling(false);
        findViewById(R.id.brijmohan).setOnClickListener(this);
        findViewById(R.id.supporter).setOnClickListener(this);
        findViewById(R.id.footage).setOnClickListener(this);
        this.preview = findViewById(R.id.cobb);

    }

    /**
     * Serves thumbnailIds to the gallery, reusing ImageViews, and counts getView calls to decide
     * when to show interstitials.
     */
    private class ImageAdapter extends BaseAdapter {
        gabriel owner;
        private LayoutInflater inflater;

        ImageAdapter(gabriel context) {
            this.owner = context;
            this.inflater = context.getLayoutInflater();
        }

        public int getCount() {
            return this.owner.thumbnailIds.size();
        }

        /**
         * Items are identified only by their position; the adapter holds no other per-item data.
         */
        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * viewCount counts getView calls and is reset on each resume. showInterstitial is first
         * called on the 33rd call and then on every 26th call after each reset.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            gabriel.this.viewCount++;
            if ((galleryAdRequests == 0 && owner.viewCount > 32) || (galleryAdRequests != 0 && owner.viewCount > 25)) {
                SharedPreferences prefs = gabriel.this.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                String jsondata = prefs.getString("militia", "");
                Gson gson = new Gson();

                AdConfig config = gson.fromJson(jsondata, AdConfig.class);
                AdCoordinator.showInterstitial(gabriel.this.activity, gabriel.this.primaryPlacement, config.foreign11, gabriel.this.secondaryPlacement, config.foreign12, gabriel.this.tertiaryPlacement, config.foreign13);
                owner.viewCount = 0;
                galleryAdRequests = galleryAdRequests + 1;
            }
            ImageView imageView;
            int resource = this.owner.thumbnailIds.get(position);
            // A convertView handed back by the gallery is reused, which avoids inflating a new
            // view for every item.
            if (convertView == null) {
                imageView = (ImageView) this.inflater.inflate(R.layout.mandan, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }
            imageView.setImageResource(resource);
            Drawable d = imageView.getDrawable();
            // getDrawable is null when setImageResource could not load the id; dithering is then
            // skipped and an error is logged.
            if (d != null) {
                d.setDither(true);
            } else {
                Log.e("wait", String.format("garmin", resource, position));
            }
            return imageView;
        }
    }

    /**
     * Decodes one full-size image for the preview off the main thread; the Integer parameter is
     * the gallery position.
     */
    class DecodeTask extends AsyncTask<Integer, Void, Bitmap> {


        gabriel owner;
        BitmapFactory.Options options;

        DecodeTask(gabriel activity) {
            this.owner = activity;
            this.options = new BitmapFactory.Options();
            // The decode keeps full ARGB_8888 colour without dithering; dithering and filtering
            // are turned on later on the preview drawable.
            this.options.inDither = false;
            this.options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        void cancelDecode() {
            // requestCancelDecode stops a decode already under way in BitmapFactory, and
            // cancel(true) also interrupts the worker and marks the task cancelled.
            this.options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // A task cancelled before it began returns at once, without decoding.
            if (isCancelled()) {
                return null;
            }

            try {
                // An OutOfMemoryError on a large image is caught and the task yields null, which
                // onPostExecute ignores.
                return BitmapFactory.decodeResource(this.owner.getResources(), this.owner.imageIds.get(params[0]), this.options);
            } catch (OutOfMemoryError e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            // A null result leaves the current preview unchanged.
            if (result == null) {
                return;
            }
            // Either flag means a newer selection replaced this task, so its bitmap is freed
            // rather than shown.
            if (isCancelled() || this.options.mCancel) {
                result.recycle();
                return;
            }

            // previewBitmap holds the bitmap the preview shows, so it is recycled as it is
            // replaced.
            if (this.owner.previewBitmap != null) {
                this.owner.previewBitmap.recycle();
            }
            this.owner.preview.setImageBitmap(result);
            this.owner.previewBitmap = result;
            ImageView mImageView = owner.preview;
            Drawable d = mImageView.getDrawable();
            // Filtering and dithering smooth the full-size bitmap as the ImageView scales it down.
            d.setFilterBitmap(true);
            d.setDither(true);
            mImageView.postInvalidate();

            // Clearing decodeTask marks that no decode is pending.
            this.owner.decodeTask = null;
        }


    }


}
