/*
 * Drives LogInActivity through its email and password fields and its Sign In button, then reads
 * the email-account table back through DatabaseAdapter. A gmail.com address is resolved through
 * the AccountManager token for the mail OAuth2 scope and opens InsertAccount. Any other address
 * becomes an Exchange account with an encrypted password, and invalid input leaves only a toast.
 */
package com.teldevik.messagespeaker.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.EditText;

import com.teldevik.messagespeaker.Device;
import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.setters.EmailList;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.DatabaseAdapter;
import com.teldevik.messagespeaker.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest {

    DatabaseAdapter db;
    LogInActivity login;

    @Before
    public void setUp() {
        // act_list is a static field, so it is replaced with an empty list before each test builds
        // its screen.
        SplashActivity.act_list = new ArrayList<>();
        db = new DatabaseAdapter(Device.app());
        login = Robolectric.buildActivity(LogInActivity.class).setup().get();
    }

    /**
     * Fills both fields and taps Sign In; the outcome shows up as a toast, a stored row or a
     * started activity.
     */
    void signIn(String email, String password) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.bSignIn).performClick();
    }

    // A Gmail address is stored with its account's token and InsertAccount opens next.
    @Test
    public void gmailSignInStoresTheToken() throws Exception {
        // The token is registered under the "com.google" account type and the mail OAuth2 scope,
        // which is what the Gmail path must ask for to get "token-1".
        Account account = new Account("ann@gmail.com", "com.google");
        AccountManager accounts = AccountManager.get(Device.app());
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "oauth2:https://mail.google.com/", "token-1");

        signIn("ann@gmail.com", "");
        // The Gmail row appears only after the token lookup finishes, so it is awaited rather than
        // read at once.
        Device.waitFor(() -> db.getEmaillist().size() == 1);
        EmailList row = db.getEmaillist().get(0);
        assertEquals("gmail", row.getProvider());
        assertEquals("token-1", row.getToken());
        assertEquals("0", row.getEmail_len());
        assertEquals(Constant.TAG_EMAIL_ON, row.getActiveStatus());
        assertEquals("gmail.com", row.getDomain());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(InsertAccount.class.getName(), next.getComponent().getClassName());
        assertEquals("ann@gmail.com", next.getStringExtra("email"));
        assertEquals("gmail", next.getStringExtra("client"));
    }

    // Any other address is an Exchange account, its password stored encrypted.
    @Test
    public void otherAddressIsAnExchangeAccount() {
        // No wait is needed because the Exchange row exists as soon as the click returns.
        signIn("bob@work.example", "secret123");
        EmailList row = db.getEmaillist().get(0);
        assertEquals(Constant.TAG_MS_EXCHANGE, row.getProvider());
        // Only the decrypted value is compared, since the stored pass is kept encrypted.
        assertEquals("secret123", Utility.decrypt(row.getPass()));
        assertEquals("work.example", row.getDomain());
        assertEquals(Constant.TAG_MS_EXCHANGE, shadowOf(login).getNextStartedActivity().getStringExtra("client"));
    }

    // Refusals: empty, malformed, short password, known address, Gmail without a token.
    @Test
    public void badInputIsRefusedWithAToast() throws Exception {
        signIn("", "");
        assertEquals("Please Enter your E-mail.", ShadowToast.getTextOfLatestToast());
        // Each call trips one check in turn: an empty email, a missing '@' form, then a
        // five-letter password.
        signIn("not-an-address", "secret123");
        assertEquals("This is not Correct E-mail.", ShadowToast.getTextOfLatestToast());
        signIn("bob@work.example", "short");
        assertEquals("Too short Password.", ShadowToast.getTextOfLatestToast());
        db.InsertEmail(Device.app(), "bob@work.example", "", Constant.TAG_MS_EXCHANGE, "0", Constant.TAG_EMAIL_ON, "work.example", "");
        signIn("Bob@work.example", "secret123");
        assertEquals("This E-mail is already added.", ShadowToast.getTextOfLatestToast());
        // No Google account was added for this address, so the token lookup fails and its toast
        // arrives later, hence the wait.
        signIn("nobody@gmail.com", "");
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("No Google account"));
        // Only the directly inserted row exists, and none of the refused attempts opened a screen
        // or finished the activity.
        assertEquals(1, db.getEmaillist().size());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
