/*
 * Drives the app's email sync and reading services end to end against a local GreenMail IMAPS
 * server on port 993, and checks both the app's database and the server's folders. Each test
 * registers accounts through account(), which writes the app's email row and a GreenMail user
 * whose password is the token. It delivers mail, then calls sync() to run WriteEmailService once;
 * for reading, startReading() runs ReadService and completes the speech engine's init.
 * Utterance-done callbacks, main-looper idling and broadcasts to the Skip and Delete receivers
 * then step the reader through its pauses. setUp and tearDown start a fresh server and swap
 * System.in for each test.
 */
package com.teldevik.messagespeaker;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.icegreen.greenmail.imap.ImapRequestLineReader;
import com.icegreen.greenmail.imap.ProtocolException;
import com.icegreen.greenmail.imap.commands.CommandParser;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.teldevik.messagespeaker.activities.HandleEmailsSettings;
import com.teldevik.messagespeaker.activities.Settings;
import com.teldevik.messagespeaker.classes.MyNotifications;
import com.teldevik.messagespeaker.services.ReadService;
import com.teldevik.messagespeaker.services.WriteEmailService;
import com.teldevik.messagespeaker.setters.Email;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.DatabaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jakarta.mail.Flags;

import static com.teldevik.messagespeaker.Device.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Email accounts and settings, sync, reading, skip and delete, against GreenMail as imap.gmail.com:993. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL server enables anon suites Conscrypt rejects
@Config(shadows = EmailTest.LenientMailboxName.class)
public class EmailTest {

    /**
     * Kept so that tearDown can put back the real standard input after setUp replaces it.
     */
    private final InputStream stdin = System.in;
    private GreenMail greenMail;
    private DatabaseAdapter db;

    @Before
    public void setUp() {
        System.setIn(new ByteArrayInputStream(new byte[0])); // the services close System.in (surefire's channel)
        MyNotifications.clearInstance();
        // Registers the contacts and SMS providers empty, so each test sees only the contacts it
        // adds itself.
        Device.providers();
        db = new DatabaseAdapter(app());
        greenMail = new GreenMail(new ServerSetup(993, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS));
        greenMail.start();
    }

    @After
    public void tearDown() {
        // Stopping the server frees port 993; without this, the next test's setUp could not bind
        // it.
        greenMail.stop();
        System.setIn(stdin);
    }

    // A sync stores the new unseen mail with blanked subject/body, recipients, counts and UID.
    @Test
    public void syncStoresNewUnseenMail() throws Exception {
        GreenMailUser me = account("me@gmail.com", "token-1");
        // A multipart message with a text body holding a URL and an underscore, an inline PNG with
        // no disposition, and a PDF marked as attachment; the asserts below expect one of each to
        // be counted.
        me.deliver(GreenMailUtil.newMimeMessage("From: Ann <ann@example.com>\r\nTo: me@gmail.com, bob@example.com\r\n"
                + "Subject: Trip: [plan] #1?\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"b\"\r\n\r\n"
                + "--b\r\nContent-Type: text/plain\r\n\r\nSee http://x.example/a?b=1 now_please\r\n"
                + "--b\r\nContent-Type: image/png\r\nContent-Transfer-Encoding: base64\r\n\r\niVBORw0KGgo=\r\n"
                + "--b\r\nContent-Type: application/pdf\r\nContent-Disposition: attachment; filename=\"a.pdf\"\r\n"
                + "Content-Transfer-Encoding: base64\r\n\r\nJVBERi0=\r\n--b--\r\n"));
        sync();
        assertEquals(1, mails().size());
        Email mail = mails().get(0);
        assertEquals("Ann <ann@example.com>", mail.getFrom());
        // Each of ':', '[', ']', '#' and '?' becomes a space, and one space is put in front:
        // "Trip: [plan] #1?" gives " Trip   plan   1 ".
        assertEquals(" Trip   plan   1 ", mail.getSubject());
        // The URL is cut out, which leaves four spaces between "See" and "now", and the '_' turns
        // into a space.
        assertEquals("See    now please", mail.getBody().trim());
        // Recipients are stored joined by commas, with no spaces.
        assertEquals("me@gmail.com,bob@example.com", mail.getR_list());
        assertEquals(1, mail.getAttachment_count());
        assertEquals(1, mail.getInline_image_counter());
        // The stored UID must equal GreenMail's UID for the one inbox message, written as a
        // decimal string.
        assertEquals(String.valueOf(inbox(me).getMessages().get(0).getUid()), mail.getEmailUID());
        // email_len on the account row holds the unseen count that the next sync compares against,
        // here 1.
        assertEquals("1", db.getSingleEmail("me@gmail.com").get(0).getEmail_len());
    }

