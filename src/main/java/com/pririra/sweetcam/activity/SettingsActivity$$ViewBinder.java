/*
 * Wires the settings screen's layout to SettingsActivity: bind looks up each view id in source,
 * casts it into the matching field, and attaches click listeners that call the activity's handler
 * methods. unbind later clears the thirteen fields that bind assigned. The privacy-policy view
 * gets a listener but no field, so unbind has nothing to clear for it. bind has to run after the
 * activity's content view is set, because every lookup searches that view tree.
 */
package com.pririra.sweetcam.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pririra.sweetcam.R;

/**
 * One binder serves SettingsActivity and any subclass, since T is bounded by it and only fields
 * and methods declared there are touched.
 */
public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error if an id is absent from source, so a layout that drops
   * any of these ids breaks bind at the first missing one rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is used only in the error message for a missing or mistyped view; it
    // names the field or method that needed the view.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.tvLocation, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tvLocation, "field 'tvLocation'");
    // The same view object becomes both the rlLocation field and the click target, so the listener
    // below goes on exactly the view stored in the field.
    view = finder.findRequiredView(source, R.id.rlLocation, "field 'rlLocation' and method 'saveLocation'");
    target.rlLocation = finder.castView(view, R.id.rlLocation, "field 'rlLocation'");
    // DebouncingOnClickListener ignores further clicks until its reset runs on the main thread, so
    // a quick double tap calls saveLocation once and opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.saveLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.tvQuality, "field 'tvQuality'");
    target.tvQuality = finder.castView(view, R.id.tvQuality, "field 'tvQuality'");
    view = finder.findRequiredView(source, R.id.rlQuality, "field 'rlQuality' and method 'saveQuality'");
    target.rlQuality = finder.castView(view, R.id.rlQuality, "field 'rlQuality'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.saveQuality();
      }
    });
    // For ids that carry both a field and a method, the cast and the listener use the one view
    // found here.
    view = finder.findRequiredView(source, R.id.tvFeedback, "field 'tvFeedback' and method 'feedback'");
    target.tvFeedback = finder.castView(view, R.id.tvFeedback, "field 'tvFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.feedback();
      }
    });
    view = finder.findRequiredView(source, R.id.tvRating, "field 'tvRating' and method 'rating'");
    target.tvRating = finder.castView(view, R.id.tvRating, "field 'tvRating'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.rating();
      }
    });
    view = finder.findRequiredView(source, R.id.tvInvite, "field 'tvInvite' and method 'invite'");
    target.tvInvite = finder.castView(view, R.id.tvInvite, "field 'tvInvite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.invite();
      }
    });
    view = finder.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tvVersion, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.llWebsite, "field 'llWebsite' and method 'openWebsite'");
    target.llWebsite = finder.castView(view, R.id.llWebsite, "field 'llWebsite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.openWebsite();
      }
    });
    view = finder.findRequiredView(source, R.id.tvMoreApps, "field 'tvMoreApps' and method 'moreApps'");
    target.tvMoreApps = finder.castView(view, R.id.tvMoreApps, "field 'tvMoreApps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.moreApps();
      }
    });
    view = finder.findRequiredView(source, R.id.tvFacebook, "field 'tvFacebook' and method 'openFacebook'");
    target.tvFacebook = finder.castView(view, R.id.tvFacebook, "field 'tvFacebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.openFacebook();
      }
    });
    view = finder.findRequiredView(source, R.id.tvTwitter, "field 'tvTwitter' and method 'openTwitter'");
    target.tvTwitter = finder.castView(view, R.id.tvTwitter, "field 'tvTwitter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.openTwitter();
      }
    });
    // Only a click handler is bound for this id, with no field, which is why unbind lists no
    // privacy-policy entry.
    view = finder.findRequiredView(source, R.id.tvPrivacyPolicy, "method 'privacyPolicy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.privacyPolicy();
      }
    });
  }

  /**
   * Only the field references are dropped; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.toolbarTitle = null;
    target.tvLocation = null;
    target.rlLocation = null;
    target.tvQuality = null;
    target.rlQuality = null;
    target.tvFeedback = null;
    target.tvRating = null;
    target.tvInvite = null;
    target.tvVersion = null;
    target.llWebsite = null;
    target.tvMoreApps = null;
    target.tvFacebook = null;
    target.tvTwitter = null;
  }
}
