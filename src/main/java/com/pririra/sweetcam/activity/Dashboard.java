/*
 * Shows the device's gallery images, newest first, in a staggered grid, and sends a chosen image
 * through a uCrop crop before opening EditActivity with the cropped file. An image can come from a
 * grid tap, a gallery pick (request 1) or a camera capture (request 2), and all three reach
 * startCrop. A camera capture writes into a file created by createImageFile and kept in tempFile.
 * That field is saved and restored with the instance state, so onActivityResult can still find the
 * capture after the activity is recreated. The bottom navigation bar slides away while the grid
 * scrolls down and returns on scroll up or on resume. Each onCreate also logs an app_open
 * analytics event that carries an incremented session count.
 */
package com.pririra.sweetcam.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pririra.sweetcam.R;
import com.pririra.sweetcam.adapter.PhotoAdapter;
import com.pririra.sweetcam.listener.RecyclerScrollListener;
import com.pririra.sweetcam.utility.Constants;
import com.pririra.sweetcam.utility.PreferenceHelper;
import com.luseen.spacenavigation.SpaceItem;
import com.luseen.spacenavigation.SpaceNavigationView;
import com.luseen.spacenavigation.SpaceOnClickListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class Dashboard extends AppCompatActivity implements PhotoAdapter.OnPhotoClickListener {

    private PhotoAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    private Uri cropDestination;
    /**
     * Largest width and height of a crop result, read from the "quality" preference.
     */
    private int quality;
    private String tempImageName = "tempImage.jpeg";
    private File tempFile;
    private FirebaseAnalytics analytics;
    /**
     * File paths taken from the DATA column by loadGalleryImages; the adapter receives this same
     * list.
     */
    private ArrayList<String> photos;
    private String TAG = Dashboard.class.getSimpleName();

    @Bind(R.id.dashboard_recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.app_title)
    TextView appTitle;
    @Bind(R.id.id_appbar)
    AppBarLayout appBarLayout;

    SpaceNavigationView navigationView;

    @Override
    public void onPhotoClick(int position, Uri path) {
        // A grid tap goes straight to cropping the tapped photo's uri.
        startCrop(path);
    }

    public void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 is matched in onActivityResult as a gallery pick.
        startActivityForResult(intent, 1);
    }

    public void openCamera() {
        try {
            // createImageFile also stores the new file in tempFile. EXTRA_OUTPUT tells the camera
            // to write there, so the request 2 result is read from tempFile and not from the
            // result intent. On IOException the camera is not launched and only a stack trace is
            // printed.
            File file = createImageFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(file));
            startActivityForResult(intent, 2);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every crop writes to cropDestination, one fixed file in the cache directory, so each crop
     * replaces the previous one. quality, loaded in onCreate and again in onResume, is passed as
     * both values of the first call.
     */
    private void startCrop(@NonNull Uri uri) {
        // For example, a stored quality of 1024 keeps the cropped image within 1024 by 1024.
        UCrop uCrop = UCrop.of(uri, cropDestination)
                .withMaxResultSize(quality, quality);
        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // File compression uses the fixed Constants.jpegQuality, separate from the size cap taken
        // from quality.
        options.setCompressionQuality(Constants.jpegQuality);
        options.setFreeStyleCropEnabled(true);

        options.setToolbarColor(ContextCompat.getColor(this, R.color.color_two));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.color_two_dark));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.color_two));

        // Gives one gesture setting to each of uCrop's three tabs.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        // uCrop returns with UCrop.REQUEST_CROP, which onActivityResult passes to
        // handleCropResult.
        uCrop.withOptions(options).start(this);
    }

    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // The uri points at the cache file named by cropDestination.
            EditActivity.start(this, resultUri);
        } else {
            Toast.makeText(this, "Cannot retrieve cropped image!", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Unexpected error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request codes 1 and 2 are this activity's gallery and camera requests. UCrop.REQUEST_CROP is
     * handled as the crop result and UCrop.RESULT_ERROR as the crop error. A cancelled request does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes are checked only for RESULT_OK. A crop error arrives under its own result
        // code and is checked separately below.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // A gallery result without an intent ends with no message to the user.
                if (intent != null) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        startCrop(uri);
                    } else {
                        Toast.makeText(this, "Cannot retrieve cropped image!", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 2) {
                // The camera's result intent is not read; the capture sits in the file kept in
                // tempFile.
                Uri uri = Uri.fromFile(tempFile);
                if (uri != null) {
                    startCrop(uri);
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(intent);
            }
        }

        // crop error result code
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tempFile is restored first, so a camera result delivered after recreation can still be
        // cropped.
        if (savedInstanceState != null)
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        // Runs on every onCreate, recreation included, and each run adds one to the session count.
        sendAnalytics();

        // Read again in onResume, so a value changed in settings applies when the user returns.
        quality = PreferenceHelper.loadInt(this, "quality", Constants.defaultQuality);
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/Kavoon.otf");
        appTitle.setTypeface(myFont);

        cropDestination = Uri.fromFile(new File(getCacheDir(), tempImageName));

        recyclerView.setHasFixedSize(true);
        layoutManager = new StaggeredGridLayoutManager(Constants.gridSpanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        photos = new ArrayList<>();
        // Filled once per onCreate before the adapter is built, so images added later show only
        // after the activity is recreated.
        loadGalleryImages();
        adapter = new PhotoAdapter(this, photos);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onScrollDown() {
                hideBottomBar();
            }

            @Override
            public void onScrollUp() {
                showBottomBar();
            }
        });

        //bottom navigation
        navigationView = (SpaceNavigationView) findViewById(R.id.space);
        navigationView.initWithSaveInstanceState(savedInstanceState);

        navigationView.setCentreButtonIcon(R.drawable.camera);
        navigationView.addSpaceItem(new SpaceItem("Gallery", R.drawable.gallery));
        navigationView.addSpaceItem(new SpaceItem("Settings", R.drawable.settings));
        navigationView.setSpaceOnClickListener(new SpaceOnClickListener() {
            @Override
            public void onCentreButtonClick() {
                openCamera();
            }

            @Override
            public void onItemClick(int itemIndex, String itemName) {
                // Indexes follow the order the items were added: 0 is Gallery and 1 is Settings.
                if (itemIndex == 0) {
                    pickFromGallery();
                } else if (itemIndex == 1) {
                    openSettings();
                }
            }

            @Override
            public void onItemReselected(int itemIndex, String itemName) {
                // Reselecting an item acts like the first tap, so tapping Gallery twice opens the
                // picker again.
                if (itemIndex == 0) {
                    pickFromGallery();
                } else if (itemIndex == 1) {
                    openSettings();
                }
            }
        });

    }

    private void hideBottomBar() {
        // Moving the bar down by its own height puts it fully off screen, and it accelerates as it
        // leaves.
        navigationView.animate()
                .translationY(navigationView.getHeight())
                .setInterpolator(new AccelerateInterpolator(2))
                .start();
    }

    private void showBottomBar() {
        // Returns the bar to its laid-out position and slows it down as it arrives.
        navigationView.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // The settings menu item is consumed without action; every other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The camera may outlive this activity, so the file it writes into is kept for its result.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempFile", tempFile);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the bar back in case it was hidden by scrolling before the user left.
        showBottomBar();
        quality = PreferenceHelper.loadInt(this, "quality", Constants.defaultQuality);
    }

    /**
     * Queries all image columns ordered by DATE_ADDED descending and collects the DATA path of
     * each row. The list is cleared first so a repeated call does not duplicate entries. If any
     * exception occurs, the list keeps the paths added before the failure and the same list is
     * returned.
     */
    private ArrayList<String> loadGalleryImages() {
        photos.clear();
        try {
            final String[] columns = {"*"};
            final String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
            Cursor imagecursor = MediaStore.Images.Media.query(getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, orderBy);
            if (imagecursor != null) {
                // An empty result makes moveToFirst false and leaves the list empty.
                if (imagecursor.moveToFirst()) {
                    do {
                        String item = imagecursor.getString(imagecursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        photos.add(item);
                    } while (imagecursor.moveToNext());
                }
                imagecursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photos;
    }

    /**
     * Creates the file in a "Moustachinator" folder under the public Pictures directory and
     * creates the folder if it is missing. createTempFile builds the name from "file_" plus the
     * current milliseconds, a generated part and ".jpg". The file is also stored in tempFile for
     * the camera result.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = "file_" + System.currentTimeMillis();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File mediaStorageDir = new File(dir.getAbsolutePath()
                + "/Moustachinator");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }
        tempFile = File.createTempFile(
                timeStamp,  /* prefix */
                ".jpg",         /* suffix */
                mediaStorageDir      /* directory */
        );
        return tempFile;
    }

    /**
     * Sets the device_id and locale user properties and then logs app_open with the updated
     * session count.
     */
    private void sendAnalytics(){
        //access device locale
        Locale current = getResources().getConfiguration().locale;
        String locale = current.toString();

        //get device id
        ContentResolver cr = getContentResolver();
        String android_id = Settings.Secure.getString(cr,
                Settings.Secure.ANDROID_ID);

        analytics.setUserProperty("device_id", android_id);
        analytics.setUserProperty("locale", locale);

        Bundle bundle = new Bundle();
        bundle.putInt("session", incrementSessionCount());
        analytics.logEvent("app_open", bundle);
    }

    private int incrementSessionCount(){
        // A first run reads the default 0, saves 1 and returns 1.
        int count = PreferenceHelper.loadInt(this, "session", 0);
        count++;
        PreferenceHelper.saveInt(this, "session", count);
        return count;
    }
}