    // Rule: seen mail is skipped, and only mail past the stored unseen count is added (here a
    // blind copy, with no To header).
    @Test
    public void onlyUnseenMailPastTheStoredCountIsStored() throws Exception {
        GreenMailUser me = account("me@gmail.com", "token-1");
        deliver(me, "old@example.com", "Old");
        // The flag is set before the first sync, so this message never counts as unseen.
        inbox(me).getMessages().get(0).setFlag(Flags.Flag.SEEN, true);
        deliver(me, "ann@example.com", "First");
        // This sync stores only "First", and the account's stored count becomes 1.
        sync();
        // This message has no To header; the second sync must still store it, and only it.
        me.deliver(GreenMailUtil.newMimeMessage("From: bob@example.com\r\nSubject: Second\r\n\r\nsee you"));
        sync();
        assertEquals(2, mails().size());
        assertEquals(" First", mails().get(0).getSubject());
        assertEquals(" Second", mails().get(1).getSubject());
        // There are now two unseen messages, so the stored count is "2".
        assertEquals("2", db.getSingleEmail("me@gmail.com").get(0).getEmail_len());
    }

    // Rule: with address-book-only switched on, only senders among the contacts are stored.
    @Test
    public void addressBookOnlyKeepsContactsMail() throws Exception {
        // The contact's email differs in case from the sender's address, so keeping "Known" shows
        // that the match ignores case.
        Device.contact("Ann", "+15550001", "Ann@Example.com");
        // The switch is flipped before any account exists, so the very first sync already applies
        // the filter.
        Robolectric.buildActivity(HandleEmailsSettings.class).setup().get()
                .findViewById(R.id.swAddressBookOnly).performClick();
        GreenMailUser me = account("me@gmail.com", "token-1");
        deliver(me, "Ann <ann@example.com>", "Known");
        deliver(me, "Zed <zed@example.com>", "Stranger");
        sync();
        // Zed is not among the contacts, so that mail is dropped.
        assertEquals(1, mails().size());
        assertEquals(" Known", mails().get(0).getSubject());
    }

    // Rule: each start syncs the next active account in turn.
    @Test
    public void accountsTakeTurns() throws Exception {
        deliver(account("a@gmail.com", "token-a"), "ann@example.com", "For A");
        deliver(account("b@gmail.com", "token-b"), "ann@example.com", "For B");
        // One sync reads only a's inbox; b waits for the next start.
        sync();
        assertEquals(1, mails().size());
        assertEquals("a@gmail.com", mails().get(0).getEmail());
        // The second start moves on to b, and b's mail is added after a's.
        sync();
        assertEquals(2, mails().size());
        assertEquals("b@gmail.com", mails().get(1).getEmail());
    }

    // Error path: a failed connection invalidates the stored token and saves the account's new one.
    @Test
    public void failedConnectionReplacesTheToken() throws Exception {
        GreenMailUser me = account("me@gmail.com", "stale-token");
        // GreenMail now accepts only fresh-token, so a login with the stored stale-token fails.
        me.setPassword("fresh-token");
        deliver(me, "ann@example.com", "Hello");
        // A device account with the same name holds fresh-token under the mail scope; this is the
        // replacement the app should fetch after the failure.
        Account google = new Account("me@gmail.com", "com.google");
        shadowOf(AccountManager.get(app())).addAccount(google);
        AccountManager.get(app()).setAuthToken(google, "oauth2:https://mail.google.com/", "fresh-token");
        // The first sync fails to log in and only replaces the token; the second sync logs in with
        // fresh-token and stores the mail.
        sync();
        assertEquals("fresh-token", db.getSingleEmail("me@gmail.com").get(0).getToken());
        sync();
        assertEquals(1, mails().size());
        // No such account on the device: the bad token is still dropped.
        account("x@gmail.com", "bad-token").setPassword("good-token");
        // Switching me off makes the next sync take x, which has no device account.
        db.UpdateEmailActiveStatus("me@gmail.com", Constant.TAG_EMAIL_OFF);
        sync();
        // With no replacement to fetch, the stored token ends up as the empty string.
        assertEquals("", db.getSingleEmail("x@gmail.com").get(0).getToken());
    }

