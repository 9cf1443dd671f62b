/*
 * Turns incoming SMS broadcasts into rows inserted through DatabaseAdapter.MessageInsert, but only
 * when both the service flag and the text-message flag in Prefrences are on. Each PDU in the
 * broadcast is decoded on its own. Its body is cleaned of UNWANTED_SIGNS, its sender is resolved
 * to a contact name when one is found, and its timestamp is formatted by DatabaseAdapter.getDate.
 * TextSettingFunction.isSave then decides, from the number and the name, whether the message is
 * stored.
 */
package com.teldevik.messagespeaker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.util.Log;

import com.teldevik.messagespeaker.utility.DatabaseAdapter;
import com.teldevik.messagespeaker.utility.Prefrences;
import com.teldevik.messagespeaker.utility.TextSettingFunction;
import com.teldevik.messagespeaker.utility.Utility;

public class MyMessageReceiver extends BroadcastReceiver {
    /** The signs blanked in a text before it is stored; Utility.markMessageRead blanks them too. */
    public static final String UNWANTED_SIGNS = "[|_#?*$%^<~\":>+\\[\\]/']";

    /**
     * These fields are recreated on every qualifying broadcast, so nothing is kept between
     * messages.
     */
    Prefrences pref;
    String TAG="TAG";
    DatabaseAdapter DatabaseAdapter;
    TextSettingFunction TextFunc;
    @Override
    public void onReceive(Context context,Intent intent) {
        Log.d("TAG", "MyMessageReceiver CALL");
        pref=new Prefrences();
        // Both checks must pass. With either flag off, the broadcast is dropped and no database or
        // contact access happens.
        if (pref.isServiceON(context)) {
            if (pref.isTextMessageServiceON(context)) {
                Log.d("TAG", "NEW MESSAGE FOUND");
                DatabaseAdapter=new DatabaseAdapter(context);
                TextFunc=new TextSettingFunction(context);
                // Get the SMS message sent
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Retrieve the SMS Messages received
                    try{
                        // A missing "pdus" entry leaves pdusObj null, and the loop's length access
                        // throws into the catch below. Because the try wraps the whole loop, an
                        // exception on one PDU also skips every later one.
                        Object[] pdusObj = (Object[]) bundle.get("pdus");
                        for (int i=0; i<pdusObj.length; i++) {
                            SmsMessage currentMessage = SmsMessage.createFromPdu((byte[])pdusObj[i]);
                            String phoneNumber,senderName;
                            phoneNumber = currentMessage.getOriginatingAddress();
                            // The number doubles as the name, so a sender not found in contacts is
                            // stored and matched under its number.
                            senderName = phoneNumber;
                            String message = currentMessage.getDisplayMessageBody();
                            // For example, "Hi #1?" becomes "Hi  1 ", since each sign is replaced
                            // by one space rather than deleted.
                            message = message.replaceAll(UNWANTED_SIGNS, " ");//To remove unwanted sign in text msg
                            //getting a timestamp
                            long timestamp  = currentMessage.getTimestampMillis();

                            String time = DatabaseAdapter.getDate(timestamp);
                            //********* Query contacts for Display Name *****************************
                            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,  Uri.encode(phoneNumber));
                            String[] projection = { ContactsContract.PhoneLookup.DISPLAY_NAME };//the column you want to retreive... in this case the names

                            // Only the first matching contact's name is used, and the cursor is
                            // closed whether or not a row was found.
                            Cursor cur = context.getContentResolver().query(uri, projection, null, null, null);
                            if (cur != null) {
                                if (cur.moveToFirst()) {
                                    senderName = cur.getString(0);
                                }
                                cur.close();
                            }
                            //*****************************************************************************

                            Log.e(TAG,"PHONE NUMER---> "+phoneNumber);
                            Log.d(TAG,"DISPLAY NAME----> "+senderName);
                            String NumberToMatch;
                            // Utility.checkNumber picks which form goes to isSave: the result of
                            // Utility.getLast10digit, or the number unchanged. The database still
                            // receives the full phoneNumber either way.
                            if (Utility.checkNumber(phoneNumber)) {
                                NumberToMatch=Utility.getLast10digit(phoneNumber);
                                Log.e(TAG,"if 10 digit last---> "+NumberToMatch);
                            }else {
                                NumberToMatch = phoneNumber;
                                Log.e(TAG,"else  10 digit last---> "+NumberToMatch);
                            }
                            boolean isSave=TextFunc.isSave(NumberToMatch, senderName);
                            Log.e(TAG, "isSave-Drive--> " + isSave);
                            if (isSave){
                                DatabaseAdapter.MessageInsert(senderName, message, time,phoneNumber);
                                Log.e(TAG,"MESSAGE SAVE IN DB");

                            }else {
                                Log.e(TAG, "MESSAGE NOT SAVE IN DB");
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }


    }


}
