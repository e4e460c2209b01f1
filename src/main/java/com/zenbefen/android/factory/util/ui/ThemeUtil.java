/*
 * Sets an image resource on an ImageView and skips a null view; the overload that takes a Context
 * forwards to the other one.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.widget.ImageView;

public class ThemeUtil {

    public static void setImageResource(Context context, ImageView view, int resId) {
        setImageResource(view, resId);
    }

    public static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }
}
