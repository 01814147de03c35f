/*
 * Tests call grantPermissions, and installMediaStore where they need a gallery, before building an
 * activity, then call picture to put files on storage. The provider's static database links the
 * two: picture adds a row only once a provider has been created, so pictures made earlier exist as
 * files but no query finds them. idleUntil pairs real sleeping with idling the main looper,
 * because Robolectric's main looper runs only when told to.
 */
package com.pririra.sweetcam;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves out: the permissions a target-22 app holds from install,
 * a media store that answers queries from a table, pictures on the storage, and a main looper idled
 * until a background delivery (Picasso's) has arrived.
 */
public class Host {

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A JPEG of one colour in Pictures, listed in the media store when one is installed. */
    public static File picture(String name, int color, long dateAdded) throws IOException {
        // The public Pictures folder on Robolectric's emulated storage. mkdirs is needed because
        // the folder may not exist yet.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        // Every picture is 200 by 150, the size EditActivityTest checks its output against.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        // Quality 100 keeps the single colour close to its input, but the JPEG still shifts it
        // slightly, which is why tests compare with near.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // The static database is null until the provider's onCreate has run, which
        // installMediaStore brings about.
        if (MediaStoreProvider.images != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
            // Rows go straight into the table, because the provider's own insert does nothing and
            // returns null.
            MediaStoreProvider.images.insert("images", null, values);
        }
        return file;
    }

    /** Whether two colours differ by little in each channel, as after a JPEG round trip. */
    public static boolean near(int color, int expected) {
        // Each channel may be off by up to 39. For example, a red channel of 230 against 255
        // passes, and 200 does not.
        return Math.abs(Color.red(color) - Color.red(expected)) < 40
                && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    public static void installMediaStore() {
        // Creates and registers a new provider under the media store authority. Its onCreate then
        // starts a fresh, empty table.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    public static void idleUntil(Callable<Boolean> arrived) throws Exception {
        // Runs at most 500 rounds of 10 ms, about five seconds. It returns quietly when time runs
        // out, leaving the test's own assertion to report the failure.
        for (int i = 0; i < 500 && !arrived.call(); i++) {
            // The real sleep gives background threads time to work, and idling the main looper
            // then runs whatever they posted to it.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Android's MediaStore.Images.Media.getBitmap decodes the picture, where Robolectric's gives a blank one. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaStoreImages {

        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            InputStream in = resolver.openInputStream(uri);
            // Decoding the real bytes gives the picture's true size and colours, which the editor
            // and thumbnail tests read back.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        }
    }

    public static class MediaStoreProvider extends ContentProvider {

        static SQLiteDatabase images;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so its rows last only as long as this
            // instance.
            images = SQLiteDatabase.create(null);
            // The columns carry MediaStore's _id, _data and date_added names, the ones picture
            // fills.
            images.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The Uri is ignored: every query reads the one table, with the caller's projection,
            // selection, arguments and sort order passed through.
            return images.query("images", projection, selection, args, null, null, sortOrder);
        }

        /** MediaStore.scanFile, which Android calls for each file Uri a target-22 app hands on: the file's own Uri. */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            // The method name is not checked, so every call gets this same answer for the path it
            // passes.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
