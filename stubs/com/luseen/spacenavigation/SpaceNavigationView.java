// Stand-in for SpaceNavigationView (no registry here serves that library): a bottom bar with a
// centre button between the items, half of them on each side; a tap on an item calls onItemClick,
// or onItemReselected when that item is already the selected one.
package com.luseen.spacenavigation;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpaceNavigationView extends LinearLayout {

    private final List<SpaceItem> items = new ArrayList<>();
    private final ImageView centreButton;
    private SpaceOnClickListener listener;
    private int selectedIndex = -1;

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        centreButton = new ImageView(context);
        centreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCentreButtonClick();
            }
        });
    }

    /** The stand-in keeps no state across recreation: the items are added again after this. */
    public void initWithSaveInstanceState(Bundle savedInstanceState) {
    }

    public void setCentreButtonIcon(int icon) {
        centreButton.setImageResource(icon);
    }

    public void addSpaceItem(SpaceItem item) {
        items.add(item);
        layoutItems();
    }

    public void setSpaceOnClickListener(SpaceOnClickListener listener) {
        this.listener = listener;
    }

    private void layoutItems() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            if (i == items.size() / 2) addView(centreButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(itemView(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private View itemView(final int index) {
        final SpaceItem item = items.get(index);
        TextView view = new TextView(getContext());
        view.setText(item.itemName);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.itemIcon, 0, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                if (index == selectedIndex) {
                    listener.onItemReselected(index, item.itemName);
                } else {
                    selectedIndex = index;
                    listener.onItemClick(index, item.itemName);
                }
            }
        });
        return view;
    }
}
