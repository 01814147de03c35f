/*
 * Makes no assertions, so it fails only if start-up throws; its product is the PNG whose path it
 * prints. Six one-colour pictures dated 0 to 5 make photo5 the newest under a newest-first sort.
 * The launcher class is read through the package manager, so the test follows whichever activity
 * the manifest names.
 */
package com.pririra.sweetcam;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host here (README): with a few pictures in the media store, Robolectric
 * creates the manifest's application and launcher activity through its lifecycle, and what the
 * screen shows is saved under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Permissions and the provider must both be in place before the activity is built, since
        // setup runs its whole start-up.
        Host.grantPermissions();
        Host.installMediaStore();
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA};
        for (int i = 0; i < colors.length; i++) {
            Host.picture("photo" + i + ".jpg", colors[i], i);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass fails at once if the launcher entry is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start and resume and then the first layout.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // a second for the thumbnails to arrive and the screen to be laid out again
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view covers the whole window, toolbar included, at the size Robolectric gives
        // the screen.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws.
        File png = new File("target/start.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("The screen: " + png);
    }
}
