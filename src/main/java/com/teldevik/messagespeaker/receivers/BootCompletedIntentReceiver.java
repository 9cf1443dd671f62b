/*
 * Starts ParentService after the device finishes booting, but only if the Prefrences service flag
 * is on.
 */
package com.teldevik.messagespeaker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teldevik.messagespeaker.services.ParentService;
import com.teldevik.messagespeaker.utility.Prefrences;

public class BootCompletedIntentReceiver extends BroadcastReceiver {
    Prefrences pref;
    @Override
    public void onReceive(Context context, Intent intent) {
        // pref is created here, so startSerice must only run after onReceive has set it; otherwise
        // the null access is caught and nothing starts.
        pref=new Prefrences();

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.d("TAG","Boot Receiver call");
            startSerice(context);

        }
    }

    public void startSerice(Context context){
        try{
            if (pref.isServiceON(context)){
                Intent serviceIntent = new Intent(context, ParentService.class);
                context.startService(serviceIntent);
            }

        }catch (Exception e){

        }
    }
}
