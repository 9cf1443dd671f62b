package com.teldevik.messagespeaker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldevik.messagespeaker.interfaces.ActionListener;

public class ActionReceiver extends BroadcastReceiver {

    /**
     * Static like DeleteReceiver's listener: MainActivity while it is shown, null otherwise. Each
     * broadcast's "action" and "mode" extras are handed on.
     */
    public static ActionListener actionListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (actionListener != null)
            actionListener.onAction(intent.getIntExtra("action", 0), intent.getIntExtra("mode", 0), 0);
    }

}
