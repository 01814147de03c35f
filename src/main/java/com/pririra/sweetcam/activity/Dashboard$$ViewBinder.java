/*
 * Fills Dashboard's three view fields from the inflated layout and clears them again. bind looks
 * up each id through the finder, casts the view to the field's type and stores it on the target,
 * using the field name as the text that describes each lookup. unbind nulls the same three fields.
 */
package com.pririra.sweetcam.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pririra.sweetcam.R;

public class Dashboard$$ViewBinder<T extends Dashboard> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dashboard_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.dashboard_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.app_title, "field 'appTitle'");
    target.appTitle = finder.castView(view, R.id.app_title, "field 'appTitle'");
    view = finder.findRequiredView(source, R.id.id_appbar, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.id_appbar, "field 'appBarLayout'");
  }

  /**
   * Clears exactly the fields that bind set, so the target holds no references to views from the
   * finished layout.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.appTitle = null;
    target.appBarLayout = null;
  }
}
