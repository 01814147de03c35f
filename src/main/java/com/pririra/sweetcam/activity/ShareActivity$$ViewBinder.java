/*
 * Connects a ShareActivity's view fields to the views in its layout and routes the share and save
 * buttons to its methods. bind finds each view by resource id through the finder, casts it to the
 * field's type and stores it on the target; unbind clears the same eleven fields. bind must run
 * after the layout is set, because each lookup is a required one.
 */
package com.pririra.sweetcam.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pririra.sweetcam.R;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The quoted description is used only in the error ButterKnife raises when the id is
        // absent or the view has the wrong type.
        target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.shareActivityImageview = finder.castView(finder.findRequiredView(source, R.id.share_activity_imageview, "field 'shareActivityImageview'"), R.id.share_activity_imageview, "field 'shareActivityImageview'");
        target.parentLayout = finder.castView(finder.findRequiredView(source, R.id.parent_layout, "field 'parentLayout'"), R.id.parent_layout, "field 'parentLayout'");
        View view;
        // The view is kept in a local so that one lookup both fills the field and receives the
        // click listener.
        view = finder.findRequiredView(source, R.id.share, "field 'share' and method 'shareImage'");
        target.share = finder.castView(view, R.id.share, "field 'share'");
        // A debouncing listener drops a second click that arrives before the first has been
        // handled, so a double tap does not start the action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.shareImage();
            }
        });
        view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'saveImage'");
        target.save = finder.castView(view, R.id.save, "field 'save'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.saveImage();
            }
        });
        target.one = finder.castView(finder.findRequiredView(source, R.id.one, "field 'one'"), R.id.one, "field 'one'");
        target.two = finder.castView(finder.findRequiredView(source, R.id.two, "field 'two'"), R.id.two, "field 'two'");
        target.shareImageOne = finder.castView(finder.findRequiredView(source, R.id.share_image_one, "field 'shareImageOne'"), R.id.share_image_one, "field 'shareImageOne'");
        target.shareTextOne = finder.castView(finder.findRequiredView(source, R.id.share_text_one, "field 'shareTextOne'"), R.id.share_text_one, "field 'shareTextOne'");
        target.shareImageTwo = finder.castView(finder.findRequiredView(source, R.id.share_image_two, "field 'shareImageTwo'"), R.id.share_image_two, "field 'shareImageTwo'");
        target.shareTextTwo = finder.castView(finder.findRequiredView(source, R.id.share_text_two, "field 'shareTextTwo'"), R.id.share_text_two, "field 'shareTextTwo'");
    }

    /**
     * Only the fields are cleared; the click listeners set in bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.shareActivityImageview = null;
        target.parentLayout = null;
        target.share = null;
        target.save = null;
        target.one = null;
        target.two = null;
        target.shareImageOne = null;
        target.shareTextOne = null;
        target.shareImageTwo = null;
        target.shareTextTwo = null;
    }
}
