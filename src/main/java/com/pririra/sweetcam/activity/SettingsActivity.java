/*
 * Settings screen where the user picks a save folder and a maximum photo quality, both kept
 * through PreferenceHelper under the keys "savepath" and "quality". The screen also has rows that
 * fire intents for feedback mail, sharing, store pages and social pages. onCreate sets the layout,
 * binds views, sets up the toolbar, then fills the location and quality text from the stored
 * values and shows the app version. Tapping the location row opens a folder chooser whose result
 * returns through onFolderSelection. Tapping the quality row opens a number-picker dialog that
 * saves on its positive button. The folder is stored relative to the external storage root, and
 * the root is added back in front of it when the chooser opens.
 */
package com.pririra.sweetcam.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.pririra.sweetcam.R;
import com.pririra.sweetcam.utility.Constants;
import com.pririra.sweetcam.utility.PreferenceHelper;
import com.shawnlin.numberpicker.NumberPicker;

import java.io.File;

/**
 * FolderChooserDialog.Builder(this) needs this callback. The chosen folder arrives in
 * onFolderSelection.
 */
public class SettingsActivity extends AppCompatActivity implements FolderChooserDialog.FolderCallback {


    /**
     * These fields are filled by ButterKnife.bind in onCreate; they are null before that call and
     * after an unbind.
     */
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.tvLocation)
    TextView tvLocation;
    @Bind(R.id.rlLocation)
    RelativeLayout rlLocation;
    @Bind(R.id.tvQuality)
    TextView tvQuality;
    @Bind(R.id.rlQuality)
    RelativeLayout rlQuality;
    @Bind(R.id.tvFeedback)
    TextView tvFeedback;
    @Bind(R.id.tvRating)
    TextView tvRating;
    @Bind(R.id.tvInvite)
    TextView tvInvite;
    @Bind(R.id.tvVersion)
    TextView tvVersion;
    @Bind(R.id.llWebsite)
    LinearLayout llWebsite;
    @Bind(R.id.tvMoreApps)
    TextView tvMoreApps;
    @Bind(R.id.tvFacebook)
    TextView tvFacebook;
    @Bind(R.id.tvTwitter)
    TextView tvTwitter;



    /**
     * Reads this package's own versionName and shows it as "Version <name>" in tvVersion, so it
     * needs bind to have run first.
     */
    private void showVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = pInfo.versionName;
        tvVersion.setText("Version "+versionName);
    }

    @Override
    public void onFolderSelection(FolderChooserDialog dialog, File folder) {
        // Strips the storage root from the chosen folder. With root /storage/emulated/0 and folder
        // /storage/emulated/0/DCIM/Sweet, path becomes /DCIM/Sweet. A folder outside the root
        // keeps its full path.
        String path = folder.getPath().replace(Environment.getExternalStorageDirectory().getPath(), "");
        tvLocation.setText(path);
        // The "savepath" key is also read in onCreate and saveLocation, so a rename must touch all
        // three. The stored value is relative to the storage root, as Constants.saveDirectory is.
        PreferenceHelper.saveString(this, "savepath", path);
    }

    @OnClick(R.id.tvFeedback)
    public void feedback() {
        // ACTION_SENDTO with a mailto Uri is offered only to apps that handle mailto. The chooser
        // wrapper makes the user pick an app on every send.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@mail.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Sweet Cam Feedback");
        startActivity(Intent.createChooser(intent, "Send e-mail via"));
    }

    @OnClick(R.id.tvInvite)
    public void invite() {
        String appPackageName = getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The store link is built from the running package name, so it follows whatever
        // application id the build uses.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "A Sweet Cam makes everything better.\n" +
                "Install Sweet Cam: https://play.google.com/store/apps/details?id="
                + appPackageName);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    @OnClick(R.id.tvMoreApps)
    public void moreApps() {
        // The market scheme needs a store app. When none handles it, ActivityNotFoundException
        // sends the user to the web page for the same developer id.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://dev?id=0000000000000000000")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Must follow setContentView, because the binder finds views in the content view just set.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the action bar's title text; the up arrow enabled next arrives as
        // android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The "quality" key and its Constants.defaultQuality default are also used in saveQuality.
        // Change them in both places together.
        int quality = PreferenceHelper.loadInt(this, "quality", Constants.defaultQuality);
        String savePath = PreferenceHelper.loadString(this, "savepath", Constants.saveDirectory);

        try {
            // Appending "" turns the int into text. setText(int) would instead treat the number as
            // a string resource id.
            tvQuality.setText(quality + "");
            tvLocation.setText(savePath + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after bind, since it writes to tvVersion.
        showVersion();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow behaves like the back button. Every item still falls through
            // to the superclass, whose result is returned.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @OnClick(R.id.tvFacebook)
    public void openFacebook(){
        String FACEBOOK_URL = "https://www.facebook.com/Example-Page-000000000000000/";
        String FACEBOOK_PAGE_ID = "example_handle";
        String facebookUrl;
        PackageManager packageManager = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the app is not installed, which
            // picks the plain web URL below. Otherwise the installed versionCode chooses between
            // the two deep-link forms: codes at or above 3002850 use facewebmodal, lower codes use
            // the page form.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                facebookUrl = "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                facebookUrl = "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            facebookUrl = FACEBOOK_URL; //normal web url
        }
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
        startActivity(facebookIntent);
    }

    @OnClick(R.id.tvTwitter)
    public void openTwitter(){
        Intent intent;

        try {
            //Check if the twitter app is installed on the phone.
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            // The lookup above only probes whether the app is installed, and its result is unused.
            // Both branches open the same web address; only the installed case adds
            // FLAG_ACTIVITY_NEW_TASK.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_handle"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            //If twitter app is not installed,open twitter in phone's browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_handle"));
        }
        startActivity(intent);
    }

    @OnClick(R.id.llWebsite)
    public void openWebsite(){
        Intent browse = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
        startActivity(browse);
    }

    @OnClick(R.id.tvPrivacyPolicy)
    public void privacyPolicy(){
        // setData on a bare ACTION_VIEW intent gives the same intent as passing the Uri to the
        // constructor, as openWebsite does.
        Intent browse = new Intent(Intent.ACTION_VIEW);
        String url = "https://play.google.com/store/apps/developer?id=Sample+Studio";
        browse.setData(Uri.parse(url));
        startActivity(browse);
    }

    @OnClick(R.id.tvRating)
    public void rating(){
        String appPackageName = getPackageName();
        // Opens this app's own store listing over https, keyed by the running package name.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
    }

    @OnClick(R.id.rlLocation)
    public void saveLocation() {
        // Rebuilds the absolute path from the stored relative one. Root /storage/emulated/0 plus
        // /DCIM/Sweet gives /storage/emulated/0/DCIM/Sweet, the reverse of the stripping in
        // onFolderSelection.
        String initialPath = Environment.getExternalStorageDirectory().toString()
                + PreferenceHelper.loadString(this, "savepath", Constants.saveDirectory);
        new FolderChooserDialog.Builder(this)
                .chooseButton(R.string.md_choose_label)  // changes label of the choose button
                .initialPath(initialPath)  // changes initial path
                .tag("optional-identifier")
                .show();
    }

    @OnClick(R.id.rlQuality)
    public void saveQuality() {
        // show() returns the displayed dialog, so the chain ends by finding the picker in its
        // custom layout. The picker is then set to the stored quality, or to
        // Constants.defaultQuality if none was saved.
        NumberPicker np = (NumberPicker) new MaterialDialog.Builder(this)
                .title("Max photo quality")
                .titleColor(ContextCompat.getColor(this, R.color.color_two))
                .customView(R.layout.number_picker_dialog, false)
                .positiveText("CHOOSE")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The picker is looked up again here because the outer np is assigned by
                        // the very expression that creates this callback, so the callback cannot
                        // capture it.
                        NumberPicker np = (NumberPicker)dialog.findViewById(R.id.number_picker);
                        int progress = np.getValue();
                        PreferenceHelper.saveInt(SettingsActivity.this, "quality", progress);
                        // Updates the row text right after saving, so the screen matches the
                        // stored preference without reloading the activity.
                        tvQuality.setText(progress + "");
                    }
                })
                .limitIconToDefaultSize()
                .show()
                .findViewById(R.id.number_picker);
                np.setValue(PreferenceHelper.loadInt(this, "quality", Constants.defaultQuality));
    }

}
