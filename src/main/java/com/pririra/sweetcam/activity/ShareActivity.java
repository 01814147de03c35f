/*
 * Shows an image passed in as the launching intent's data URI and lets the user save it, share it
 * through the system chooser, or share it directly to Facebook or Instagram. onCreate binds the
 * views, reads the save folder from preferences, loads the preview with Picasso and calls
 * loadShareTargets, which fills two parallel lists of installed apps and wires the two quick-share
 * slots. Each save or share action decodes the full bitmap again from imageUri and writes it as a
 * JPEG under the external storage root plus savePath. It shows a loading dialog that is dismissed
 * a second after the write. Saving also triggers a media scan and posts a notification, while
 * sharing reuses one temporary file name.
 */
package com.pririra.sweetcam.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pririra.sweetcam.R;
import com.pririra.sweetcam.model.ShareTarget;
import com.pririra.sweetcam.customviews.LoadingDialog;
import com.pririra.sweetcam.utility.Constants;
import com.pririra.sweetcam.utility.PreferenceHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareActivity extends AppCompatActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.share_activity_imageview)
    ImageView shareActivityImageview;
    @Bind(R.id.parent_layout)
    LinearLayout parentLayout;
    @Bind(R.id.share)
    LinearLayout share;
    @Bind(R.id.save)
    LinearLayout save;
    @Bind(R.id.one)
    LinearLayout one;
    @Bind(R.id.two)
    LinearLayout two;
    @Bind(R.id.share_image_one)
    ImageView shareImageOne;
    @Bind(R.id.share_text_one)
    TextView shareTextOne;
    @Bind(R.id.share_image_two)
    ImageView shareImageTwo;
    @Bind(R.id.share_text_two)
    TextView shareTextTwo;

    /**
     * Source image from the launching intent's data; every action reads from it, not from the
     * ImageView.
     */
    private Uri imageUri;
    /**
     * JPEG compression quality, from 0 to 100, applied to every written file.
     */
    private int quality;
    /**
     * Appended directly to the external storage root with no separator, so it must begin with its
     * own.
     */
    private String savePath;
    private LoadingDialog progressDialog;
    private FirebaseAnalytics analytics;
    /**
     * Parallel lists: entry i of shareTargetPackages is the package of entry i of shareTargets, so
     * an index found in one is used in the other.
     */
    List<ShareTarget> shareTargets = new ArrayList<>();
    List<String> shareTargetPackages = new ArrayList<>();
    private String TAG = ShareActivity.class.getSimpleName();
    /**
     * Only used to build the notification text, so it is empty until saveImage has run.
     */
    private String savedFileName = "";

    /**
     * The image travels as the intent's data, which onCreate reads back as imageUri.
     */
    public static void start(Context context, Uri uri) {
        Intent starter = new Intent(context, ShareActivity.class);
        starter.setData(uri);
        context.startActivity(starter);
    }

    /**
     * Posts a notification: tapping it opens imgFile in an image viewer, and its Share action
     * opens a chooser for the same file. photo is shown as the expanded picture.
     */
    private void showSaveNotification(Uri imgFile, Bitmap photo) {
        Log.d(TAG, "Sending notification with image");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(imgFile, "image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imgFile);
        PendingIntent sharePendingIntent = PendingIntent
                .getActivity(this, 0, Intent.createChooser(shareIntent, "Share Image via"), PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        String title = "Image saved at:";
        String subTitle = savePath + "/" + savedFileName;
        // The vibration pattern {1000, 1000} waits one second and then vibrates for one second.
        NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.mooch)
                .setContentTitle(title)
                .setContentText(subTitle)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .setBigContentTitle(title)
                        .bigPicture(photo)
                        .bigLargeIcon(icon)
                        .setSummaryText(subTitle)
                ).addAction(R.drawable.share, "Share", sharePendingIntent)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000})
                .setSound(defaultSoundUri)
                .setPriority(android.app.Notification.PRIORITY_DEFAULT)
                .setContentIntent(pIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new save replaces the previous save notification instead of
        // adding another.
        mNotificationManager.notify(0, mBuilder.build());
    }

    /**
     * Logs a Firebase "share" event; the callers pass Facebook, Instagram or Other as the channel.
     */
    private void trackShare(String socialChannel) {
        Bundle parameters = new Bundle();
        parameters.putString("social_channel", socialChannel);
        analytics.logEvent("share", parameters);
    }

    /**
     * Does nothing if the dialog is already hidden. Otherwise it dismisses the dialog one second
     * later on the calling thread's looper, so the loader stays briefly visible even when the
     * write is fast.
     */
    private void dismissProgressDelayed() {
        if (progressDialog.isShowing())
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 1000);
    }

    /**
     * index is a position in shareTargets, captured by the click listeners set in
     * loadShareTargets.
     */
    public void shareToTarget(final int index) {
        progressDialog.show();
        // If decoding fails the bitmap stays null; compress then throws inside the try below, and
        // the catch shows the failure message.
        Bitmap bitmap1 = null;
        try {
            bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String root1 = Environment.getExternalStorageDirectory().toString();
        File myDir1 = new File(root1 + savePath);
        myDir1.mkdirs();
        // This fixed name is shared with shareImage, so each share overwrites the previous
        // temporary file.
        String saveFilename1 = "tempImage.jpg";
        File file1 = new File(myDir1, saveFilename1);
        if (file1.exists())
            file1.delete();
        try (FileOutputStream out1 = new FileOutputStream(file1)) {
            bitmap1.compress(Bitmap.CompressFormat.JPEG, quality, out1);
            out1.flush();
            out1.close();

            // Dismissal is scheduled before the chooser starts, so the dialog closes a second
            // later whether or not the user picks an app.
            dismissProgressDelayed();

            Uri uri1 = Uri.fromFile(file1);
            Intent share1 = new Intent();
            // Limiting the intent to one package makes the chooser offer only that app's send
            // activities.
            share1.setPackage(shareTargets.get(index).getPackageName());
            share1.setAction(Intent.ACTION_SEND);
            share1.setType("image/jpeg");
            share1.putExtra(Intent.EXTRA_STREAM, uri1);
            startActivity(Intent.createChooser(share1, "Share Image via"));

        } catch (Exception e) {
            // Any failure, including the null-bitmap case, hides the dialog at once and reports
            // it.
            e.printStackTrace();
            progressDialog.dismiss();
            Snackbar.make(parentLayout, "Cannot share image!", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Queries every activity that accepts an image/jpeg ACTION_SEND and keeps those whose package
     * name contains one of the three words. It then fills slot one with Facebook and slot two with
     * Instagram when those exact packages are present.
     */
    public void loadShareTargets() {
        // Cleared first so that a repeated call neither appends duplicates nor lets the two lists
        // fall out of step.
        shareTargets.clear();
        shareTargetPackages.clear();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setType("image/jpeg");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);

            ShareTarget shareTarget = new ShareTarget();
            shareTarget.setLabel(ri.activityInfo.loadLabel(getPackageManager()).toString());
            shareTarget.setPackageName(ri.activityInfo.packageName);

            // Only the supported social apps are kept as share targets
            if (ri.activityInfo.packageName.contains("facebook")
                    || ri.activityInfo.packageName.contains("instagram")
                    || ri.activityInfo.packageName.contains("whatsapp") ) {
                shareTargets.add(shareTarget);
                shareTargetPackages.add(ri.activityInfo.packageName);
            }


        }
        Log.i(TAG, shareTargetPackages.toString());

        // A slot is wired only when its exact package is present; otherwise its label, icon and
        // click handling keep their layout defaults.
        if (shareTargetPackages.contains("com.facebook.katana")) {
            // indexOf returns the first matching entry, so an app with several send activities
            // shows the label of the first one.
            final int index = shareTargetPackages.indexOf("com.facebook.katana");
            shareTextOne.setText(shareTargets.get(index).getLabel());

            try {
                // The icon is looked up by package name, so it is the app's icon, not the
                // activity's.
                Drawable icon = getPackageManager().getApplicationIcon(shareTargets.get(index).getPackageName());
                shareImageOne.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package leaves only the default icon; the slot is still wired below.
                e.printStackTrace();
            }

            // index is final and captured, so the listener always shares to the position found at
            // load time.
            one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToTarget(index);
                    trackShare("Facebook");
                }
            });
        }


        if (shareTargetPackages.contains("com.instagram.android")) {
            final int index = shareTargetPackages.indexOf("com.instagram.android");
            shareTextTwo.setText(shareTargets.get(index).getLabel());

            try {
                Drawable icon = getPackageManager().getApplicationIcon(shareTargets.get(index).getPackageName());
                shareImageTwo.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToTarget(index);
                    trackShare("Instagram");
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Uses findViewById because ButterKnife.bind only runs afterwards and the toolbar field is
        // still unset here.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this);
        analytics = FirebaseAnalytics.getInstance(this);
        progressDialog = new LoadingDialog(this);

        // Falls back to Constants.saveDirectory when no "savepath" preference is stored.
        savePath = PreferenceHelper.loadString(this, "savepath", Constants.saveDirectory);
        quality = Constants.jpegQuality;

        imageUri = getIntent().getData();
        // NO_CACHE skips the memory cache lookup, so the preview is decoded from the URI rather
        // than served from memory.
        Picasso.with(this)
                .load(getIntent().getData())
                .noFade()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(shareActivityImageview, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // A failed preview only logs; the actions still work because they read
                        // imageUri directly.
                        Log.e(TAG, "error");
                    }
                });

        // Runs after imageUri is set because the query intent carries it as its stream extra.
        loadShareTargets();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like the back button, and the superclass result is still
        // returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes a new timestamped JPEG on each call, asks the media scanner to index it, then posts a
     * notification and shows a confirmation Snackbar.
     */
    @OnClick(R.id.save)
    public void saveImage() {
        progressDialog.show();
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + savePath);
        myDir.mkdirs();
        // The pattern gives 8 date digits, an underscore and 6 time digits, so names differ per
        // second. Two saves in the same second reuse one name, and the older file is deleted
        // first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = "Image-" + timeStamp + ".jpg";
        // Set before the write, so after a failure the field already holds the new name.
        savedFileName = fname;
        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();

        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
            Uri imgFile = Uri.fromFile(file);
            // From KitKat on, a broadcast asks the media scanner to index this single file; older
            // versions scan it through MediaScannerConnection with the JPEG mime type.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(imgFile);
                sendBroadcast(mediaScanIntent);
            } else {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
            }
            dismissProgressDelayed();
            // The decoded bitmap is reused as the expanded notification picture.
            showSaveNotification(imgFile, bitmap);
            // The Close action has an empty listener, so tapping it only dismisses the Snackbar.
            Snackbar.make(parentLayout, "Image saved successfully!", Snackbar.LENGTH_LONG).setAction("Close", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setActionTextColor(Color.parseColor("#0084ff")).show();
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Snackbar.make(parentLayout, "Cannot save image!", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Does the same write as shareToTarget but sets no package, so the chooser lists every app
     * that takes a JPEG. The event is logged before any work, even when the share then fails.
     */
    @OnClick(R.id.share)
    public void shareImage() {
        trackShare("Other");
        progressDialog.show();
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + savePath);
        myDir.mkdirs();
        // Uses the same temporary name as shareToTarget, so both share paths overwrite one file.
        String saveFilename = "tempImage.jpg";

        File file = new File(myDir, saveFilename);
        if (file.exists())
            file.delete();

        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();

            dismissProgressDelayed();

            Uri uri = Uri.fromFile(file);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share Image via"));

        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Snackbar.make(parentLayout, "Cannot share image!", Snackbar.LENGTH_LONG).show();
        }
    }
}
