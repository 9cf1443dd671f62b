package com.teldevik.messagespeaker;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.teldevik.messagespeaker.classes.MyNotifications;
import com.teldevik.messagespeaker.receivers.ActionReceiver;
import com.teldevik.messagespeaker.receivers.DeleteReceiver;
import com.teldevik.messagespeaker.receivers.SkipReceiver;
import com.teldevik.messagespeaker.services.ParentService;
import com.teldevik.messagespeaker.services.ReadService;
import com.teldevik.messagespeaker.services.WriteEmailService;
import com.teldevik.messagespeaker.utility.Prefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Application app = Device.app();
    private final Prefrences pref = new Prefrences();
    private final List<String> heard = new ArrayList<>();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void reset() {
        MyNotifications.clearInstance();
        ActionReceiver.actionListener = (action, mode, unused) -> heard.add("action " + action);
        SkipReceiver.skipListener = position -> heard.add("skip");
        DeleteReceiver.deleteListener = position -> heard.add("delete");
    }

    // ParentService starts the workers, restarts them past half an hour, cleans up on destroy.
    @Test
    public void supervisorStartsRestartsAndCleansUp() {
        ServiceController<ParentService> parent = startParent();
        assertEquals("WriteEmailService ReadService", started());
        assertEquals("[Stop]", actions());

        running(WriteEmailService.class, ReadService.class);
        idle(5 * 360); // 360 ticks find them running: 1,800,000 ms, not past the half hour
        assertEquals("", started() + stopped());
        idle(5);
        assertEquals("WriteEmailService ReadService", stopped());
        running();
        idle(5);
        assertEquals("WriteEmailService ReadService", started());

        pref.setSystemVolume(app, 7);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        parent.startCommand(0, 2); // a second start (Start after boot) is stopped too
        parent.destroy();
        idle(60);
        assertEquals("WriteEmailService ReadService", stopped());
        assertEquals("", started());
        assertEquals(0, posted.size());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("[action 106]", heard.toString()); // Constant.ACTION_STOP
    }

    // Stop on ParentService's notification reaches StopReceiver, which turns the service off.
    @Test
    public void notificationStopTurnsServiceOff() throws Exception {
        pref.setServiceON(app, true);
        startParent();
        started();
        notification().actions[0].actionIntent.send();
        idle(0);
        assertFalse(pref.isServiceON(app));
        assertEquals("ParentService", stopped());
    }

    // Rules: each mode's actions, Skip/Delete reach their receivers (a no-op before ReadService
    // first ran), nothing with notifications off.
    @Test
    public void notificationModesAndSwitch() throws Exception {
        MyNotifications n = MyNotifications.getInstance();
        n.setBigTextStyleNotification(app, n.Noti_Mode_READSTART);
        assertEquals("[Stop, Skip, Delete]", actions());
        notification().actions[1].actionIntent.send();
        notification().actions[2].actionIntent.send();
        idle(0);
        assertEquals("[skip, delete]", heard.toString());
        SkipReceiver.skipListener = null;
        DeleteReceiver.deleteListener = null;
        notification().actions[1].actionIntent.send();
        notification().actions[2].actionIntent.send();
        idle(0);

        n.setBigTextStyleNotification(app, n.Noti_Mode_READSTART_MSG);
        assertEquals("[Stop, Skip]", actions());
        n.setBigTextStyleNotification(app, n.Noti_Mode_DELETING);
        assertEquals("[Stop, Skip, Deleting...]", actions());
        n.setBigTextStyleNotification(app, n.Noti_Mode_SKIPING);
        assertEquals("[Stop, Getting next Email/MSG...]", actions());

        n.cancleNotification();
        pref.setNotification(app, false);
        n.setBigTextStyleNotification(app, n.Noti_Mode_NORMAL);
        assertEquals(0, posted.size());
    }

    // After boot ParentService comes back when it was on; a ringing call stops it.
    @Test
    public void bootRestartsAndCallStops() {
        pref.setServiceON(app, true);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("ParentService", started());

        call("RINGING");
        assertFalse(pref.isServiceON(app));
        assertEquals("ParentService", stopped());
    }

    // Rules: no restart after boot when off; off-hook stops like ringing; idle changes nothing.
    @Test
    public void bootAndCallBranches() {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("", started());

        pref.setServiceON(app, true);
        call("IDLE");
        assertTrue(pref.isServiceON(app));
        assertEquals("", stopped());

        call("OFFHOOK");
        assertFalse(pref.isServiceON(app));
        assertEquals("ParentService", stopped());
    }

    private ServiceController<ParentService> startParent() {
        ServiceController<ParentService> parent = Device.startService(ParentService.class);
        idle(2);
        return parent;
    }

    private void call(String state) {
        broadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", state));
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle(0);
    }

    private void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void running(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            list.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    /** The services started (stopped) since the last call. */
    private String started() {
        return names(() -> shadowOf(app).getNextStartedService());
    }

    private String stopped() {
        return names(() -> shadowOf(app).getNextStoppedService());
    }

    private static String names(Supplier<Intent> next) {
        StringJoiner names = new StringJoiner(" ");
        for (Intent i; (i = next.get()) != null; ) {
            names.add(i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        return names.toString();
    }

    private Notification notification() {
        assertEquals(1, posted.size());
        return posted.getAllNotifications().get(0);
    }

    private String actions() {
        List<CharSequence> titles = new ArrayList<>();
        for (Notification.Action action : notification().actions) {
            titles.add(action.title);
        }
        return titles.toString();
    }
}
