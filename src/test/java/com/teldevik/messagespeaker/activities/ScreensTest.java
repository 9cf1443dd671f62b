/*
 * Drives the app's other screens on Robolectric: the splash routing, the onboarding buttons, the
 * tutorial, the account list with its password dialog, Settings with its per-account rows and
 * dialogs, and the email address-book switch. Account rows are written directly through
 * DatabaseAdapter with an encrypted password. Each screen is then checked by the activity it
 * starts, the preference it saves or what it shows when rebuilt, and SplashActivity's static
 * activity list is reset before each test.
 */
package com.teldevik.messagespeaker.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.teldevik.messagespeaker.Device;
import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.prefrence.GeneralPrefrence;
import com.teldevik.messagespeaker.prefrence.SettingPrefrence;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.DatabaseAdapter;
import com.teldevik.messagespeaker.utility.Prefrences;
import com.teldevik.messagespeaker.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    Prefrences pref = new Prefrences();
    DatabaseAdapter db;

    @Before
    public void setUp() {
        SplashActivity.act_list = new ArrayList<>();
        db = new DatabaseAdapter(Device.app());
    }

    void addAccount(String email, String provider, String password) {
        db.InsertEmail(Device.app(), email, Utility.encrypt(password), provider, "0", Constant.TAG_EMAIL_ON,
                email.substring(email.indexOf('@') + 1), "");
    }

    // Launched on a fresh install, the splash opens LogInActivity after its 2 seconds.
    @Test
    public void splashOpensLogInOnAFirstRun() throws Exception {
        // With no flags stored, the splash routes to LogInActivity, and its 2-second delay is
        // awaited rather than idled.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Device.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LogInActivity.class.getName(), Device.nextActivity(splash));
    }

    // The splash's routes: "I'm finished" seen, then an account stored, before and after the tutorial.
    @Test
    public void splashRoutes() {
        // Built without setup, so the routes come only from the direct onstartApp calls below.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        pref.setIamFinished(Device.app(), true);
        splash.onstartApp();
        assertEquals(InsertAccount.class.getName(), Device.nextActivity(splash));
        addAccount("ann@gmail.com", "gmail", "");
        splash.onstartApp();
        assertEquals(Instruction.class.getName(), Device.nextActivity(splash));
        pref.setInstructionSeen(Device.app(), true);
        splash.onstartApp();
        assertEquals(MainActivity.class.getName(), Device.nextActivity(splash));
    }

    // "add email" closes the onboarding chain and opens LogInActivity; "I'm finished" goes on.
    @Test
    public void onboardingButtons() {
        // LogInActivity is built first so the test can see "add email" on InsertAccount finish it
        // as well.
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        InsertAccount insert = Robolectric.buildActivity(InsertAccount.class).setup().get();
        insert.findViewById(R.id.bAddEmail).performClick();
        assertTrue(login.isFinishing());
        assertTrue(insert.isFinishing());
        assertEquals(LogInActivity.class.getName(), Device.nextActivity(insert));

        insert = Robolectric.buildActivity(InsertAccount.class).setup().get();
        insert.findViewById(R.id.bImFinished).performClick();
        assertEquals(Instruction.class.getName(), Device.nextActivity(insert));
        pref.setInstructionSeen(Device.app(), true);
        insert = Robolectric.buildActivity(InsertAccount.class).setup().get();
        insert.findViewById(R.id.bImFinished).performClick();
        assertEquals(MainActivity.class.getName(), Device.nextActivity(insert));
    }

    // Each tap shows the next hint; the last opens MainActivity and marks the tutorial seen.
    @Test
    public void tutorialShowsTheHintsInTurn() {
        Instruction tutorial = Robolectric.buildActivity(Instruction.class).setup().get();
        // The hints in display order: each is checked hidden, then the tap on the one before it
        // must show it.
        int[] hints = {R.id.ins_start, R.id.ins_stop, R.id.ins_delete, R.id.ins_skip};
        for (int i = 1; i < hints.length; i++) {
            assertEquals(View.INVISIBLE, tutorial.findViewById(hints[i]).getVisibility());
            tutorial.findViewById(hints[i - 1]).performClick();
            assertEquals(View.VISIBLE, tutorial.findViewById(hints[i]).getVisibility());
        }
        // Only the tap on the last hint sets the seen flag.
        assertFalse(pref.isInstructionSeen(tutorial));
        tutorial.findViewById(R.id.ins_skip).performClick();
        assertEquals(MainActivity.class.getName(), Device.nextActivity(tutorial));
        assertTrue(pref.isInstructionSeen(tutorial));
    }

    // The accounts and an add row; a Gmail row has no edit, another's password is edited after validation.
    @Test
    public void accountsListAndPasswordEdit() {
        addAccount("ann@gmail.com", "gmail", "");
        addAccount("bob@work.example", Constant.TAG_MS_EXCHANGE, "oldpass12");
        UserAccount screen = Robolectric.buildActivity(UserAccount.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lvAllAccounts);
        // Two accounts give three rows, with the add row last at position 2.
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is the Gmail account: its edit marker is hidden and tapping it opens no dialog.
        View gmailRow = list.getAdapter().getView(0, null, list);
        assertEquals(View.INVISIBLE, gmailRow.findViewById(R.id.tvEditItem).getVisibility());
        shadowOf(list).performItemClick(0);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(list).performItemClick(2);
        assertEquals(LogInActivity.class.getName(), Device.nextActivity(screen));

        // Row 1 is the Exchange account. Its dialog shows the decrypted password, rejects the
        // five-letter "short", and on a valid update stores the new password encrypted and closes.
        shadowOf(list).performItemClick(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pass = (EditText) dialog.findViewById(R.id.etPassEditAcc);
        assertEquals("oldpass12", pass.getText().toString());
        pass.setText("short");
        dialog.findViewById(R.id.bUpdate).performClick();
        assertEquals("Too short Password.", ShadowToast.getTextOfLatestToast());
        pass.setText("newpass123");
        dialog.findViewById(R.id.bUpdate).performClick();
        assertEquals("newpass123", Utility.decrypt(db.getSingleEmail("bob@work.example").get(0).getPass()));
        assertFalse(dialog.isShowing());
    }

    // Account on/off and delete, text messages, read-aloud limit, notifications, rows.
    @Test
    public void settingsChangeWhatTheyShow() throws Exception {
        addAccount("ann@gmail.com", "gmail", "");
        addAccount("bob@work.example", Constant.TAG_MS_EXCHANGE, "oldpass12");
        final Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((Switch) settings.findViewById(300)).performClick();
        assertEquals(Constant.TAG_EMAIL_OFF, db.getSingleEmail("ann@gmail.com").get(0).getActiveStatus());

        settings.findViewById(401).performClick();
        // Yes in the confirm dialog deletes the account; the removal is awaited, after which only
        // ann's row is left.
        ShadowDialog.getLatestDialog().findViewById(R.id.bYes).performClick();
        Device.waitFor(() -> db.getSingleEmail("bob@work.example").isEmpty());
        assertEquals(1, db.getEmaillist().size());

        // swAccount here is the text-message switch: tapping it off and back on saves both states,
        // and the on tap also opens HandleTextsSettings.
        Switch texts = (Switch) settings.findViewById(R.id.swAccount);
        texts.performClick();
        assertFalse(pref.isTextMessageServiceON(settings));
        texts.performClick();
        assertTrue(pref.isTextMessageServiceON(settings));
        assertEquals(HandleTextsSettings.class.getName(), Device.nextActivity(settings));

        ((Spinner) settings.findViewById(R.id.spReadAloudTimeLimit)).setSelection(2);
        // The selection reaches the listener only after the looper idles, and entry 2 saves "Two
        // minutes".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Two minutes", new SettingPrefrence().getReadAloudTimeLimit(settings));

        ((Switch) settings.findViewById(R.id.swNotification)).performClick();
        // The notification switch starts on, so one tap turns the flag off.
        assertFalse(pref.isNotification(settings));

        settings.findViewById(R.id.llHandleTheseEmails).performClick();
        assertEquals(HandleEmailsSettings.class.getName(), Device.nextActivity(settings));
        settings.findViewById(R.id.llHandleTheseTexts).performClick();
        assertEquals(HandleTextsSettings.class.getName(), Device.nextActivity(settings));
    }

    // The TTS row in Settings: Install opens the store page of Google's engine; once installed, its settings.
    @Test
    public void ttsRowDialogs() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // With no engine package installed, the dialog's positive button opens a view intent whose
        // data ends with the engine's package id.
        settings.findViewById(R.id.linear_ttsengine).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.google.android.tts"));

        // Installing the package and rebuilding Settings hides the dot, and the same button now
        // opens the system TTS settings instead.
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.google.android.tts";
        shadowOf(settings.getPackageManager()).installPackage(engine);
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.imageView_dot).getVisibility());
        settings.findViewById(R.id.linear_ttsengine).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());
    }

    // The address-book-only switch saves its flag, and the screen shows it again.
    @Test
    public void emailSettingsSaveTheAddressBookFlag() {
        HandleEmailsSettings screen = Robolectric.buildActivity(HandleEmailsSettings.class).setup().get();
        screen.findViewById(R.id.swAddressBookOnly).performClick();
        assertTrue(new GeneralPrefrence().getEmailAddressBookListFlag(screen));
        // A rebuilt screen reads the saved flag back into its switch.
        screen = Robolectric.buildActivity(HandleEmailsSettings.class).setup().get();
        assertTrue(((Switch) screen.findViewById(R.id.swAddressBookOnly)).isChecked());
    }
}
