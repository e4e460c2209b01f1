/*
 * Builds the launcher Activity under Robolectric, waits for its network work to settle, then
 * prints the screen as an indented outline. The walk prints the text of each visible TextView. It
 * notes hidden views whose id ends in _btn or _layout and skips everything beneath any hidden
 * view.
 */
package com.zenbefen.android.factory;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start (see README): opens the launcher Activity and prints its screen, top to bottom. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // Without settling, the outline would show the screen before any reply had arrived.
        Backend.settle();
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // NO_ID (-1) and other ids that are not positive get an empty name.
        String id = view.getId() > 0 ? idName(view) : "";
        if (view.getVisibility() != View.VISIBLE) {
            if (id.endsWith("_btn") || id.endsWith("_layout")) {
                System.out.println(indent + "(" + id + " hidden)");
            }
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children of a _btn view print two spaces deeper, so a row's label shows under
                // its button.
                print(group.getChildAt(i), id.endsWith("_btn") ? indent + "  " : indent);
            }
        }
    }

    private static String idName(View view) {
        try {
            // An id that is not in the app's resources gives an empty name instead of an
            // exception.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
