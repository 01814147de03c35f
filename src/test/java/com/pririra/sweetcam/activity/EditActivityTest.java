/*
 * Checks the editor's whole path: the photo loaded from the intent, two moustaches added and
 * dragged apart, and the JPEG that Done hands to ShareActivity, read back pixel by pixel in the
 * photo's own coordinates.
 */
package com.pririra.sweetcam.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pririra.sweetcam.Host;
import com.pririra.sweetcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * Sends down, move and up with the same timestamp: down at 100,100, then a move by dx. The
     * listener moves the view by the finger's raw change, so the view ends dx pixels from where it
     * began; for example, −80 moves it 80 to the left.
     */
    private static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
    }

    @Test
    public void doneSharesThePhotoWithEachMoustacheWhereItWasPlaced() throws Exception {
        File photo = Host.picture("cropped.jpg", Color.WHITE, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).setData(Uri.fromFile(photo));
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        assertNotNull(((ImageView) edit.findViewById(R.id.edit_photo)).getDrawable());

        edit.findViewById(R.id.add_mooch).performClick();
        edit.findViewById(R.id.add_mooch).performClick();
        // Idling lets the two added views be measured and laid out, so their positions and the
        // canvas size are real before dragging.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup canvas = (ViewGroup) edit.findViewById(R.id.edit_canvas);
        // addView appends, so the two moustaches are children 1 and 2, after the frame's own child
        // at index 0.
        drag(canvas.getChildAt(1), -80);
        drag(canvas.getChildAt(2), 80);
        edit.findViewById(R.id.done).performClick();

        Intent share = shadowOf(edit).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap edited = BitmapFactory.decodeFile(share.getData().getPath());
        // 200 is the picture's own width, which shows Done kept the photo at full size rather than
        // the view's size.
        assertEquals(200, edited.getWidth());
        // the photo (200 x 150) fits the canvas: 80 view pixels are 80 / scale of its own
        float scale = Math.min(canvas.getWidth() / 200f, canvas.getHeight() / 150f);
        // The colour expected where the middle of a moustache lands.
        int moustache = Color.rgb(0x3E, 0x27, 0x23);
        // Both moustaches start centred, which with the photo centred in the canvas is photo pixel
        // 100,75. After being dragged 80 view pixels each way, their middles sit 80 / scale photo
        // pixels either side; at a scale of 2 that is x 60 and x 140.
        assertTrue(Host.near(edited.getPixel(Math.round(100 - 80 / scale), 75), moustache));
        assertTrue(Host.near(edited.getPixel(Math.round(100 + 80 / scale), 75), moustache));
        // The middle is white again because both moustaches moved away from it, and a point near
        // the top edge was never covered.
        assertTrue(Host.near(edited.getPixel(100, 75), Color.WHITE));
        assertTrue(Host.near(edited.getPixel(100, 10), Color.WHITE));
    }
}
