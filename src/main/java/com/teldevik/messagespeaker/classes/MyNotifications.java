/*
 * Posts one ongoing "controller" notification for the speaking service, and can cancel it again. A
 * lazily created shared instance keeps the NotificationManager obtained during the last post. For
 * that reason cancleNotification only works after setBigTextStyleNotification has posted through
 * the same instance. The mode string chooses the expanded text and the action buttons. Stop, Skip
 * and Delete buttons broadcast fixed action strings, and the deleting and skipping modes show
 * placeholder buttons without intents. Every exception in both methods is caught and ignored.
 */
package com.teldevik.messagespeaker.classes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.activities.MainActivity;
import com.teldevik.messagespeaker.activities.SplashActivity;
import com.teldevik.messagespeaker.utility.Prefrences;

public class MyNotifications {
	private static MyNotifications mInstance = null;
	
	NotificationManager mNotificationManager;
	Prefrences pref;
	
	

	// NORMAL Mode 			====> After STARTING APP
	// READSTART Mode 		====> WHEN read START 
	// READSTART_MSG 		====> WHEN read START Message
	// DELETING Mode		====> When DELETING STARTED
	// SKIPING Mode 		====> When SKIP became TRUE
	
	
	
	public String Noti_Mode_NORMAL 			= "normal";
	/**
	 * Modes are matched with equalsIgnoreCase, so callers may pass these fields through
	 * getInstance() or any case variant of the same strings.
	 */
	public String Noti_Mode_READSTART 		= "onreadstart";
	public String Noti_Mode_READSTART_MSG 	= "onreadstart_MSG";
	public String Noti_Mode_DELETING 		= "ondeliting";
	public String Noti_Mode_SKIPING 		= "skiping";
	

	// singleton design pattern
	private MyNotifications() {

	}

	public static MyNotifications getInstance() {
		if (mInstance == null) {
			mInstance = new MyNotifications();
		}
		return mInstance;
	}

	/**
	 * After this, the next getInstance creates a new object whose manager stays null until it
	 * posts, so cancelling before that does nothing.
	 */
	public static void clearInstance() {
		mInstance = null;
	}

	/**
	 * Every post and cancel uses this one id, so a new mode replaces the visible notification
	 * instead of adding a second one.
	 */
	int NotificationId = 4466;

