/*
 * Broadcast receiver that forwards only ACTION_TIME_TICK, which the system sends once a minute, to
 * its listener; other actions are ignored. It has to be registered in code, since it needs the
 * listener passed to its constructor.
 */
package com.zenbefen.android.factory.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeTickReceiver extends BroadcastReceiver {

    public interface TimeTickListener {
        void isTimeTick();
    }

    private final TimeTickListener listener;

    public TimeTickReceiver(TimeTickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            listener.isTimeTick();
        }
    }
}
