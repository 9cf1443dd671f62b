package com.teldevik.messagespeaker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.splunk.mint.Mint;
import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.DatabaseAdapter;
import com.teldevik.messagespeaker.utility.Prefrences;
import com.teldevik.messagespeaker.utility.Utility;

/**
 * Adds an email account: a Gmail address signs in with its Google account's OAuth2 token, any
 * other address is stored as an Exchange account with its password.
 */
public class LogInActivity extends Activity implements View.OnClickListener {

    private static final String TAG = LogInActivity.class.getSimpleName();
    EditText etEmail, etPassword;
    DatabaseAdapter DatabaseAdapter;
    Prefrences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, Constant.mint_splunk);
        setContentView(R.layout.activity_login);
        DatabaseAdapter = new DatabaseAdapter(this);
        pref = new Prefrences();
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.bSignIn).setOnClickListener(this);
        try {
            // Joins the onboarding chain that InsertAccount's "add email" finishes.
            SplashActivity.act_list.add(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        String email = etEmail.getText().toString().trim();
        String pass = etPassword.getText().toString().trim();
        boolean isGmail = email.toLowerCase().endsWith("@gmail.com");
        // The same rules as UserAccount.checkValidation; Gmail needs no password.
        if (email.length() <= 0) {
            Utility.ToastDisplay(getApplicationContext(), "Please Enter your E-mail.");
        } else if (!email.matches("[a-zA-Z0-9._-]+@[a-z._-]+\\.+[a-z]+")) {
            Utility.ToastDisplay(getApplicationContext(), "This is not Correct E-mail.");
        } else if (!isGmail && pass.length() < 8) {
            Utility.ToastDisplay(getApplicationContext(), "Too short Password.");
        } else if (DatabaseAdapter.isEmailExist(email)) {
            Utility.ToastDisplay(getApplicationContext(), "This E-mail is already added.");
        } else if (isGmail) {
            new TokenTask().execute(email);
        } else {
            saveAccount(email, Utility.encrypt(pass), Constant.TAG_MS_EXCHANGE, "");
        }
    }

    public void saveAccount(String email, String password, String provider, String token) {
        String domain = email.substring(email.indexOf('@') + 1);
        DatabaseAdapter.InsertEmail(this, email, password, provider, "0", Constant.TAG_EMAIL_ON, domain, token);
        pref.setEmailId(getApplicationContext(), email);
        pref.setSignInWith(getApplicationContext(), provider);
        Intent i = new Intent(this, InsertAccount.class);
        i.putExtra("email", email);
        i.putExtra("client", provider);
        startActivity(i);
        finish();
    }

    /**
     * Asks the Google account on the device for the token that IMAP signs in with.
     */
    public class TokenTask extends AsyncTask<String, Void, String> {
        String email;

        @Override
        protected String doInBackground(String... params) {
            email = params[0];
            try {
                return GoogleAuthUtil.getToken(LogInActivity.this, email, "oauth2:https://mail.google.com/");
            } catch (Exception e) {
                Log.e(TAG, "Token error--> " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String token) {
            if (Utility.isStringEmpty(token)) {
                Utility.ToastDisplay(getApplicationContext(), "No Google account for this E-mail.");
            } else {
                saveAccount(email, "", "gmail", token);
            }
        }
    }
}
