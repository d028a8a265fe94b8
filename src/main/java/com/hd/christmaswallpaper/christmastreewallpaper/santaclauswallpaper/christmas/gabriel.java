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

/**
 * Shows a Gallery of raw image resources with buttons to set the wallpaper, share an image or save
 * it to Downloads.
 */
public class gabriel extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    String wifi;
    String pedal;
    String punch;
    String appname;
    long adrian;
    String nuisance;
    String salad;
    long unnat;
    SharedPreferences bees;
    int hussein;
    String legion;
    boolean kaashinaath;
    String sur;
    AppCompatActivity aruni;
    String sons;
    String longhorn;
    Activity active_activity;
    private ArrayList<Integer> ourselves;
    private ArrayList<Integer> cages;
    private Gallery howell;
    private ImageView quilting;
    private Bitmap tagging;
    SharedPreferences.Editor stories;
    private employer bass;
    String slower;
    int vacation;
    /**
     * Cancelling with interrupt means onPostExecute is not run for this task, so it never touches
     * views after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.bass != null && this.bass.getStatus() != AsyncTask.Status.FINISHED) {
            this.bass.cancel(true);
            this.bass = null;
        }
    }

    /**
     * Aborts any decode still running so only the latest selection reaches the preview.
     */
    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        if (this.bass != null && this.bass.getStatus() != AsyncTask.Status.FINISHED) {
            this.bass.laurie();
        }
        if (!kaashinaath) {
            this.bass = (employer) new employer(this).execute(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * Writes a JPEG into Downloads, or a subfolder of it when folderName is not blank. An existing
     * file of the same name is replaced. Quality is vacation on the 0 to 100 scale of
     * Bitmap.compress. A failure is printed and returns false.
     */
    private boolean kinshuk(Bitmap croppedBitmap, String fileName, String folderName) {
        String exStoragePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String storagePath;
        if (folderName != null && !folderName.equals("") && !folderName.trim().equals("")) {
            storagePath = exStoragePath + "/" + folderName;
        } else {
            storagePath = exStoragePath;
        }
        File f = new File(storagePath);

        try {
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
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, vacation, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Resolves resource names to ids of type slower. Names that do not resolve are skipped, so
     * cages and ourselves line up by position only when every name in both arrays resolves.
     */
    private void blender(Resources r, String pkgName, int idNameArray, int idImageArray) {
        String[] idNames = r.getStringArray(idNameArray);
        for (String idName : idNames) {
            int id = r.getIdentifier(idName, slower, pkgName);
            if (id != 0) {
                cages.add(id);
            }
        }
        for (String idName : r.getStringArray(idImageArray)) {
            int id = r.getIdentifier(idName, slower, pkgName);
            if (id != 0) {
                ourselves.add(id);
            }
        }
    }


    /**
     * adrian counts resumes since onCreate. The first resume is skipped, and preloadInterstitial
     * runs from the second onward.
     */
    protected void onResume() {
        super.onResume();
        hussein = 0;
        adrian = adrian + 1;
        if (adrian > 1) {
            SharedPreferences prefs = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
            String apikey = prefs.getString("paintball", "");
            String jsondata = prefs.getString("militia", "");
            // Expects "militia" to hold JSON for AdConfig. Gson returns null for an empty
            // string, which leaves deter null.
            AdConfig deter = new Gson().fromJson(jsondata, AdConfig.class);
            AdCoordinator.preloadInterstitial(aruni, sons, deter.foreign11, nuisance, deter.foreign12, sur, deter.foreign13, false);
        }
    }

    /**
     * setBitmap with flags needs API 24, which is why onClick opens this dialog only from SDK 24.
     */
    private void whereas(String type) {
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
        int selectedItem = this.howell.getSelectedItemPosition();
        InputStream ins = getResources().openRawResource(this.cages.get(selectedItem));
        Bitmap bmp = BitmapFactory.decodeStream(ins);
        try {
            ins.close();
            switch (type) {
                case "home_and_lock":
                    myWallpaperManager.setBitmap(bmp, null, false, WallpaperManager.FLAG_SYSTEM);
                    myWallpaperManager.setBitmap(bmp, null, false, WallpaperManager.FLAG_LOCK);
                    // Each wallpaper set increments "blacks" and "workaround" and copies
                    // "eileen" into "folded".
                    stories = this.bees.edit();
                    stories.putLong("blacks", this.bees.getLong("blacks", 0) + 1);
                    stories.putString("folded", this.bees.getString("eileen", this.longhorn));
                    stories.putLong("workaround", this.bees.getLong("workaround", 0) + 1);
                    stories.apply();

                    bees = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                    startActivity(new Intent(this, videsh.class));
                    break;
                case "home":
                    myWallpaperManager.setBitmap(bmp, null, false, WallpaperManager.FLAG_SYSTEM);
                    stories = bees.edit();
                    stories.putLong("blacks", bees.getLong("blacks", 0) + 1);
                    stories.putLong("workaround", bees.getLong("workaround", 0) + 1);
                    stories.putString("folded", bees.getString("eileen", longhorn));
                    stories.apply();

                    bees = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                    startActivity(new Intent(this, videsh.class));
                    break;
                case "lock":
                    myWallpaperManager.setBitmap(bmp, null, false, WallpaperManager.FLAG_LOCK);
                    stories = bees.edit();
                    stories.putLong("blacks", bees.getLong("blacks", 0) + 1);
                    stories.putLong("workaround", bees.getLong("workaround", 0) + 1);
                    stories.putString("folded", bees.getString("eileen", longhorn));
                    stories.apply();

                    bees = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                    startActivity(new Intent(this, videsh.class));
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }


    }

    private void openoffice() {
        Dialog dialog = new Dialog(this);
        // The no-title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.satire);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        Button button = dialog.findViewById(R.id.home_and_lock_screen);
        Button button2 = dialog.findViewById(R.id.home_screen);
        Button button3 = dialog.findViewById(R.id.lock_screen);
        ImageView imageView = dialog.findViewById(R.id.close);
        button.setOnClickListener(v -> {
            gabriel.this.whereas("home_and_lock");
            dialog.dismiss();
        });
        button3.setOnClickListener(v -> {
            gabriel.this.whereas("lock");
            dialog.dismiss();
        });
        imageView.setOnClickListener(v -> dialog.dismiss());
        button2.setOnClickListener(v -> {
            gabriel.this.whereas("home");
            dialog.dismiss();
        });
    }

    /**
     * Inserts a MediaStore image row, writes the JPEG into it and offers it to a share chooser.
     * A failed write is printed and opens no chooser.
     */
    private void tuition(Bitmap icon) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        OutputStream outstream;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = gabriel.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            outstream = gabriel.this.getContentResolver().openOutputStream(uri);
            icon.compress(Bitmap.CompressFormat.JPEG, vacation, outstream);
            outstream.close();
        } catch (Exception e) {
            System.err.println(e.toString());
            return;
        }
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.brijmohan) {
            // Below SDK 24, setWallpaper takes the raw stream and offers no home or lock choice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                openoffice();
            } else {
                int selectedItem = this.howell.getSelectedItemPosition();
                try {
                    InputStream raw = getResources().openRawResource(this.cages.get(selectedItem));
                    setWallpaper(raw);
                    raw.close();
                    setResult(RESULT_OK);
                } catch (IOException e) {
                    Log.e("mckenzie", e.getMessage());
                    return;
                }
                stories = bees.edit();
                stories.putLong("blacks", bees.getLong("blacks", 0) + 1);
                stories.putString("folded", bees.getString("eileen", longhorn));
                stories.putLong("workaround", bees.getLong("workaround", 0) + 1);
                stories.apply();

                bees = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                startActivity(new Intent(this, videsh.class));

            }
        } else if (i == R.id.supporter) {
            // The bitmap is decoded before the permission check. It is shared only if both storage
            // permissions are granted, and a denial does nothing.
            int selectedItem = this.howell.getSelectedItemPosition();
            int imageId = this.cages.get(selectedItem);
            InputStream ins = aruni.getResources().openRawResource(imageId);
            Bitmap icon = BitmapFactory.decodeStream(ins);
            try {
                ins.close();
            } catch (IOException e) {
                Log.e("mckenzie", e.getMessage());
            }

            Dexter.withContext(aruni).withPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                        tuition(icon);
                    }
                }

                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    permissionToken.continuePermissionRequest();
                }
            }).check();
        } else if (i == R.id.footage) {
            int selectedItem = this.howell.getSelectedItemPosition();
            String eng = bees.getString("subtitle", longhorn);
            int a = cages.get(selectedItem);
            String kannada = bees.getString("spoiler", longhorn);
            InputStream ins = aruni.getResources().openRawResource(a);
            Bitmap icon = BitmapFactory.decodeStream(ins);
            try {
                ins.close();
            } catch (IOException e) {
                Log.e("mckenzie", e.getMessage());
            }
            // pension is indexed by gallery position, which matches only while every name resolved
            // in blender.
            String[] air = getResources().getStringArray(R.array.pension);
            // For example, appname "Xmas Walls", spoiler "_", pension name "tree1" and subtitle
            // ".jpg" give "XmasWalls_tree1.jpg".
            String gl = salad + kannada + air[selectedItem] + eng;
            Dexter.withContext(aruni)
                    .withPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                if (!kinshuk(icon, gl, "")) return;
                                SharedPreferences.Editor editor = aruni.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE).edit();
                                // "folded" gets the "deed" value with the saved file name
                                // appended.
                                editor.putString("folded", bees.getString("deed", longhorn) + gl);
                                editor.apply();
                                aruni.startActivity(new Intent(aruni, videsh.class));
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
     * Preferences are read before setContentView because blender needs slower and the save and
     * share paths need vacation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unnat = 0;
        adrian = 0;
        this.aruni = this;
        AdCoordinator.loadSettings(this);
        AdCoordinator.initAds(this);
        AdCoordinator.syncConfig(this, false);
        this.bees = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
        this.stories = bees.edit();
        longhorn = "";
        this.pedal = this.bees.getString("tara", "");
        hussein = 0;
        this.sur = this.bees.getString("zakariya", longhorn);
        this.nuisance = this.bees.getString("hist", longhorn);
        this.sons = this.bees.getString("spin", longhorn);
        this.wifi = this.bees.getString("backup", longhorn);
        this.slower = this.bees.getString("frost", longhorn);
        this.appname = this.bees.getString("yogurt", longhorn);
        this.salad = appname.replace(" ", "");
        this.punch = this.bees.getString("manuel", longhorn);
        // Either "dogs" or, failing that, "tara" must hold an integer string. Otherwise parseInt
        // throws and onCreate fails.
        this.vacation = Integer.parseInt(this.bees.getString("dogs", this.pedal));
        this.legion = this.bees.getString("forces", longhorn);
        this.stories = bees.edit();
        this.stories.putString("paintball", this.legion);
        // "stack" counts how many times this activity has been created.
        this.stories.putLong("stack", this.bees.getLong("stack", 0) + 1);
        this.stories.apply();

        this.bees = getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);

        // 24 is only the starting capacity, and the lists grow past it.
        this.ourselves = new ArrayList<>(24);

        String pkgName = getApplication().getPackageName();
        this.cages = new ArrayList<>(24);
        Resources myResources = getResources();


        setContentView(R.layout.getty);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRes = new AdRequest.Builder().build();
        adView.loadAd(adRes);
        // Fills both id lists before the adapter is attached, so getCount sees them.
        blender(myResources, pkgName, R.array.pension, R.array.shapes);
        this.howell = findViewById(R.id.resting);
        this.howell.setAdapter(new ImageAdapter(this));
        this.howell.setOnItemSelectedListener(this);
        // Selection callbacks fire only when a fling settles, not for each item passed.
        this.howell.setCallbackDuringFling(false);
        findViewById(R.id.brijmohan).setOnClickListener(this);
        findViewById(R.id.supporter).setOnClickListener(this);
        findViewById(R.id.footage).setOnClickListener(this);
        this.quilting = findViewById(R.id.cobb);

    }

    /**
     * Item and id are both the position, and views are recycled through convertView.
     */
    private class ImageAdapter extends BaseAdapter {
        gabriel rings;
        private LayoutInflater justify;

        ImageAdapter(gabriel context) {
            this.rings = context;
            this.justify = context.getLayoutInflater();
        }

        public int getCount() {
            return this.rings.ourselves.size();
        }

        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * hussein counts getView calls and is reset on each resume. showInterstitial is first
         * called on the 33rd call and then on every 26th call after each reset.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            gabriel.this.hussein++;
            if ((unnat == 0 && rings.hussein > 32) || (unnat != 0 && rings.hussein > 25)) {
                SharedPreferences bear = gabriel.this.getSharedPreferences("tahomasuzanne", Context.MODE_PRIVATE);
                String jsondata = bear.getString("militia", "");
                Gson teddy = new Gson();

                AdConfig deter = teddy.fromJson(jsondata, AdConfig.class);
                AdCoordinator.showInterstitial(gabriel.this.aruni, gabriel.this.sons, deter.foreign11, gabriel.this.nuisance, deter.foreign12, gabriel.this.sur, deter.foreign13);
                rings.hussein = 0;
                unnat = unnat + 1;
            }
            ImageView imageView;
            int resource = this.rings.ourselves.get(position);
            if (convertView == null) {
                imageView = (ImageView) this.justify.inflate(R.layout.mandan, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }
            imageView.setImageResource(resource);
            Drawable d = imageView.getDrawable();
            if (d != null) {
                d.setDither(true);
            } else {
                Log.e("wait", String.format("garmin", resource, position));
            }
            return imageView;
        }
    }

    /**
     * Decodes the full image for a gallery position off the UI thread as ARGB_8888 without
     * dithering.
     */
    class employer extends AsyncTask<Integer, Void, Bitmap> {


        gabriel rings;
        BitmapFactory.Options fontstyle;

        employer(gabriel activity) {
            this.rings = activity;
            this.fontstyle = new BitmapFactory.Options();
            this.fontstyle.inDither = false;
            this.fontstyle.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode asks a decode already running in BitmapFactory to stop, and cancel
         * stops the task itself.
         */
        void laurie() {
            this.fontstyle.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) {
                return null;
            }

            try {
                return BitmapFactory.decodeResource(this.rings.getResources(), this.rings.cages.get(params[0]), this.fontstyle);
            } catch (OutOfMemoryError e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            if (result == null) {
                return;
            }
            // mCancel is set by requestCancelDecode. A result from an aborted decode is recycled
            // and never shown.
            if (isCancelled() || this.fontstyle.mCancel) {
                result.recycle();
                return;
            }

            // tagging holds the bitmap the preview shows, so it is recycled as it is replaced.
            if (this.rings.tagging != null) {
                this.rings.tagging.recycle();
            }
            this.rings.quilting.setImageBitmap(result);
            this.rings.tagging = result;
            ImageView mImageView = rings.quilting;
            Drawable d = mImageView.getDrawable();
            d.setFilterBitmap(true);
            d.setDither(true);
            mImageView.postInvalidate();

            // Clearing bass marks that no decode is pending.
            this.rings.bass = null;
        }


    }


}
