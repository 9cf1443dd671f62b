package com.teldevik.messagespeaker.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.splunk.mint.Mint;
import com.teldevik.messagespeaker.CommonUtilities;
import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.interfaces.ActionListener;
import com.teldevik.messagespeaker.interfaces.DeleteListener;
import com.teldevik.messagespeaker.interfaces.SkipListener;
import com.teldevik.messagespeaker.receivers.ActionReceiver;
import com.teldevik.messagespeaker.services.ParentService;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.Prefrences;

/**
 * Main screen: Start and Stop turn the reading service on and off, Skip and Delete act on the item
 * ReadService is reading, and the state the services broadcast is shown.
 */
public class MainActivity extends Activity implements View.OnClickListener, ActionListener {

    /**
     * Sent with the GCM registration by GCMIntentService.
     */
    public static String email = "";
    public static String deviceid = "";
    /**
     * Set by ReadService while it runs; null before that.
     */
    public static DeleteListener deleteListener;
    public static SkipListener skipListener;

    Prefrences pref;
    TextView tvState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, Constant.mint_splunk);
        setContentView(R.layout.activity_main);
        pref = new Prefrences();
        email = pref.getEmailId(getApplicationContext());
        deviceid = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        tvState = (TextView) findViewById(R.id.tvState);
        int[] buttons = {R.id.bStart, R.id.bStop, R.id.bSkip, R.id.bDelete, R.id.bSettings, R.id.bAccounts};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionReceiver.actionListener = this;
        onAction(pref.isServiceON(this) ? Constant.ACTION_NORMAL : Constant.ACTION_STOP, 0, 0);
    }

    @Override
    protected void onPause() {
        ActionReceiver.actionListener = null;
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bStart:
                // The volume is saved first: ParentService restores it when it is destroyed.
                AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                pref.setSystemVolume(this, manager.getStreamVolume(AudioManager.STREAM_MUSIC));
                pref.setServiceON(this, true);
                startService(new Intent(this, ParentService.class));
                onAction(Constant.ACTION_NORMAL, 0, 0);
                break;
            case R.id.bStop:
                pref.setServiceON(this, false);
                stopService(new Intent(this, ParentService.class));
                break;
            case R.id.bSkip:
                if (skipListener != null)
                    skipListener.onSkip(0);
                break;
            case R.id.bDelete:
                if (deleteListener != null)
                    deleteListener.onDelete(0);
                break;
            case R.id.bSettings:
                startActivity(new Intent(this, Settings.class));
                break;
            case R.id.bAccounts:
                startActivity(new Intent(this, UserAccount.class));
                break;
            default:
                break;
        }
    }

    /**
     * id is the broadcast's action, id2 its mode; id3 is not used.
     */
    @Override
    public void onAction(int id, int id2, int id3) {
        String state = "Waiting for new email and text messages";
        if (id == Constant.ACTION_STOP) {
            state = "Stopped";
        } else if (id == Constant.ACTION_SPEAK_START) {
            state = id2 == Constant.MODE_EMAIL ? "Reading an email" : "Reading a text message";
        } else if (id == Constant.ACTION_DELETING) {
            state = "Deleting the email";
        } else if (id == Constant.ACTION_EMAILFOUND) {
            state = "New email found";
        }
        tvState.setText(state);
    }
}
