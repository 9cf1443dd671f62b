/*
 * Tests the text-message path on Robolectric. An SMS_RECEIVED broadcast carrying one PDU is either
 * queued in DatabaseAdapter or dropped, depending on the master switch, the text switch, the
 * blacklist and the address-book flags. ReadService is started against a speech engine that Device
 * reports as ready. It speaks each queued text, and a finished utterance then removes the row,
 * marks the inbox copy read and may send the autoresponder reply. The settings screens are driven
 * through their views to check that they write the same flags the filters read, and setUp resets
 * static state so one test's service or listener cannot reach the next.
 */
package com.teldevik.messagespeaker;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Switch;

import com.teldevik.messagespeaker.activities.HandleTextsSettings;
import com.teldevik.messagespeaker.activities.SettingsDriveAutoresponder;
import com.teldevik.messagespeaker.activities.SettingsTextBlackList;
import com.teldevik.messagespeaker.classes.MyNotifications;
import com.teldevik.messagespeaker.prefrence.GeneralPrefrence;
import com.teldevik.messagespeaker.prefrence.SettingPrefrence;
import com.teldevik.messagespeaker.receivers.SkipReceiver;
import com.teldevik.messagespeaker.services.ReadService;
import com.teldevik.messagespeaker.utility.DatabaseAdapter;
import com.teldevik.messagespeaker.utility.Prefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;
import java.util.List;

