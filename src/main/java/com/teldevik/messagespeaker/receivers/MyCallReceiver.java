/*
 * Listens for phone-state broadcasts and stops ParentService when the "state" extra is ringing or
 * offhook.
 */
package com.teldevik.messagespeaker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.teldevik.messagespeaker.services.ParentService;
import com.teldevik.messagespeaker.utility.Prefrences;

public class MyCallReceiver extends BroadcastReceiver {
    Prefrences pref;
    @Override
    public void onReceive(Context mContext, Intent intent) {
        pref = new Prefrences();
        try {
            // A missing state extra makes state.equals throw; the catch prints the trace and
            // nothing changes. The three constants differ, so at most one branch runs.
            String state=intent.getStringExtra("state");
            if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                stopSerice(mContext);
                Log.d("TAG", "Ringing");
            }
            if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                Log.d("TAG", "offhook");
                stopSerice(mContext);
            }
            if(state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                Log.d("TAG", "idel");
                startSerice(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the service flag before stopping the service, so MyMessageReceiver ignores incoming
     * texts and BootCompletedIntentReceiver will not restart the service.
     */
    public void stopSerice(Context context){
        try{
            pref.setServiceON(context,false);
            Intent serviceIntent = new Intent(context, ParentService.class);
            context.stopService(serviceIntent);
        }catch (Exception e){

        }
    }

    public void startSerice(Context context){
        try{
            pref.isServiceON(context);
        }catch (Exception e){

        }
    }
}
