package com.zenbefen.android.factory.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ViewBackGroundUtil {

    /** A rounded rectangle: corner radius in px, fill, alpha from 0 to 1, and a stroke. */
    public static Drawable myCustomShape(int radius, int fillColor, double alpha, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        drawable.setAlpha((int) (alpha * 255));
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