    // Stored email (here one without a subject, to two, longer than the engine takes) is
    // spoken before texts; after the pause it is marked SEEN on the server and removed. Offline, the
    // next one is removed unmarked and reading goes on.
    @Test
    public void readsEmailThenMarksItSeen() throws Exception {
        GreenMailUser me = account("me@gmail.com", "token-1");
        // No Subject header, and a body of 500 repeats of " and more", which is far longer than
        // what is spoken.
        me.deliver(GreenMailUtil.newMimeMessage("From: Ann <ann@example.com>\r\nTo: me@gmail.com, carol@example.com\r\n\r\nsee you"
                + " and more\r\n".repeat(500)));
        deliver(me, "bob@example.com", "Offline");
        sync();
        // A text waiting in the app's message table, to be read only after both emails.
        db.MessageInsert("Bob", "Call me", "now", "+15550002");
        TextToSpeech tts = startReading();
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        // The account's own address is spoken as "You", and the other recipient is named.
        assertEquals("You, and carol@example.com have a new email from Ann <ann@example.com>.", spoken.get(0));
        assertTrue(spoken.get(1), spoken.get(1).startsWith("   Subject:  see you"));
        // The body utterance is cut to exactly 4000 characters.
        assertEquals(4000, spoken.get(1).length());
        // Finishing the "voicecomplete" utterance starts the pause after the email.
        Device.utteranceDone(tts, "voicecomplete");
        // Three seconds of main-looper time let the pause run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Marking the email SEEN runs in the background, so this waits until the first email row
        // is removed.
        Device.waitFor(() -> mails().size() == 1);
        assertTrue(inbox(me).getMessages().get(0).isSet(Flags.Flag.SEEN));

        // Clearing the active network leaves the app offline for the second email.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Device.utteranceDone(tts, "voicecomplete");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Even offline, the second email is removed from the database.
        assertTrue(mails().isEmpty());
        // The second email is still not marked SEEN on the server.
        assertFalse(inbox(me).getMessages().get(1).isSet(Flags.Flag.SEEN));
        // The first line spoken after the two emails is the text's announcement.
        assertEquals("You have a new text from Bob", shadowOf(tts).getSpokenTextList().get(4));
    }

    // Delete in the pause after an email moves it to [Gmail]/Trash, says "Email deleted",
    // then reads on, leaving the next email unread.
    @Test
    public void deleteMovesEmailToTrash() throws Exception {
        GreenMailUser me = account("me@gmail.com", "token-1");
        // The Trash folder is created ahead of time so the move has a target; its bracketed name
        // reaches GreenMail through LenientMailboxName.
        MailFolder trash = greenMail.getManagers().getImapHostManager().createMailbox(me, "[Gmail]/Trash");
        deliver(me, "ann@example.com", "Spam");
        deliver(me, "bob@example.com", "Keep");
        sync();
        TextToSpeech tts = startReading();
        Device.utteranceDone(tts, "voicecomplete");
        // The Delete broadcast is sent during the pause that follows the first email.
        app().sendBroadcast(new Intent("com.teldevik.messagespeaker.receivers.DeleteReceiver"));
        // Reading has gone on once the second email is announced.
        Device.waitFor(() -> shadowOf(tts).getSpokenTextList().contains("You have a new email from bob@example.com."));
        assertTrue(shadowOf(tts).getSpokenTextList().contains("Email deleted"));
        // Lets pending timers and queued background tasks run to their end before the server is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Device.finishBackgroundWork();
        // No utteranceDone was sent for the second email, so it stays unseen on the server and
        // stored in the app.
        assertFalse(inbox(me).getMessages().get(0).isSet(Flags.Flag.SEEN));
        assertEquals(1, mails().size());
        assertEquals(1, trash.getMessages().size());
        assertEquals("Spam", trash.getMessages().get(0).getMimeMessage().getSubject());
        // The inbox keeps only "Keep", so the move left no copy behind.
        assertEquals(1, inbox(me).getMessages().size());
        assertEquals("Keep", inbox(me).getMessages().get(0).getMimeMessage().getSubject());
    }

