/*
 * Reaches SettingsActivity the way a user does, through the dashboard's Settings item. It checks
 * what the screen shows, how its quality and folder choices reach later crops and saves, and where
 * each link leads. Dialogs are found through ShadowDialog or the fragment manager and confirmed
 * with their positive button, and started intents are read from the activity's queue.
 */
package com.pririra.sweetcam.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.pririra.sweetcam.Host;
import com.pririra.sweetcam.R;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * One controller per test, built but not yet set up. openFromDashboard sets it up, and the
     * quality test later pauses and resumes this same dashboard.
     */
    private final ActivityController<Dashboard> dashboard = Robolectric.buildActivity(Dashboard.class);

    @Before
    public void setUp() {
        Host.grantPermissions();
    }

    private SettingsActivity openFromDashboard() {
        DashboardTest.tapBar(dashboard.setup().get(), "Settings");
        Intent intent = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records startActivity, so the settings screen is built from the
        // recorded intent.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view, lets its debounce lapse and gives the intent it started. */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsQualityFolderAndVersionAndHomeGoesBack() {
        SettingsActivity settings = openFromDashboard();
        // These are the defaults before anything is chosen: a size of 2000, the folder shown
        // relative to the storage root, and the version line.
        assertEquals("2000", text(settings, R.id.tvQuality));
        assertEquals("/Pictures/SweetCam", text(settings, R.id.tvLocation));
        assertEquals("Version 1.0", text(settings, R.id.tvVersion));
        shadowOf(settings).clickMenuItem(android.R.id.home);
        // Home finishes the screen instead of starting another one.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void chosenQualityIsSavedShownAndUsedByTheNextCrop() {
        SettingsActivity settings = openFromDashboard();
        tap(settings, R.id.rlQuality);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.number_picker);
        // The picker opens on the saved value.
        assertEquals(2000, picker.getValue());
        picker.setValue(1500);
        // Only the positive button saves the choice, and the shown text updates at once.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("1500", text(settings, R.id.tvQuality));

        // The same dashboard is paused and resumed, as on coming back from settings, before it is
        // asked for a crop.
        dashboard.pause().resume();
        DashboardTest.tapBar(dashboard.get(), "Gallery");
        Intent pick = shadowOf(dashboard.get()).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(dashboard.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The crop limit now follows the saved 1500 instead of 2000.
        DashboardTest.assertCrop(shadowOf(dashboard.get()).getNextStartedActivityForResult(), picked, 1500);
    }

    @Test
    public void chosenFolderIsShownAndTheNextSaveLandsInIt() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Both folders must exist for the chooser to list them.
        new File(root, "Pictures/SweetCam").mkdirs();
        new File(root, "Pictures/Mine").mkdirs();
        SettingsActivity settings = openFromDashboard();
        tap(settings, R.id.rlLocation);
        // The chooser is looked up by the tag it was shown with.
        FolderChooserDialog chooser = (FolderChooserDialog) settings.getSupportFragmentManager()
                .findFragmentByTag("optional-identifier");
        MaterialDialog dialog = (MaterialDialog) chooser.getDialog();
        chooser.onSelection(dialog, null, 0, "...");   // up, to Pictures
        chooser.onSelection(dialog, null, 1, "Mine");  // after "..": Mine, SweetCam
        // The positive button confirms the folder now listed, Pictures/Mine; the selections before
        // it only navigated.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("/Pictures/Mine", text(settings, R.id.tvLocation));

        File photo = Host.picture("photo.jpg", Color.RED, 1);
        // ShareActivity is built straight from an intent naming a picture, without going through
        // the editor.
        Intent share = new Intent(settings, ShareActivity.class).setData(Uri.fromFile(photo));
        Activity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        tap(shareScreen, R.id.save);
        // The save lands in the chosen folder under a name starting with Image-. Reading list()[0]
        // relies on the folder being empty before.
        assertTrue(new File(root, "Pictures/Mine").list()[0].startsWith("Image-"));
    }

    @Test
    public void eachLinkStartsItsIntent() {
        SettingsActivity settings = openFromDashboard();
        Intent feedback = tap(settings, R.id.tvFeedback);
        // Feedback wraps a mailto SENDTO intent in a chooser, so the inner intent is checked
        // through EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        Intent invite = tap(settings, R.id.tvInvite);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        // The invite text ends with the app's store listing query.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.pririra.sweetcam"));

        // The ids are kept as strings only so that they fit in one String table beside their
        // expected addresses.
        String[][] pages = {
                {"" + R.id.tvRating, "https://play.google.com/store/apps/details?id=com.pririra.sweetcam"},
                {"" + R.id.tvMoreApps, "market://dev?id=0000000000000000000"},
                {"" + R.id.tvFacebook, "https://www.facebook.com/Example-Page-000000000000000/"},
                {"" + R.id.tvTwitter, "https://twitter.com/example_handle"},
                {"" + R.id.llWebsite, "https://play.google.com/store/apps/developer?id=Sample+Studio"},
                {"" + R.id.tvPrivacyPolicy, "https://play.google.com/store/apps/developer?id=Sample+Studio"},
        };
        for (String[] page : pages) {
            // Every link is expected to open its address with ACTION_VIEW.
            Intent view = tap(settings, Integer.parseInt(page[0]));
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(page[1], view.getDataString());
        }
    }

    @Test
    public void moreAppsFallsBackToTheWebAndFacebookOpensItsApp() {
        SettingsActivity settings = openFromDashboard();
        // With activity checking on, an intent that nothing resolves throws instead of being
        // recorded. The market link therefore has to fall back to the web address that the
        // registered browser resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")), browser);
        assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000",
                tap(settings, R.id.tvMoreApps).getDataString());

        // Checking is turned off, so the Facebook app's own link is recorded even though no
        // activity is registered for it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        // Once the Facebook package is installed, the link uses the app's own scheme, wrapping the
        // page address.
        shadowOf(settings.getPackageManager()).installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/Example-Page-000000000000000/",
                tap(settings, R.id.tvFacebook).getDataString());
    }
}
