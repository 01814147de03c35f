/*
 * Turns each scroll callback into one of two calls by the sign of the vertical delta. A zero
 * delta, as RecyclerView reports after layout, calls neither.
 */
package com.pririra.sweetcam.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Tells its subclass which way the list scrolls: down (content moving up) or up.
 */
public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onScrollDown();

    public abstract void onScrollUp();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            onScrollDown();
        } else if (dy < 0) {
            onScrollUp();
        }
    }
}