	public void setBigTextStyleNotification(Context ctx, String mode) {

		pref = new Prefrences();
		
		try {
			
			// With notifications turned off in preferences, nothing is posted and the stored
			// manager keeps whatever it held before.
			if (pref.isNotification(ctx)) {
			
			// These intents carry only an action and no component, so they reach whichever
			// receivers are registered for these action strings.
			String STOP_ACTION = "com.teldevik.messagespeaker.receivers.StopReceiver";
			String NEXT_ACTION = "com.teldevik.messagespeaker.receivers.SkipReceiver";
			String DELETE_ACTION = "com.teldevik.messagespeaker.receivers.DeleteReceiver";
	
			
			mNotificationManager = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);
	
			Bitmap remote_picture = BitmapFactory.decodeResource(
					ctx.getResources(), R.drawable.app_icon);
	
			int skip_noti = R.drawable.skip_noti;
			int delete_noti = R.drawable.delete_noti;
			int stop_noti = R.drawable.stop_noti;
	
			NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
			notiStyle.setBigContentTitle("Message Speaker Controller");
			notiStyle.setSummaryText("MESSAGE SPEAKER running");
	
			CharSequence bigText = "";
			
			// Normal mode gets the one-line Stop text. Every other mode, including deleting,
			// skipping and message reading, gets the three-line Stop/Skip/Delete text even when
			// fewer buttons are shown.
			if (mode.equalsIgnoreCase(Noti_Mode_NORMAL)) {
				
				bigText = "\nStop    " +
						   ": " +
						   " Message Speaker STOP/OFF\n";
			} else if (mode.equalsIgnoreCase(Noti_Mode_NORMAL)) {

				bigText = "\nStop    " +
						   ": " +
						   " Message Speaker STOP/OFF\n";

			} else if (mode.equalsIgnoreCase(Noti_Mode_READSTART)) {

				bigText = "Stop   " +
						  " : " +
						  " Message Speaker\nSkip     " +
						  ": " +
						  " Skip current EMail/MSG\nDelete " +
						  ": " +
						  " Delete current EMail/MSG";

			} else {

				bigText = "Stop   " +
						  " : " +
						  " Message Speaker\nSkip     " +
						  ": " +
						  " Skip current EMail/MSG\nDelete " +
						  ": " +
						  " Delete current EMail/MSG";
			}
	
			notiStyle.bigText(bigText);
	
			// Creates an Intent for the Activity
			Intent resultIntent = new Intent(ctx, MainActivity.class);
			// brings an existing instance of the activity to the front
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	
			// You use the TaskStackBuilder to create a back stack
			// from the end of the results page which will bring back
			// Activity when the user presses the Up Navigation
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
	
			// Adds the back stack for the Intent
			stackBuilder.addParentStack(SplashActivity.class);
	
			// Adds the Intent that starts the Activity to the top of the stack
			stackBuilder.addNextIntent(resultIntent);
	
			// With request code 0 and FLAG_UPDATE_CURRENT, repeated posts reuse one pending intent
			// for opening MainActivity.
			PendingIntent resultPendingIntent =
	
			stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
	
			// Action Receiver
			Intent stopReceive = new Intent();
			stopReceive.setAction(STOP_ACTION);
			// All three broadcasts use request code 12345, but their actions differ. Android
			// therefore treats the intents as distinct, and each button gets its own
			// PendingIntent.
			PendingIntent pendingIntentStop = PendingIntent.getBroadcast(ctx,
					12345, stopReceive, PendingIntent.FLAG_UPDATE_CURRENT);
	
			// Action Receiver
			Intent nextReceive = new Intent();
			nextReceive.setAction(NEXT_ACTION);
			PendingIntent pendingIntentNext = PendingIntent.getBroadcast(ctx,
					12345, nextReceive, PendingIntent.FLAG_UPDATE_CURRENT);
	
			// Action Receiver
			Intent deleteReceive = new Intent();
			deleteReceive.setAction(DELETE_ACTION);
			PendingIntent pendingIntentDelete = PendingIntent.getBroadcast(ctx,
					12345, deleteReceive, PendingIntent.FLAG_UPDATE_CURRENT);
	
			Notification noti;
	
			
			// The mode chooses the buttons. Any unrecognised mode falls to the final branch and
			// gets all three active buttons, the same as read-start mode.
			if (mode.equalsIgnoreCase(Noti_Mode_NORMAL)) {
				
				noti = new NotificationCompat.Builder(ctx)
						.setSmallIcon(R.drawable.app_icon)
						.setAutoCancel(true)
						.setLargeIcon(remote_picture)
						.setContentIntent(resultPendingIntent)
						.addAction(R.drawable.stop_noti, "Stop", pendingIntentStop)
						.setContentTitle("Message Speaker App").setOngoing(true)
						.setContentText("MESSAGE SPEAKER running").setStyle(notiStyle)
						.setPriority(Notification.PRIORITY_MAX).build();
	
			} else
	
			if (mode.equalsIgnoreCase(Noti_Mode_READSTART)) {
	
				noti = new NotificationCompat.Builder(ctx)
						.setSmallIcon(R.drawable.app_icon)
						.setAutoCancel(true)
						.setLargeIcon(remote_picture)
						.setContentIntent(resultPendingIntent)
						.addAction(stop_noti, "Stop", pendingIntentStop)
						.addAction(skip_noti, "Skip", pendingIntentNext)
						.addAction(delete_noti, "Delete", pendingIntentDelete)
						.setContentTitle("Message Speaker App").setOngoing(true)
						.setContentText("MESSAGE SPEAKER running").setStyle(notiStyle)
						.setPriority(Notification.PRIORITY_MAX).build();
	
			} else if (mode.equalsIgnoreCase(Noti_Mode_DELETING)) {
	
				// While deleting, Skip has no intent and "Deleting..." is a label with no icon, so
				// only Stop does anything.
				noti = new NotificationCompat.Builder(ctx)
						.setSmallIcon(R.drawable.app_icon)
						.setAutoCancel(true)
						.setLargeIcon(remote_picture)
						.setContentIntent(resultPendingIntent)
						.addAction(stop_noti, "Stop", pendingIntentStop)
						.addAction(skip_noti, "Skip", null)
						.addAction(0, "Deleting...", null)
						.setContentTitle("Message Speaker App").setOngoing(true)
						.setContentText("MESSAGE SPEAKER running").setStyle(notiStyle)
						.setPriority(Notification.PRIORITY_MAX).build();
	
			} else if (mode.equalsIgnoreCase(Noti_Mode_SKIPING)) {
	
				// While skipping, only Stop is active, next to a status label.
				noti = new NotificationCompat.Builder(ctx)
						.setSmallIcon(R.drawable.app_icon)
						.setAutoCancel(true)
						.setLargeIcon(remote_picture)
						.setContentIntent(resultPendingIntent)
						.addAction(stop_noti, "Stop", pendingIntentStop)
						.addAction(0, "Getting next Email/MSG...", null)
						.setContentTitle("Message Speaker App").setOngoing(true)
						.setContentText("MESSAGE SPEAKER running").setStyle(notiStyle)
						.setPriority(Notification.PRIORITY_MAX).build();
	
			} else if (mode.equalsIgnoreCase(Noti_Mode_READSTART_MSG)) {
				// Message-reading mode offers Stop and Skip but leaves out Delete.
				noti = new NotificationCompat.Builder(ctx)
						.setSmallIcon(R.drawable.app_icon)
						.setAutoCancel(true)
						.setLargeIcon(remote_picture)
						.setContentIntent(resultPendingIntent)
						.addAction(stop_noti, "Stop", pendingIntentStop)
						.addAction(skip_noti, "Skip", pendingIntentNext)
						.setContentTitle("Message Speaker App").setOngoing(true)
						.setContentText("MESSAGE SPEAKER running").setStyle(notiStyle)
						.setPriority(Notification.PRIORITY_MAX).build();
	
			} else {
	
				noti = new NotificationCompat.Builder(ctx)
						.setSmallIcon(R.drawable.app_icon)
						.setAutoCancel(true)
						.setLargeIcon(remote_picture)
						.setContentIntent(resultPendingIntent)
						.addAction(stop_noti, "Stop", pendingIntentStop)
						.addAction(skip_noti, "Skip", pendingIntentNext)
						.addAction(delete_noti, "Delete", pendingIntentDelete)
						.setContentTitle("Message Speaker App").setOngoing(true)
						.setContentText("MESSAGE SPEAKER running").setStyle(notiStyle)
						.setPriority(Notification.PRIORITY_MAX).build();
	
			}
	
			// FLAG_ONLY_ALERT_ONCE keeps the frequent re-posts under the same id from alerting
			// again. FLAG_NO_CLEAR, together with setOngoing, keeps the notification from being
			// cleared by the user.
			noti.defaults |= Notification.DEFAULT_LIGHTS;
			noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
			noti.flags |= Notification.FLAG_NO_CLEAR;
	
			mNotificationManager.notify(NotificationId, noti);
			}
		} catch (Exception e) {

		}
	}
	
	
	public void cancleNotification(){
		
		try {
			// If this instance never posted, the manager is null, and the NullPointerException is
			// swallowed, so nothing is cancelled.
			mNotificationManager.cancel(NotificationId);
		} catch (Exception e) {

		}
	}

}
