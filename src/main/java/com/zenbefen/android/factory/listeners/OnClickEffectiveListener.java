package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/** Passes a click on unless this listener was clicked less than a second before. */
public abstract class OnClickEffectiveListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY = 1000;
    private long lastClickTime = -MIN_CLICK_DELAY;

    public abstract void onClickEffective(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY) {
            lastClickTime = now;
            onClickEffective(v);
        }
    }
}
