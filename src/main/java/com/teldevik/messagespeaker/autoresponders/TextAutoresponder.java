/*
 * Sends one SMS reply on a background thread: params[0] is the destination number and params[1]
 * the text. Pending broadcasts for the sent and delivered actions are attached so that receivers
 * can learn the outcome.
 */
package com.teldevik.messagespeaker.autoresponders;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.util.Log;

import com.teldevik.messagespeaker.utility.Utility;

public class TextAutoresponder extends AsyncTask<String, Void, Void> {

	private static final String TAG = TextAutoresponder.class.getSimpleName();
	
	Context context;
	
	
	/**
	 * This constructor leaves context null, which doInBackground then passes to
	 * PendingIntent.getBroadcast.
	 */
	public TextAutoresponder(){
		
	}
	
	public TextAutoresponder(Context context){
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}
	
	@Override
	protected Void doInBackground(String... params) {
		String SenderNumber = params[0];
		String Message = params[1];
		
		
		String SENT = "com.teldevik.messagespeaker.sent";
	    String DELIVERED = "com.teldevik.messagespeaker.delivered";

	    // Request code 0 with the same action string means every reply shares the same pending
	    // intent for each action.
	    PendingIntent piSent = PendingIntent.getBroadcast(context, 0, new Intent(SENT), 0);
	    PendingIntent piDelivered = PendingIntent.getBroadcast(context, 0, new Intent(DELIVERED), 0);
		
		SmsManager smsManager = SmsManager.getDefault();
		// When the check fails, nothing is sent and only a log line records it.
		if (Utility.checkNumber(SenderNumber)) {
			Log.e(TAG, "DIGIT");
			smsManager.sendTextMessage(SenderNumber, null, Message, piSent, piDelivered);
		} else {
			Log.e(TAG, "CHARACTER");
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
}
