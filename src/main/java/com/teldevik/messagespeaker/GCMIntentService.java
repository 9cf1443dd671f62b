/*
 * Receives push-service callbacks and turns each incoming message into a system notification. On
 * registration the id is kept in the static REGISTRATION_KEY and sent, together with
 * MainActivity's static email and deviceid, through ServerUtilities.register. onMessage reads four
 * string extras and hands them to generateNotification. That method builds either a notification
 * that opens MainActivity or one that opens a Base64-encoded link, then adds lights, vibration and
 * sound and posts it. Exceptions at every stage are caught and dropped, so a bad message ends
 * quietly with either no notification or a blank one.
 */
package com.teldevik.messagespeaker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.teldevik.messagespeaker.activities.MainActivity;

import java.io.UnsupportedEncodingException;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Starts as a placeholder literal and is replaced by the real registration id in onRegistered;
     * it is static so other classes can read the current id.
     */
    public static String REGISTRATION_KEY = "registrationKey";
    private static final String TAG = "GCMIntentService";
    NotificationManager mNotificationManager;
    private static Context context;
    int NotificationId = 1001;

    public GCMIntentService() {
        // The sender id passed to the base class is the project id that registration is performed
        // against.
        super(CommonUtilities.SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.e(TAG, "Device registered: regId = " + registrationId);
        REGISTRATION_KEY = registrationId;
        // The static email and deviceid are read when registration completes, so they carry
        // whatever MainActivity held at that moment.
        ServerUtilities.register(context, registrationId, MainActivity.email, MainActivity.deviceid);

    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.e(TAG, "Device unregistered");
        ServerUtilities.unregister(context, registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        try {
            // If the intent has no extras, getExtras() returns null and the NullPointerException
            // lands in the empty catch below, so no notification is shown.
            String NotificationTitle = intent.getExtras().getString("notification_title");
            String NotificationMessage = intent.getExtras().getString("notification_message");
            String isOpenActivity = intent.getExtras().getString("is_open_activity");
            String link = intent.getExtras().getString("link");
            Log.d("TAG", "ON MESSAGE");
            // A missing is_open_activity extra makes equalsIgnoreCase throw inside
            // generateNotification, which also ends here with no notification.
            generateNotification(context, NotificationTitle, NotificationMessage, isOpenActivity, link);
        } catch (Exception ee) {

        }


    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.e(TAG, "Received deleted messages notification");

    }

    @Override
    public void onError(Context context, String errorId) {
        Log.e(TAG, "Received error: " + errorId);

    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {

        Log.e(TAG, "Received recoverable error: " + errorId);
        // The base class decides whether registration is retried after this error.
        return super.onRecoverableError(context, errorId);
    }

    private void generateNotification(Context context, String NotificationTitle, String NotificationMessage, String isOpenActivity, String link) {
        // The service's own getSystemService is used, not the context argument.
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        // This empty Notification is what gets posted if the link builder throws before it can
        // return.
        Notification noti = new Notification();
        // The match ignores case, so "yes" and "YES" open the app, and any other value, including
        // "no", takes the link branch.
        if (isOpenActivity.equalsIgnoreCase("yes")) {
            try {
                noti = setBigTextStyleNotification(NotificationTitle, NotificationMessage);
            } catch (Exception e) {
            }
        } else {
            try {
                noti = setBigTextStyleNotificationLink(NotificationTitle, NotificationMessage, link);
            } catch (Exception e) {
            }
        }
        try {
            // The flags are OR-ed in so they add to whatever the builder already set.
            noti.defaults |= Notification.DEFAULT_LIGHTS;
            noti.defaults |= Notification.DEFAULT_VIBRATE;
            noti.defaults |= Notification.DEFAULT_SOUND;
            noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            // The fixed id 0 means each new message replaces the previous notification. If a
            // builder returned null, this line is never reached, because the field access above
            // throws first.
            mNotificationManager.notify(0, noti);
        } catch (Exception ee) {

        }
    }

    private Notification setBigTextStyleNotification(String NotificationTitle, String NotificationMessage) {

        Log.d("TAG", "NotificationTitle " + NotificationTitle);
        Log.d("TAG", "NotificationMessage " + NotificationMessage);
        Bitmap remote_picture = null;
        Notification notification = null;
        try {
            NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
            try {
                // If decoding the icon fails, the large icon stays null and the builder shows
                // none.
                remote_picture = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent resultIntent = new Intent(GCMIntentService.this, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(GCMIntentService.this);
            // Adding MainActivity's parent stack means Back from the opened screen follows its
            // declared parent chain.
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // With FLAG_UPDATE_CURRENT, a matching PendingIntent that already exists keeps its
            // identity but takes this intent's extras.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            // The collapsed view shows the message as content text, and the BigTextStyle shows all
            // of it when expanded.
            notification = new NotificationCompat.Builder(GCMIntentService.this).setSmallIcon(R.drawable.app_icon).setAutoCancel(true)
                    .setLargeIcon(remote_picture).setContentIntent(resultPendingIntent).setContentTitle(NotificationTitle).setContentText(NotificationMessage)
                    .setStyle(notiStyle.bigText(NotificationMessage)).build();
        } catch (Exception ex) {
        }
        // Null if any builder step threw, which leads to no notification being posted.
        return notification;
    }

    private Notification setBigTextStyleNotificationLink(String NotificationTitle, String NotificationMessage, String link) {
        String textLink;
        // The decode sits outside the try, so malformed or null input throws out to
        // generateNotification's catch.
        byte[] data = Base64.decode(link, Base64.DEFAULT);
        try {
            // Java guarantees that UTF-8 is supported, so the fallback below is effectively never
            // taken.
            textLink = new String(data, "UTF-8");
            Log.d("TAG", "String " + textLink);
        } catch (UnsupportedEncodingException e) {
            // Fallback target used only if decoding the bytes as text fails.
            textLink = "https://play.google.com/store/apps/details?id=com.teldevik.messagespeaker&hl=en";
            e.printStackTrace();
        }

        Bitmap remote_picture = null;
        try {
            remote_picture = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
            notiStyle.bigText(NotificationMessage);
            Intent resultIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse(textLink));
            // The BROWSABLE category, with component and selector cleared, lets the system resolve
            // the URI to any activity that can view it.
            resultIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            resultIntent.setComponent(null);
            resultIntent.setSelector(null);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(GCMIntentService.this);
            // No parent stack is added, so the viewer is the only entry in the task.
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            Notification notification = new NotificationCompat.Builder(GCMIntentService.this).setSmallIcon(R.drawable.app_icon).setAutoCancel(true)
                    .setLargeIcon(remote_picture).setContentIntent(resultPendingIntent).setContentTitle(NotificationTitle).setContentText(NotificationMessage).setStyle(notiStyle).build();
            return notification;
        } catch (Exception ex) {
        }
        // A null here makes generateNotification fail when it sets the flags, so nothing is
        // posted.
        return null;
    }
}
