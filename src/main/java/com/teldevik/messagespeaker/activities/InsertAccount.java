package com.teldevik.messagespeaker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.splunk.mint.Mint;
import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.Prefrences;
import com.teldevik.messagespeaker.utility.Utility;

public class InsertAccount extends Activity implements View.OnClickListener {
    public static final String TAG = InsertAccount.class.getSimpleName();
    ImageView bAddEmail, bFinished;
    String email = "", provider = "";
    Prefrences pref;
    TextView tvNotes;
    boolean isFirstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, Constant.mint_splunk);
        setContentView(R.layout.insert_new_email);
        // permitAll lifts every StrictMode thread check on the calling thread, so disk or network
        // access on the main thread is not flagged from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        pref = new Prefrences();
        // Set to true every time this screen is created, not only on the first visit.
        pref.setIamFinished(getApplicationContext(), true);
        isFirstTime = pref.getFisrtTimeSetupFlag(getApplicationContext());
        tvNotes = (TextView) findViewById(R.id.tvInfoAddEmail);
        Utility.setTextViewTypeFace(tvNotes, getApplicationContext());

        bAddEmail = (ImageView) findViewById(R.id.bAddEmail);
        bAddEmail.setOnClickListener(this);

        bFinished = (ImageView) findViewById(R.id.bImFinished);
        bFinished.setOnClickListener(this);

        try {
            // Each onCreate adds another entry, so a recreated screen appears in the list more
            // than once until the list is cleared.
            SplashActivity.act_list.add(InsertAccount.this);
            // getStringExtra returns null when the extra is absent, so email and provider can
            // become null here without an exception.
            email = getIntent().getStringExtra("email");
            provider = getIntent().getStringExtra("client");
            Log.d(TAG, "email---> " + email);
            Log.d(TAG, "client---> " + provider);
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bAddEmail:
                try {
                    if (SplashActivity.act_list.size() > 0) {
                        // Finishing only marks each activity to close, so the list can be walked
                        // by index without shifting. Clearing it afterwards keeps it from holding
                        // activities that have already finished.
                        for (int i = 0; i < SplashActivity.act_list.size(); i++) {
                            Activity activity = SplashActivity.act_list.get(i);
                            activity.finish();
                        }
                        SplashActivity.act_list.clear();
                    }
                } catch (Exception e) {

                }
                Intent iSignIn = new Intent(InsertAccount.this, LogInActivity.class);
                startActivity(iSignIn);
                // This activity was already in the list and has been finished there; calling
                // finish again has no further effect.
                finish();
                break;
            case R.id.bImFinished:

                // The flag is set by Instruction when the tutorial is skipped, so the tutorial is
                // shown only until it has been completed once.
                if (pref.isInstructionSeen(InsertAccount.this)) {
                    Intent iFinished = new Intent(InsertAccount.this, MainActivity.class);
                    startActivity(iFinished);
                    finish();
                } else {
                    Intent iFinished = new Intent(InsertAccount.this, Instruction.class);
                    startActivity(iFinished);
                    finish();
                }
                break;
            default:
                break;
        }
    }



}
