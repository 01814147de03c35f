// Stand-in for the NumberPicker library (no registry here serves it): the platform's picker, with
// its bounds taken from android:min and android:max in the layout that holds it.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // obtainStyledAttributes wants the ids in ascending order: max comes before min
        TypedArray bounds = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.min});
        setMaxValue(bounds.getInt(0, 0));
        setMinValue(bounds.getInt(1, 0));
        bounds.recycle();
    }
}
