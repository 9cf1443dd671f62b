/*
 * Shows the splash layout and waits about two seconds on a background thread. It then chooses and
 * starts the next screen and finishes itself. The choice depends on whether DatabaseAdapter
 * already holds email accounts and on flags stored through Prefrences. onstartApp also fills two
 * static fields, act_list and deviceid, that other activities read; act_list stays null until that
 * method has run in the current process.
 */
package com.teldevik.messagespeaker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import com.splunk.mint.Mint;
import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.setters.EmailList;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.DatabaseAdapter;
import com.teldevik.messagespeaker.utility.Prefrences;

import java.util.ArrayList;

public class SplashActivity extends Activity {

    /**
     * Created empty in onstartApp; other activities add themselves to it, and it is null before
     * then.
     */
    public static ArrayList<Activity> act_list;
    /**
     * The device's ANDROID_ID, set in onstartApp; it is an empty string until then.
     */
    public static String deviceid = "";
    public static String TAG_HOME_MODE = "Home";
    public static String TAG_DRIVE_MODE = "Drive";
    DatabaseAdapter DatabaseAdapter;
    Prefrences pref;
    boolean isFirstTime = false, isIamFinishedClick = false, isDeviceChange = false;
    String TAG = "TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, Constant.mint_splunk);
        setContentView(R.layout.splash);

        // Lifting all thread-policy checks lets disk or network calls run on any thread without
        // StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The delay runs off the UI thread so the splash layout can draw; onstartApp then runs on
        // this worker thread, not the main one.
        Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					Thread.sleep(2000);

				} catch (InterruptedException e) {
					// If the sleep is interrupted, the wait ends early and startup goes on anyway.
					e.printStackTrace();
				}
				onstartApp();
			}
		});		
        
		th.start();
    }

    public void onstartApp() {

        DatabaseAdapter = new DatabaseAdapter(SplashActivity.this);
        act_list = new ArrayList<Activity>();

        deviceid = android.provider.Settings.Secure.getString(SplashActivity.this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        Log.d("TAG", "Device id----> " + deviceid);

        /**
         * Shared Pref data.
         */
        pref = new Prefrences();
        // These flags choose the next screen only when no email account is stored.
        isFirstTime = pref.getFisrtTimeSetupFlag(getApplicationContext());
        isIamFinishedClick = pref.getIamFinished(getApplicationContext());
        isDeviceChange = pref.getChangeDeviceID(getApplicationContext());
        ArrayList<EmailList> emailList = DatabaseAdapter.getEmaillist();
        Log.e(TAG, "emailList " + emailList);

        // Stored accounts take priority: with at least one account the first-time flags are
        // ignored. The Instruction screen appears until it is marked seen, and MainActivity after
        // that.
        if (emailList.size() > 0) {

            if (!pref.isInstructionSeen(SplashActivity.this)){

                Intent in = new Intent(SplashActivity.this, Instruction.class);
                startActivity(in);
                finish();
            }
            else {

                Intent in = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(in);
                finish();
            }
        } else if (isFirstTime) {

            if (isIamFinishedClick) {

                Intent iAdd = new Intent(SplashActivity.this, InsertAccount.class);
                startActivity(iAdd);
            } else {

                Intent i = new Intent(SplashActivity.this, LogInActivity.class);
                startActivity(i);
            }

            finish();

        } else {
            Intent in = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(in);
            finish();
        }

    }
}
