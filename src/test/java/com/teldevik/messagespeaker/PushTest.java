/*
 * Checks the app's push and outgoing-mail paths on Robolectric against real servers. The
 * registration test runs a separate server process whose output lines land in serverLines, where
 * the test reads them. Push messages are broadcast as intents; deliver() then runs the
 * GCMIntentService they start to its end and returns the first posted notification. The
 * autoresponder test sends over a local GreenMail SMTPS server, and the last test drives
 * TTSManager against the shadowed TextToSpeech. Both servers are held in fields and stopped after
 * each test if they were started.
 */
package com.teldevik.messagespeaker;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Base64;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.teldevik.messagespeaker.activities.MainActivity;
import com.teldevik.messagespeaker.activities.SettingsDriveAutoresponder;
import com.teldevik.messagespeaker.autoresponders.MailAutoresponder;
import com.teldevik.messagespeaker.utility.Prefrences;
import com.teldevik.messagespeaker.utility.TTSManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jakarta.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The push message action; push() adds the app's package as its category.
     */
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private final Application app = Device.app();
    /**
     * The reader thread fills this with one entry per output line of the server process.
     * startRegistrationServer takes the first line, "listening on ...", so tests see only the
     * lines after it.
     */
    private final BlockingQueue<String> serverLines = new LinkedBlockingQueue<>();
    /**
     * Both fields stay null unless a test starts the server, which is why stopServers checks them.
     */
    private Process server;
    private GreenMail greenMail;

    @After
    public void stopServers() throws Exception {
        if (server != null) {
            // Waiting up to 10 seconds lets the process exit before a later test may start
            // another.
            server.destroy();
            server.waitFor(10, TimeUnit.SECONDS);
        }
        if (greenMail != null) {
            greenMail.stop();
        }
    }

    // MainActivity's registration posts id, email and device id to register.php; unregister too.
    @Test
    public void registrationReachesServer() throws Exception {
        startRegistrationServer();
        // The email and device id that registration must post; both reappear in the line asserted
        // below.
        new Prefrences().setEmailId(app, "reader@gmail.com");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        Robolectric.buildActivity(MainActivity.class).setup();
        // null because MainActivity already sent the registration broadcast; only the started
        // service still has to be run.
        deliver(null);
        String line = serverLines.poll(20, TimeUnit.SECONDS);
        // The registration id is "APA91" followed by word characters.
        assertTrue(line, line != null && line.matches("registered regId=APA91\\w+ email=reader@gmail.com deviceId=device-42"));

        // Splitting on '=' or space turns "registered regId=APA91x email=..." into registered,
        // regId, APA91x, ..., so index 2 is the id.
        String regId = line.split("[= ]")[2];
        // A REGISTRATION intent carrying "unregistered" makes the service post the unregister
        // request with the same id.
        deliver(push("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", regId));
        assertEquals("unregistered regId=" + regId, serverLines.poll(20, TimeUnit.SECONDS));
    }

    // A push message with is_open_activity "yes" becomes a notification that opens MainActivity.
    @Test
    public void messageNotificationOpensApp() throws Exception {
        Notification n = deliver(push(RECEIVE).putExtra("notification_title", "News")
                .putExtra("notification_message", "Version 2 is out").putExtra("is_open_activity", "yes"));
        assertEquals("Version 2 is out", n.extras.getString(Notification.EXTRA_TEXT));
        // Sending the notification's PendingIntent stands in for the tap, and it must start
        // MainActivity.
        n.contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // Rules: no is_open_activity posts nothing; another value opens the Base64-decoded link.
    @Test
    public void messageBranches() throws Exception {
        // With no is_open_activity, the service posts nothing and deliver returns null.
        assertNull(deliver(push(RECEIVE).putExtra("notification_title", "Lost")));

        // The push carries the link Base64-encoded; the opened intent must hold it decoded.
        String link = Base64.encodeToString("https://example.com/offer?id=7".getBytes("UTF-8"), Base64.DEFAULT);
        // This is the first notification posted in the test, since the previous push posted none.
        Notification n = deliver(push(RECEIVE).putExtra("notification_title", "Offer")
                .putExtra("notification_message", "See it").putExtra("is_open_activity", "no").putExtra("link", link));
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/offer?id=7", opened.getDataString());
    }

    // The reply goes over SMTPS as the account, then the activity finishes.
    // (Conscrypt off: GreenMail's SSL server asks for a cipher Conscrypt lacks.)
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void mailAutoresponderSendsReplyAndFinishes() throws Exception {
        // The account and password match the ones passed to execute below, so the SMTP login
        // succeeds.
        greenMail = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS))
                .withConfiguration(GreenMailConfiguration.aConfig().withUser("driver@gmail.com", "s3cret"));
        greenMail.start();
        Activity activity = Robolectric.buildActivity(SettingsDriveAutoresponder.class).setup().get();
        // The asserts below match the body and subject to the last two arguments.
        new MailAutoresponder(activity).execute("driver@gmail.com", "s3cret", "gmail",
                "friend@example.com", "Driving, I will reply later.", "Re: Lunch");
        // Sending is asynchronous, and finishing the activity marks its end; only then are the
        // received messages counted.
        Device.waitFor(activity::isFinishing);
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("driver@gmail.com -> [friend@example.com] Re: Lunch: Driving, I will reply later.",
                received[0].getFrom()[0] + " -> " + List.of(received[0].getAllRecipients()) + " "
                        + received[0].getSubject() + ": " + received[0].getContent().toString().trim());
    }

    // TTSManager drives the device's TextToSpeech: language, queued speech, silence, stop, shutdown.
    @Test
    public void ttsManagerActsOnTextToSpeech() {
        // Marks US English as available on the shadowed engine, so the language check below can
        // hold.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        TTSManager tts = new TTSManager();
        tts.init(app);
        // The language is checked only after init has reported SUCCESS here.
        TextToSpeech engine = Device.speechEngineReady();
        assertEquals(Locale.US, shadowOf(engine).getCurrentLanguage());

        tts.speakText("First");
        tts.speakText("Second");
        assertEquals(List.of("First", "Second"), shadowOf(engine).getSpokenTextList());
        // The last queue mode used is QUEUE_ADD, so "Second" is queued behind "First" instead of
        // flushing it.
        assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(engine).getQueueMode());
        tts.pause(500); // the engine is not bound under Robolectric: the silence request is only logged
        assertTrue(ShadowLog.getLogsForTag("TextToSpeech").stream().anyMatch(l -> l.msg.startsWith("playSilentUtterance")));
        tts.stop();
        assertTrue(shadowOf(engine).isStopped());
        tts.shutDown();
        assertTrue(shadowOf(engine).isShutdown());
    }

    private void startRegistrationServer() throws Exception {
        // Runs the server's Java source with the test JVM's own java, using the keystore named by
        // a system property; stderr is merged so errors also reach serverLines.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djavax.net.ssl.keyStore=" + System.getProperty("greenmail.tls.keystore.file"),
                "-Djavax.net.ssl.keyStorePassword=changeit",
                "stubs/server/RegistrationServer.java").redirectErrorStream(true).start();
        // Reads the server's output in the background; as a daemon thread it does not keep the JVM
        // alive, and it ends when the process's output closes.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
                in.lines().forEach(serverLines::add);
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        // Waits up to 60 seconds for the first line, which must announce the listening server; any
        // other line is shown in the failure message.
        String first = serverLines.poll(60, TimeUnit.SECONDS);
        assertTrue("server did not start: " + first, first != null && first.startsWith("listening on"));
    }

    private Intent push(String action) {
        return new Intent(action).addCategory(app.getPackageName());
    }

    /** Broadcasts the push intent (null: already sent), runs GCMIntentService to its end; the notification or null. */
    private Notification deliver(Intent intent) throws Exception {
        if (intent != null) {
            app.sendBroadcast(intent);
        }
        // Idling runs the broadcast's receiver, which starts GCMIntentService.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next started-service intent for GCMIntentService and runs it with start id 1.
        ServiceController<GCMIntentService> service = Device.runStartedService(GCMIntentService.class);
        // stopSelf with id 1 means the service has finished the command started above.
        Device.waitFor(() -> shadowOf(service.get()).getStopSelfId() == 1);
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the first notification is returned, since each test expects at most one.
        return all.isEmpty() ? null : all.get(0);
    }
}
