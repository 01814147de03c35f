/*
 * Loads the photo named by the intent's data into an image view inside a frame, lets each added
 * moustache view be dragged anywhere in that frame, and on Done draws every moustache back onto
 * the photo's own pixels before writing and handing on the JPEG. The moustaches list is the only
 * state shared between adding and saving. Positions live only in the views, so a moustache is
 * saved wherever it was last dropped.
 */
package com.pririra.sweetcam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pririra.sweetcam.R;
import com.pririra.sweetcam.utility.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the cropped photo; each tap on the moustache button puts one more moustache in its middle,
 * and the user drags each where it belongs. Done draws the photo with its moustaches into a JPEG
 * in the cache directory and opens ShareActivity with it.
 */
public class EditActivity extends AppCompatActivity {

    private FrameLayout canvas;
    private ImageView photoView;
    /**
     * Every moustache ever added, in the order of adding. done draws them in this order, so a
     * later one lands over an earlier one where they overlap. Nothing removes entries.
     */
    private List<View> moustaches = new ArrayList<>();
    private String TAG = EditActivity.class.getSimpleName();

    /**
     * The photo travels as the intent's data URI, as for ShareActivity.
     */
    public static void start(Context context, Uri uri) {
        Intent starter = new Intent(context, EditActivity.class);
        starter.setData(uri);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // An empty title leaves the toolbar showing only the up arrow.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        canvas = (FrameLayout) findViewById(R.id.edit_canvas);
        photoView = (ImageView) findViewById(R.id.edit_photo);
        try {
            // Decodes the whole picture at its own size. An IOException is only logged, which
            // leaves the view without a drawable.
            photoView.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), getIntent().getData()));
        } catch (IOException e) {
            Log.e(TAG, "onCreate: ", e);
        }

        findViewById(R.id.add_mooch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMoustache();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private void addMoustache() {
        ImageView mooch = new ImageView(this);
        mooch.setImageResource(R.drawable.mooch);
        // Gravity.CENTER centres each new moustache in the frame, so several added without
        // dragging sit exactly on top of one another.
        canvas.addView(mooch, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mooch.setOnTouchListener(new View.OnTouchListener() {
            private float offsetX, offsetY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // The gap between the view's position and the finger's screen position is kept
                    // at touch-down, so the view follows the finger without jumping to it. Raw
                    // coordinates are used because they do not shift as the view itself moves. For
                    // example, a view at x 60 touched at raw x 100 gives offset −40, and a move to
                    // raw 20 puts the view at −20.
                    offsetX = v.getX() - event.getRawX();
                    offsetY = v.getY() - event.getRawY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    v.setX(event.getRawX() + offsetX);
                    v.setY(event.getRawY() + offsetY);
                }
                // Returning true for every action, down included, is what makes this view go on
                // receiving the move events.
                return true;
            }
        });
        moustaches.add(mooch);
    }

    /**
     * The moustaches stand in the photo view's coordinates; the inverse of its image matrix puts
     * them on the photo's own pixels, so the JPEG keeps the photo's full size.
     */
    private void done() {
        // A mutable ARGB_8888 copy is drawn on, which leaves the bitmap shown in the view
        // untouched.
        Bitmap edited = ((BitmapDrawable) photoView.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas drawing = new Canvas(edited);
        Matrix viewToPhoto = new Matrix();
        // The image matrix maps photo pixels to view pixels. With a scale of 2 and an offset of
        // 10, photo x 5 shows at view x 20, and the inverse takes 20 back to 5. Moustache
        // positions are read in the frame's coordinates and put through this inverse as they are.
        photoView.getImageMatrix().invert(viewToPhoto);
        drawing.concat(viewToPhoto);
        for (View mooch : moustaches) {
            // save and restore keep each translation to its own moustache. Without them the
            // offsets would add up from one moustache to the next.
            drawing.save();
            drawing.translate(mooch.getX(), mooch.getY());
            // draw paints a view at its own origin, so the canvas is first moved to the
            // moustache's position. The inverse matrix also scales the moustache, which keeps its
            // size relative to the photo as seen on screen.
            mooch.draw(drawing);
            drawing.restore();
        }
        // The same name is reused, so each Done overwrites the previous edit in the cache.
        File file = new File(getCacheDir(), "edited.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            edited.compress(Bitmap.CompressFormat.JPEG, Constants.jpegQuality, out);
            out.close();
            // ShareActivity starts only after the write has succeeded. On an IOException Done just
            // logs it and the screen stays as it is.
            ShareActivity.start(this, Uri.fromFile(file));
        } catch (IOException e) {
            Log.e(TAG, "done: ", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back and returns to the screen below.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
