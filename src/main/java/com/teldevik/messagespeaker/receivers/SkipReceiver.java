package com.teldevik.messagespeaker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldevik.messagespeaker.interfaces.SkipListener;

public class SkipReceiver extends BroadcastReceiver {

    /**
     * This is static, so it outlives each receiver instance. Every broadcast is forwarded to it as
     * position 0. It stays null until ReadService has been created, and then nothing is skipped.
     */
    public static SkipListener skipListener;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (skipListener != null)
            skipListener.onSkip(0);
    }
}
