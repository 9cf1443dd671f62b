/*
 * Turns the message service off on any broadcast it receives, by clearing the Prefrences service
 * flag and stopping ParentService.
 */
package com.teldevik.messagespeaker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teldevik.messagespeaker.services.ParentService;
import com.teldevik.messagespeaker.utility.Prefrences;

public class StopReceiver extends BroadcastReceiver {
    Prefrences pref;
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            Log.d("TAG", "Stop RECEIVER");
            pref=new Prefrences();
            // The flag is cleared first, so even if stopService throws, MyMessageReceiver stops
            // storing texts and BootCompletedIntentReceiver will not restart the service.
            pref.setServiceON(context,false);
            Intent serviceIntent = new Intent(context, ParentService.class);
            context.stopService(serviceIntent);

        }catch (Exception e){

        }

    }
}
