/*
 * Builds a plain dialog holding only a ProgressBar. Neither Back nor an outside tap can cancel it,
 * so whoever shows it must dismiss it.
 */
package com.pririra.sweetcam.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner without title, shown while a picture is written.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // The title feature has to be dropped before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
