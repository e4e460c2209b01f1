/*
 * Builds a vertical bar with a centred title 48 dp tall over a full-width divider line. The
 * setters change the title text and the divider colour, and hide the whole bar as GONE so it takes
 * no space in its parent.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/** A module's action bar: a title above a divider. */
public class HGLActionBar extends LinearLayout {

    private final TextView title;
    private final View divider;

    public HGLActionBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(48f)));
        divider = new View(context);
        // The divider is 1 px, not 1 dp, so it stays one pixel thin at any density. It shows
        // nothing until setDividerColor gives it a background.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setHide_actionBar(boolean hide) {
        setVisibility(hide ? GONE : VISIBLE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }
}