    // Rule: Skip while the finished email is being marked read cancels that task, which would
    // otherwise mark and remove the next email.
    @Test
    public void skipDuringMarkAsReadKeepsTheNextEmail() throws Exception {
        GreenMailUser me = account("me@gmail.com", "token-1");
        deliver(me, "ann@example.com", "First");
        deliver(me, "bob@example.com", "Second");
        sync();
        // Holds AsyncTask work instead of running it, so the test decides when the mark-as-read
        // task runs.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        TextToSpeech tts = startReading();
        Device.utteranceDone(tts, "voicecomplete");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the task waits in background
        // The Skip broadcast arrives while that task is still held.
        app().sendBroadcast(new Intent("com.teldevik.messagespeaker.receivers.SkipReceiver"));
        shadowOf(Looper.getMainLooper()).idle();
        // The held tasks run only after the skip; the asserts show the cancelled task then touches
        // neither the database nor the server.
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mails().size());
        assertEquals(" Second", mails().get(0).getSubject());
        assertFalse(inbox(me).getMessages().get(1).isSet(Flags.Flag.SEEN));
    }

    // An account switched off in Settings is no longer synced; a deleted one leaves email_list.
    @Test
    public void settingsSwitchOffAndDeleteAccount() throws Exception {
        deliver(account("a@gmail.com", "token-a"), "ann@example.com", "For A");
        deliver(account("b@gmail.com", "token-b"), "ann@example.com", "For B");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // View 301 is clicked by its id; after that, two syncs that would otherwise store one mail
        // for each account store only a's.
        settings.findViewById(301).performClick();
        sync();
        sync();
        assertEquals(1, mails().size());
        assertEquals("a@gmail.com", mails().get(0).getEmail());
        // View 400 asks for confirmation, and bYes on the latest dialog confirms it.
        settings.findViewById(400).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bYes).performClick();
        // The removal finishes asynchronously, so this waits until a's row is gone.
        Device.waitFor(() -> db.getSingleEmail("a@gmail.com").isEmpty());
        assertEquals(1, db.getEmaillist().size());
    }

    private GreenMailUser account(String email, String token) {
        db.InsertEmail(app(), email, "", "gmail", "0", Constant.TAG_EMAIL_ON,
                email.substring(email.indexOf('@') + 1), token);
        return greenMail.setUser(email, email, token);
    }

    private static void deliver(GreenMailUser user, String from, String subject) {
        // A minimal message with the body "see you"; the From string goes in unchanged, so it may
        // carry a display name.
        user.deliver(GreenMailUtil.newMimeMessage("From: " + from + "\r\nTo: " + user.getEmail()
                + "\r\nSubject: " + subject + "\r\n\r\nsee you"));
    }

    /**
     * Every email row the app has stored, across all accounts.
     */
    private List<Email> mails() {
        return db.getAllEmailsDetails();
    }

    private MailFolder inbox(GreenMailUser user) throws Exception {
        // The user's INBOX on the server, used to check flags and what a move left behind.
        return greenMail.getManagers().getImapHostManager().getInbox(user);
    }

    private static void sync() throws Exception {
        // One start runs one sync pass, and the service stops itself when the pass is done;
        // waitFor fails the test after 20 seconds.
        WriteEmailService service = Device.startService(WriteEmailService.class).get();
        Device.waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Starts ReadService and reports SUCCESS to its speech engine, which lets speaking begin; the
     * returned engine records what was spoken.
     */
    private static TextToSpeech startReading() {
        Device.startService(ReadService.class);
        return Device.speechEngineReady();
    }

    /** RFC 3501 lets an unquoted mailbox (astring) hold ']', as javax.mail sends "[Gmail]/Trash"; GreenMail refuses it. */
    @Implements(value = CommandParser.class, isInAndroidSdk = false)
    public static class LenientMailboxName {
        /**
         * The GreenMail parser instance that this shadow stands in for.
         */
        @RealObject
        CommandParser real;

        @Implementation
        public String mailbox(ImapRequestLineReader request) throws ProtocolException {
            // nextWordChar skips spaces and looks at the first character without taking it; a name
            // that does not start with '[' goes to GreenMail's own parser unchanged.
            if (request.nextWordChar() != '[') {
                // The @Direct reflector calls the real method, not this shadow, which would
                // otherwise call itself again.
                return reflector(Parser.class, real).mailbox(request);
            }
            StringBuilder name = new StringBuilder();
            // nextChar only looks at the next character and consume takes it, so characters are
            // gathered up to a space, CR or LF; "[Gmail]/Trash" comes back whole.
            while (" \r\n".indexOf(request.nextChar()) < 0) {
                name.append(request.consume());
            }
            return name.toString();
        }
    }

    @ForType(CommandParser.class)
    interface Parser {
        @Direct
        String mailbox(ImapRequestLineReader request);
    }
}