import static com.teldevik.messagespeaker.Device.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextMessagesTest {
    /**
     * pref holds the master and text-message switches, general the blacklist and address-book
     * flags, and drive the autoresponder and the read-aloud time limit, as the calls below use
     * them.
     */
    private final Prefrences pref = new Prefrences();
    private final GeneralPrefrence general = new GeneralPrefrence();
    private final SettingPrefrence drive = new SettingPrefrence();
    private DatabaseAdapter db;
    /**
     * Set by startReader so a test can destroy the service or check that it stopped itself.
     */
    private ServiceController<ReadService> reader;

    @Before
    public void setUp() {
        // MyNotifications, ReadService and SkipReceiver keep static instances, contexts and
        // listeners that would otherwise carry one test's objects into the next.
        MyNotifications.clearInstance();
        ReadService._context = null;
        SkipReceiver.skipListener = null;
        sms().clearLastSentTextMessageParams(); // the default SmsManager outlives tests
        Device.providers();
        db = new DatabaseAdapter(app());
        // Both switches start on because stored() shows that either one being off stops a text
        // from being queued.
        pref.setServiceON(app(), true);
        pref.setTextMessageServiceON(app(), true);
    }

    // An SMS_RECEIVED broadcast is stored under the contact's name, symbols blanked.
    @Test
    public void incomingSmsIsStoredUnderTheContactsName() {
        Device.contact("Alice", "+15551234567", null);
        receive("+15551234567", "Hi#there");
        assertEquals(1, db.getAllMessages().size());
        assertEquals("Alice", db.getAllMessages().get(0).getSender_name());
        assertEquals("Hi there", db.getAllMessages().get(0).getMessage());
        assertEquals("+15551234567", db.getAllMessages().get(0).getPhoneNumber());
    }

    // Blacklist (saved on its screen, last ten characters), address book, off switches.
    @Test
    public void blacklistAndAddressBookRulesDecideWhatIsStored() {
        general.setTextBlackListFlag(app(), true);
        SettingsTextBlackList screen = Robolectric.buildActivity(SettingsTextBlackList.class).setup().get();
        ((EditText) screen.findViewById(R.id.etTextBlackList)).setText("+1-555-123-4567\n(555) 999.0000\n");
        screen.findViewById(R.id.bSave).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(stored("+15551234567"));
        assertFalse(stored("+15559990000"));
        assertTrue(stored("+15557770000"));

        // With address-book-only also on, Carol's saved number passes and an unknown number is
        // dropped; Carol is not on the blacklist, so only the new rule decides here.
        general.setTextAddressBookListFlag(app(), true);
        Device.contact("Carol", "+15553330000", null);
        assertTrue(stored("+15553330000"));
        assertFalse(stored("+15558880000"));

        general.setTextBlackListFlag(app(), false);
        general.setTextAddressBookListFlag(app(), false);
        // With both flags off, the number blocked earlier is queued again, so the blacklist only
        // applies while its flag is on.
        assertTrue(stored("+15551234567"));
        assertTrue(stored("+15558880000"));

        // Each switch is turned off alone in turn, showing that either one by itself drops the
        // text.
        pref.setTextMessageServiceON(app(), false);
        assertFalse(stored("+15558880000"));
        pref.setTextMessageServiceON(app(), true);
        pref.setServiceON(app(), false);
        assertFalse(stored("+15558880000"));
    }

    // The text settings switches save their flags, the rows open their screens; reopening
    // the screen restores the switches and changes no flag.
    @Test
    public void textSettingsSwitchesSaveFlagsAndRowsOpenScreens() {
        // The text service starts off, which shows two things: the blacklist row stays unclickable
        // until its switch is on, and tapping a filter switch turns the service on.
        pref.setTextMessageServiceON(app(), false);
        HandleTextsSettings screen = Robolectric.buildActivity(HandleTextsSettings.class).setup().get();
        assertFalse(screen.findViewById(R.id.llModifyBlackList).isClickable());
        screen.findViewById(R.id.swAddressBookOnly).performClick();
        screen.findViewById(R.id.swBlacklist).performClick();
        assertTrue(general.getTextAddressBookListFlag(app()));
        assertTrue(pref.isTextMessageServiceON(app()));
        assertTrue(general.getTextBlackListFlag(app()));
        assertTrue(screen.findViewById(R.id.llModifyBlackList).isClickable());
        screen.findViewById(R.id.llModifyBlackList).performClick();
        assertEquals(SettingsTextBlackList.class.getName(), Device.nextActivity(screen));
        screen.findViewById(R.id.llAutoResponder).performClick();
        assertEquals(SettingsDriveAutoresponder.class.getName(), Device.nextActivity(screen));

        // Rebuilding the screen with the service off must leave it off, since only a switch tap
        // sets it; the saved blacklist flag still checks its switch.
        pref.setTextMessageServiceON(app(), false);
        HandleTextsSettings again = Robolectric.buildActivity(HandleTextsSettings.class).setup().get();
        assertFalse(pref.isTextMessageServiceON(app()));
        assertTrue(((Switch) again.findViewById(R.id.swBlacklist)).isChecked());
        // The address-book switch was left on by the first screen, so this tap turns its flag off.
        again.findViewById(R.id.swAddressBookOnly).performClick();
        assertFalse(general.getTextAddressBookListFlag(app()));
    }

    // The autoresponder switch is saved at once, the reply text (trimmed) on Save.
    @Test
    public void autoresponderSwitchSavesAtOnceAndTextOnSave() {
        SettingsDriveAutoresponder screen = Robolectric.buildActivity(SettingsDriveAutoresponder.class).setup().get();
        // The tap alone saves the flag, before Save is pressed.
        screen.findViewById(R.id.swAutoRes).performClick();
        assertTrue(drive.getIsDriveAutoResponder(app()));
        ((EditText) screen.findViewById(R.id.etAutoResText)).setText("  Driving, call you later  ");
        screen.findViewById(R.id.bSave).performClick();
        assertEquals("Driving, call you later", drive.getDriveAutoresponderText(app()));
        assertTrue(screen.isFinishing());
        // A fresh screen reads the saved flag back into its switch.
        SettingsDriveAutoresponder again = Robolectric.buildActivity(SettingsDriveAutoresponder.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.swAutoRes)).isChecked());
    }

    // Texts: spoken, then removed, marked read, answered; the end notice stops the service.
    @Test
    public void readServiceSpeaksTextMarksItReadAnswersAndStops() throws Exception {
        // The autoresponder is on and its text set before the text arrives, so the reply sent
        // after reading can be checked.
        drive.setIsDriveAutoResponder(app(), true);
        drive.setDriveAutoresponderText(app(), "Driving now");
        // receive returns the inbox row id, which is used later to check that the copy was marked
        // read.
        long inbox = receive("+15551234567", "Call me when you land?");
        TextToSpeech tts = startReader();
        // With no contact for the number, the announcement spells it out digit by digit with
        // spaces, and the trailing '?' of the body is blanked to a space.
        assertTrue(spoken(tts).contains("You have a new text from + 1 5 5 5 1 2 3 4 5 6 7 "));
        assertTrue(spoken(tts).contains("Call me when you land "));
        // Speaking does not remove the row; removal waits for the utterance to complete.
        assertEquals(1, db.getAllMessages().size());

        // Completing the utterance with id "voicecomplete" moves the service on, and the 3-second
        // idle runs the delayed main-thread work that follows.
        Device.utteranceDone(tts, "voicecomplete");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(db.getAllMessages().isEmpty());
        assertTrue(Device.isSmsRead(inbox));
        // The reply and the self-stop are awaited through Device.waitFor rather than by idling the
        // looper alone.
        Device.waitFor(() -> sms().getLastSentTextMessageParams() != null);
        assertEquals("+15551234567", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Driving now", sms().getLastSentTextMessageParams().getText());
        Device.waitFor(() -> shadowOf(reader.get()).isStoppedBySelf());
        assertEquals("There is no any email or text message", shadowOf(tts).getLastSpokenText());
    }

    // Rules: the time limit cuts a text that runs past it; a name sender gets no reply; a
    // text that ends just before its limit is ended once, by the pause; Stop in the pause leaves it.
    @Test
    public void timeLimitCutsALongTextAndNameSendersGetNoReply() throws Exception {
        // With a 45-second limit, BANK's text is still queued at 44 s and gone at 46 s, because
        // the limit cut it and Bob's text then began.
        drive.setReadAloudTimeLimit(app(), "45 seconds");
        drive.setIsDriveAutoResponder(app(), true);
        // BANK is given as both name and number, so although the autoresponder is on, no reply is
        // sent for it.
        db.MessageInsert("BANK", "Your code is 1234", "17-12-2026 12:34", "BANK");
        // An inbox copy of BANK's text shows that a text cut by the limit is still marked read.
        long inbox = Device.inboxSms("BANK", "Your code is 1234");
        db.MessageInsert("Bob", "See you", "17-12-2026 12:35", "+15550001111");
        db.MessageInsert("Carol", "Hi", "17-12-2026 12:36", "+15550002222");
        TextToSpeech tts = startReader();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertEquals(3, db.getAllMessages().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Bob", db.getAllMessages().get(0).getSender_name());
        assertEquals(2, db.getAllMessages().size());
        assertTrue(Device.isSmsRead(inbox));
        assertTrue(spoken(tts).contains("You have a new text from Bob"));
        // Background work is drained first, so a late reply would have been recorded before the
        // null check.
        Device.finishBackgroundWork();
        assertNull(sms().getLastSentTextMessageParams());

        // Bob's reading began when BANK was cut, between 44 and 46 s; 42 s more leaves it just
        // short of its 45-second limit when the utterance completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42));
        Device.utteranceDone(tts, "voicecomplete"); // 3 s before Bob's limit, which the pause outlasts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After 4 s only Bob's row has gone and Carol's is first and being read, so the pause and
        // the limit ended Bob's text only once.
        assertEquals("Carol", db.getAllMessages().get(0).getSender_name());
        assertTrue(spoken(tts).contains("You have a new text from Carol"));
        Device.utteranceDone(tts, "voicecomplete");
        reader.destroy(); // Stop in the pause after Carol's text leaves it for the next start
        // 50 s passes Carol's 45-second limit, yet the row stays, so once the service is destroyed
        // neither the pause nor the limit removes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals(1, db.getAllMessages().size());
    }

    // Texts: the notification's Skip drops the current text unread, unanswered, reads the next.
    @Test
    public void skipBroadcastDropsTheCurrentTextAndReadsTheNext() throws Exception {
        drive.setIsDriveAutoResponder(app(), true);
        Device.contact("Alice", "+15551234567", null);
        Device.contact("Bob", "+15550001111", null);
        // Only Alice's inbox id is kept, to show that the skipped text stays unread.
        long inbox = receive("+15551234567", "First");
        receive("+15550001111", "Second");
        TextToSpeech tts = startReader();
        // Before the skip only the first text has been announced.
        assertFalse(spoken(tts).contains("You have a new text from Bob"));

        // The action string is SkipReceiver's full class name, broadcast through the application
        // context.
        app().sendBroadcast(new Intent("com.teldevik.messagespeaker.receivers.SkipReceiver"));
        shadowOf(Looper.getMainLooper()).idle();
        // Bob's single remaining row shows that the skip removed Alice's text without the read
        // mark or the reply a completed text gets.
        assertEquals(1, db.getAllMessages().size());
        assertEquals("Bob", db.getAllMessages().get(0).getSender_name());
        assertFalse(Device.isSmsRead(inbox));
        assertTrue(spoken(tts).contains("You have a new text from Bob"));
        Device.finishBackgroundWork();
        assertNull(sms().getLastSentTextMessageParams());
    }

    /**
     * Wraps the body in a single PDU under "pdus", as a real SMS_RECEIVED broadcast carries it,
     * then idles the main looper so the receiver has run. It returns the id that Device.inboxSms
     * finds for the same sender and body.
     */
    private long receive(String from, String body) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{Device.pdu(from, body)});
        app().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        return Device.inboxSms(from, body);
    }

    /**
     * Compares the queue size before and after one incoming "Hello", since earlier calls leave
     * their rows queued and a fixed count would not hold.
     */
    private boolean stored(String from) {
        int before = db.getAllMessages().size();
        receive(from, "Hello");
        return db.getAllMessages().size() > before;
    }

    /**
     * Starts ReadService, reports the speech engine ready, then idles so the first utterance is
     * queued before the caller reads what was spoken; the controller is kept in reader.
     */
    private TextToSpeech startReader() {
        reader = Device.startService(ReadService.class);
        TextToSpeech tts = Device.speechEngineReady();
        shadowOf(Looper.getMainLooper()).idle();
        return tts;
    }

    private static List<String> spoken(TextToSpeech tts) {
        return shadowOf(tts).getSpokenTextList();
    }

    /**
     * The default SmsManager is shared across tests, which is why setUp clears its last-sent
     * parameters.
     */
    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }
}
