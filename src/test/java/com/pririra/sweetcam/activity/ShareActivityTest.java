/*
 * Drives ShareActivity under Robolectric with a picture file passed as the intent data, then
 * checks what its save, share, two share-slot buttons and home item do: files written to the
 * SweetCam pictures folder, broadcasts, a notification, snackbar texts and started chooser
 * intents. Each test builds a fresh activity through open(), which writes a red picture with Host
 * and brings the activity up to its resumed state. tap() clicks a view and then runs the main
 * looper, so work posted by the click handler is done before the test asserts. setUp calls Host's
 * permission and media-store helpers before every test.
 */
package com.pririra.sweetcam.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririra.sweetcam.Host;
import com.pririra.sweetcam.R;
import com.pririra.sweetcam.customviews.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Folder where the tests look for both the saved JPEG and the temporary share image.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/SweetCam");

    @Before
    public void setUp() {
        Host.grantPermissions();
        Host.installMediaStore();
    }

    private static ShareActivity open() throws Exception {
        File photo = Host.picture("edited.jpg", Color.RED, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).setData(Uri.fromFile(photo));
        // setup() takes the activity through create, start and resume, so its views exist when
        // open returns.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static void tap(ShareActivity share, int id) {
        share.findViewById(id).performClick();
        // idle runs only tasks already due, so delayed work, such as the dismissal of the dialog
        // in the save test, still waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveWritesTheJpegIntoTheSaveFolderAndTellsOfIt() throws Exception {
        final ShareActivity share = open();
        // Saving only makes sense once the picture has loaded, so this waits until the image view
        // has a drawable.
        Host.idleUntil(() -> ((ImageView) share.findViewById(R.id.share_activity_imageview)).getDrawable() != null);
        tap(share, R.id.save);
        // The loading dialog must still be showing here; it closes only after the clock is
        // advanced further down.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The test takes the first file, so it expects the save to be the only file in the folder.
        // listFiles gives null if the folder was never made, and the test then fails with an
        // exception.
        File saved = folder.listFiles()[0];
        assertTrue(saved.getName().matches("Image-\\d{8}_\\d{6}\\.jpg"));
        // JPEG encoding is lossy, so the pixel is compared with Host.near instead of being tested
        // for exact equality with Color.RED.
        assertTrue(Host.near(BitmapFactory.decodeFile(saved.getPath()).getPixel(10, 10), Color.RED));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        Notification notification = shadowOf((NotificationManager) share.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals("Share", notification.actions[0].title);
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        ArrayList<View> snackbar = new ArrayList<>();
        share.getWindow().getDecorView().findViewsWithText(snackbar, "Image saved successfully!", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, snackbar.size());

        // Advancing the looper clock by one second lets the delayed dismissal run, after which the
        // dialog must be closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareWritesTheTempImageAndOpensTheJpegChooser() throws Exception {
        ShareActivity share = open();
        tap(share, R.id.share);
        // getNextStartedActivity removes and returns the intent of the next activity that was
        // started.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(new File(folder, "tempImage.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(folder, "tempImage.jpg").exists());
        // With no package set, the chooser offers every app that accepts a JPEG.
        assertNull(send.getPackage());
    }

    @Test
    public void facebookSlotSharesToFacebookOnlyAndAMissingInstagramKeepsItsDefaults() throws Exception {
        // Registers an activity with a label and an ACTION_SEND image/jpeg filter, so
        // ShareActivity finds it when it fills slot one. No Instagram activity is registered.
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.Share");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(facebook).nonLocalizedLabel = "Facebook Feed";
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/jpeg");
        packages.addIntentFilterForActivity(facebook, send);

        ShareActivity share = open();
        assertEquals("Facebook Feed", ((TextView) share.findViewById(R.id.share_text_one)).getText().toString());
        tap(share, R.id.one);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals("com.facebook.katana", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        // With no matching app, slot two keeps its default label, and tapping it starts nothing.
        assertEquals("Instagram", ((TextView) share.findViewById(R.id.share_text_two)).getText().toString());
        tap(share, R.id.two);
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void aPictureThatCannotBeReadClosesTheDialogAndSaysSo() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edited.jpg");
        // Closing the stream at once leaves a zero-byte file, which cannot be decoded as an image.
        new FileOutputStream(broken).close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).setData(Uri.fromFile(broken));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        int[] buttons = {R.id.save, R.id.share};
        String[] messages = {"Cannot save image!", "Cannot share image!"};
        for (int i = 0; i < buttons.length; i++) {
            tap(share, buttons[i]);
            // getLatestDialog gives null if no dialog was ever shown, so this assertion also
            // requires that each tap opened a dialog and then closed it.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            ArrayList<View> snackbar = new ArrayList<>();
            share.getWindow().getDecorView().findViewsWithText(snackbar, messages[i], View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, snackbar.size());
        }
        // Neither failed tap may have started an activity.
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void homeGoesBack() throws Exception {
        ShareActivity share = open();
        // clickMenuItem passes the home item to the activity's options-item handling, which must
        // finish the activity.
        shadowOf(share).clickMenuItem(android.R.id.home);
        assertTrue(share.isFinishing());
    }
}
