/*
 * Keeps the mail-fetching WriteEmailService and ReadService running in a loop, driven by one
 * Handler runnable on the main thread. The first tick fires 2 seconds after a start command, and
 * each later tick 5 seconds after the one before. A tick starts each child service that is not
 * running; otherwise it adds 5000 to that service's counter. Once either counter passes
 * Constant.Millis_HALF_HOUR, both children are stopped and both counters are reset, so the next
 * tick starts them fresh. onDestroy clears the loop, stops both children, cancels the
 * notification, restores the saved system volume and broadcasts a stop action.
 */
package com.teldevik.messagespeaker.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.teldevik.messagespeaker.classes.MyNotifications;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.Prefrences;
import com.teldevik.messagespeaker.utility.Utility;

import java.util.concurrent.TimeUnit;

public class ParentService extends Service {
    private static final String TAG = "TAG";
    Handler HandlerStartService;
    Runnable RunnableStartService;
    Prefrences pref;
    Intent intentAction;
    MyNotifications myNotifications;
    /**
     * Running time in milliseconds seen for each child, grown in 5000 steps; three ticks in a row
     * with the service up give 15000.
     */
    long countRead, countWrite;
    String timersecond = "";
    CountDownTimer countDownTimerHour;

    @Override
    public void onCreate() {
        super.onCreate();
        // One handler for the service's life, so onDestroy clears every queued run. The
        // no-argument Handler binds to the main thread's looper, so the runnable runs there too.
        HandlerStartService = new Handler();
        /*hour Count DownTimer*/
        countDownTimerHour = new CountDownTimer(3600000, 1000) {
            public void onTick(long millisUntilFinished) {
                timersecond = String.format(
                        "%2d",
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                );
                Log.d(TAG, "Time hour -->" + timersecond);
            }

            public void onFinish() {
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // pref and myNotifications are first set here, not in onCreate, so onDestroy sees them
        // only after at least one start command.
        pref = new Prefrences();
        myNotifications = MyNotifications.getInstance();
        StartHandler();
        return super.onStartCommand(intent, flags, startId);
    }


    public void StartHandler() {
        RunnableStartService = new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "5000 Runnabele call");
                // Removes queued posts of the runnable held in the field before reposting it
                // below. If a later start command has replaced the runnable, the older chain
                // removes the newer post and then reposts the field, so only one chain of ticks
                // remains.
                stopHandler();

                /*Run WriteMail service after 5000*/
                Intent writeIntent = new Intent(ParentService.this, WriteEmailService.class);
                if (!isMyServiceRunning(WriteEmailService.class)) {
                    countWrite = 0;
                    startService(writeIntent);
                } else {
                    countWrite = countWrite + 5000;
                    if (countWrite > Constant.Millis_HALF_HOUR) {
                        countWrite = 0;
                        countRead = 0;
                        stopServicesManually();
                    }
                    Log.d(TAG, "Write EmailService is Running");
                }

                /*Run Read  service */
                Intent readIntent = new Intent(ParentService.this, ReadService.class);
                if (!isMyServiceRunning(ReadService.class)) {
                    countRead = 0;
                    // Shows the notification in normal mode before each (re)start of the read
                    // service.
                    myNotifications.setBigTextStyleNotification(getApplicationContext(), myNotifications.Noti_Mode_NORMAL);
                    startService(readIntent);
                } else {
                    countRead = countRead + 5000;
                    // Reached only while ReadService stays up; stopping both lets the next tick's
                    // not-running branch restart them with counters at zero.
                    if (countRead > Constant.Millis_HALF_HOUR) {
                        countWrite = 0;
                        countRead = 0;
                        stopServicesManually();
                    }
                    Log.d(TAG, "ReadService is Running");
                }
                Log.d(TAG, "countWrite " + countWrite);
                Log.d(TAG, "countRead  " + countRead);
                // Reposting at the end keeps the loop going; the delay counts from the end of this
                // tick.
                HandlerStartService.postDelayed(RunnableStartService, 5000);
            }
        };
        HandlerStartService.postDelayed(RunnableStartService, 2000);
    }


    /*Check Running Service*/
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on the list, and a match is an exact fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void stopHandler() {

        if (HandlerStartService != null && RunnableStartService != null) {
            HandlerStartService.removeCallbacks(RunnableStartService);
            Log.e(TAG, "Stop Runnable");
        }
    }

    @Override
    public void onDestroy() {
        try {
            stopHandlerOnDestroy();
            myNotifications.cancleNotification();
            // Puts back the system volume value kept in preferences.
            Utility.setSystemVolume(getApplicationContext(), pref.getSystemVolume(getApplicationContext()));
            // Sends mode 0 together with the stop action.
            onAction(Constant.ACTION_STOP, 0);
        } catch (Exception e) {
            // Any failure in the steps above, such as pref or myNotifications not yet set, ends in
            // stopSelf instead of an exception.
            stopSelf();
        }
        super.onDestroy();
    }

    public void stopHandlerOnDestroy() {
        try {
            // A null token removes every pending callback and message on this handler, which ends
            // the tick loop.
            HandlerStartService.removeCallbacksAndMessages(null);
            HandlerStartService.removeCallbacks(RunnableStartService);
        } catch (Exception e) {
        }
        Intent writeIntent = new Intent(this, WriteEmailService.class);
        stopService(writeIntent);
        Intent readIntent = new Intent(this, ReadService.class);
        stopService(readIntent);
    }


    /**
     * Stops both children but leaves the handler loop running, so they come back on a later tick.
     */
    public void stopServicesManually() {
        try {
            Intent writeIntent = new Intent(this, WriteEmailService.class);
            stopService(writeIntent);
            Intent readIntent = new Intent(this, ReadService.class);
            stopService(readIntent);
        } catch (Exception e) {
        }
    }


    public void onAction(int action_play, int selectedMode) {
        // The action string names the receiver; extras "action" and "mode" carry the two
        // arguments.
        intentAction = new Intent("com.teldevik.messagespeaker.receivers.ActionReceiver");
        intentAction.putExtra("action", action_play);
        intentAction.putExtra("mode", selectedMode);
        sendBroadcast(intentAction);
    }

}
