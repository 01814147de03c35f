/*
 * Drives Dashboard under Robolectric through its grid of media-store pictures, the taps that lead
 * through a gallery pick or a camera capture to a UCrop request, the crop result's hand-off to
 * EditActivity, the bottom bar's response to scrolling and the session counter. Results from other
 * apps are fed back with receiveResult or a direct onActivityResult call. Every started activity
 * is read from ShadowActivity's queue, and each getNext call consumes what it returns. open,
 * tapBar and assertCrop are shared with SettingsActivityTest.
 */
package com.pririra.sweetcam.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.pririra.sweetcam.Host;
import com.pririra.sweetcam.R;
import com.pririra.sweetcam.utility.Moustachinator;
import com.pririra.sweetcam.utility.PreferenceHelper;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() {
        // Each test runs in a fresh Robolectric application, so the storage permissions are
        // granted again before any Dashboard is built.
        Host.grantPermissions();
    }

    static Dashboard open() {
        // setup runs the whole start-up through resume and the first layout, so the grid already
        // has view holders to find.
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    /** Taps the bottom bar's item of that name, or its centre button for null. */
    static void tapBar(Activity dashboard, String name) {
        ViewGroup bar = (ViewGroup) dashboard.findViewById(R.id.space);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            // Every matching child is clicked, not just the first one.
            if (name == null ? child instanceof ImageView
                    : child instanceof TextView && name.equals(((TextView) child).getText().toString())) {
                child.performClick();
            }
        }
    }

    static void assertCrop(ShadowActivity.IntentForResult crop, Uri input, int maxSize) {
        // Checks the whole crop request: UCrop's request code and activity, the source Uri, the
        // same size limit on both sides, and JPEG output at quality 90.
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(input, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(maxSize, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        assertEquals(maxSize, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
        assertEquals("JPEG", crop.intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME));
        assertEquals(90, crop.intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 0));
    }

    @Test
    public void launcherStartsTheAppWithAdsAndTheTitleFont() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pririra.sweetcam");
        assertEquals(Dashboard.class.getName(), launch.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof Moustachinator);
        // A non-null status is taken as the sign that the ads SDK was initialized during launch.
        assertNotNull(MobileAds.getInitializationStatus());
        TextView title = (TextView) open().findViewById(R.id.app_title);
        // Any typeface other than the default shows that the title font was applied.
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
    }

    @Test
    public void gridShowsEveryImageNewestFirstInTwoColumns() throws Exception {
        Host.installMediaStore();
        // Dates 1, 3 and 2 go in out of order, so the expected BLUE, GREEN, RED can come only from
        // a sort on date_added, newest first.
        Host.picture("old.jpg", Color.RED, 1);
        Host.picture("newest.jpg", Color.BLUE, 3);
        Host.picture("middle.jpg", Color.GREEN, 2);
        final RecyclerView grid = (RecyclerView) open().findViewById(R.id.dashboard_recycler_view);
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        int[] expected = {Color.BLUE, Color.GREEN, Color.RED};
        for (int i = 0; i < expected.length; i++) {
            final ImageView thumbnail = (ImageView) grid.findViewHolderForAdapterPosition(i).itemView;
            // Picasso decodes off the main thread and posts the bitmap back, so the test waits for
            // the drawable before reading its pixel.
            Host.idleUntil(() -> thumbnail.getDrawable() != null);
            assertTrue(Host.near(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(5, 5), expected[i]));
        }
    }

    @Test
    public void gridIsEmptyWhenTheQueryGivesNothing() {
        // No provider is installed here, so the grid must come up with no items rather than fail.
        RecyclerView grid = (RecyclerView) open().findViewById(R.id.dashboard_recycler_view);
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void tappingAPhotoCropsItAtTheSavedQuality() throws Exception {
        Host.installMediaStore();
        File photo = Host.picture("tapped.jpg", Color.RED, 1);
        Dashboard dashboard = open();
        RecyclerView grid = (RecyclerView) dashboard.findViewById(R.id.dashboard_recycler_view);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // 2000 is the crop size limit when no other quality has been saved.
        assertCrop(shadowOf(dashboard).getNextStartedActivityForResult(), Uri.fromFile(photo), 2000);
    }

    @Test
    public void galleryItemPicksAPhotoToCropAndAResultWithoutDataShowsTheToast() {
        Dashboard dashboard = open();
        tapBar(dashboard, "Gallery");
        ShadowActivity.IntentForResult pick = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Request code 1 marks the gallery pick, just as 2 marks the camera in the tests below.
        assertEquals(1, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Feeding the result to the pick's own intent routes it back with that request's code.
        shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertCrop(shadowOf(dashboard).getNextStartedActivityForResult(), picked, 2000);

        // The same request again, now without data, must end in the toast and start nothing.
        shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Cannot retrieve cropped image!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(dashboard).getNextStartedActivityForResult());
    }

    @Test
    public void centreButtonTakesAPhotoIntoANewFileAndCropsIt() {
        Host.installMediaStore();
        Dashboard dashboard = open();
        tapBar(dashboard, null);
        ShadowActivity.IntentForResult capture = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(2, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a file Uri, and the file is created before the camera is asked, so
        // it already exists.
        File file = new File(output.getPath());
        assertTrue(file.exists());
        assertEquals("Moustachinator", file.getParentFile().getName());

        // The camera returns no data, so the crop's input has to be the output Uri the dashboard
        // remembered.
        shadowOf(dashboard).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertCrop(shadowOf(dashboard).getNextStartedActivityForResult(), output, 2000);
    }

    @Test
    public void aPhotoTakenWhileTheDashboardWasRecreatedIsStillCropped() {
        Host.installMediaStore();
        ActivityController<Dashboard> first = Robolectric.buildActivity(Dashboard.class).setup();
        tapBar(first.get(), null);
        Uri output = shadowOf(first.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bundle saved = new Bundle();
        // The state is saved and the first activity destroyed, as when the system reclaims it
        // while the camera is in front.
        first.pause().saveInstanceState(saved).stop().destroy();

        // The new dashboard gets only the saved bundle, so the capture Uri can reach the crop only
        // through that bundle.
        Dashboard second = Robolectric.buildActivity(Dashboard.class).create(saved).start().get();
        // 2 is the capture request code checked in the previous test.
        second.onActivityResult(2, Activity.RESULT_OK, null);
        assertCrop(shadowOf(second).getNextStartedActivityForResult(), output, 2000);
    }

    @Test
    public void cropResultOpensTheEditorAndACropErrorShowsItsMessage() {
        Dashboard dashboard = open();
        Uri cropped = Uri.fromFile(new File(dashboard.getCacheDir(), "tempImage.jpeg"));
        // The crop result is delivered directly, and its output Uri is expected to pass unchanged
        // as EditActivity's data.
        dashboard.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        Intent edit = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(cropped, edit.getData());

        // The exception travels in UCrop's EXTRA_ERROR extra, and the toast shows its message.
        dashboard.onActivityResult(UCrop.REQUEST_CROP, UCrop.RESULT_ERROR,
                new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("Bad crop")));
        assertEquals("Bad crop", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void scrollingDownHidesTheBottomBarAndUpShowsIt() throws Exception {
        Host.installMediaStore();
        // Twelve pictures give the grid more content than fits on the screen, so it can scroll.
        for (int i = 0; i < 12; i++) {
            Host.picture("scroll" + i + ".jpg", Color.GRAY, i);
        }
        Dashboard dashboard = open();
        final RecyclerView grid = (RecyclerView) dashboard.findViewById(R.id.dashboard_recycler_view);
        View bar = dashboard.findViewById(R.id.space);
        // Items get their height only as thumbnails arrive, so the test waits until the content is
        // more than twice the grid's height, which lets a 100 pixel scroll really move the grid.
        Host.idleUntil(() -> grid.computeVerticalScrollRange() > 2 * grid.getHeight());

        grid.scrollBy(0, 100);
        // A second of looper time lets the bar's animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolling down slides the bar down by its own height, out of sight.
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5);

        // Any upward scroll, here only half as far, brings the bar back to 0.
        grid.scrollBy(0, -50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, bar.getTranslationY(), 0.5);
    }

    @Test
    public void eachOpeningCountsOneSession() {
        open();
        open();
        // Preferences start empty in each test, so two openings must give exactly 2.
        assertEquals(2, PreferenceHelper.loadInt(RuntimeEnvironment.getApplication(), "session", 0));
    }
}
