/*
 * Settings screen with one switch that limits email handling to address-book senders. onCreate
 * reads the stored flag from GeneralPrefrence, applies the app typeface to the labels, and sets
 * the switch to match. Every toggle writes the new value straight back. The listener is attached
 * before setSwitchesState runs, so restoring a true flag fires onCheckedChanged and writes the
 * same value back.
 */
package com.teldevik.messagespeaker.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.splunk.mint.Mint;
import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.prefrence.GeneralPrefrence;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.Utility;

public class HandleEmailsSettings extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    TextView tvHeader, tvHandleEmails, tvAddressBookOnly;
    Switch swAddressBookOnly;
    GeneralPrefrence GlobalPref;
    /**
     * A snapshot taken once in onCreate; changes made elsewhere while this screen is open are not
     * picked up.
     */
    boolean isAddBookOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, Constant.mint_splunk);
        setContentView(R.layout.settings_handle_these_emails);

        GlobalPref = new GeneralPrefrence();
        isAddBookOnly = GlobalPref.getEmailAddressBookListFlag(getApplicationContext());

        tvHeader = (TextView) findViewById(R.id.tvGlobalSettingsHeader);
        tvHandleEmails = (TextView) findViewById(R.id.tvHandleTheseEmails);
        tvAddressBookOnly = (TextView) findViewById(R.id.tvAddressBookOnly);

        Utility.setTextViewTypeFace(tvHeader, getApplicationContext());
        Utility.setTextViewTypeFace(tvHandleEmails, getApplicationContext());
        Utility.setTextViewTypeFace(tvAddressBookOnly, getApplicationContext());

        swAddressBookOnly = (Switch) findViewById(R.id.swAddressBookOnly);
        swAddressBookOnly.setOnCheckedChangeListener(this);
        setSwitchesState();
    }

    /**
     * Mirrors isAddBookOnly onto the switch; setChecked fires the listener only when the state
     * actually changes.
     */
    public void setSwitchesState()
    {
        if(isAddBookOnly)
        {
            swAddressBookOnly.setChecked(true);
        }
        else
        {
            swAddressBookOnly.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // There are no cases, and nothing in this class registers this listener, so clicks do
        // nothing here.
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.swAddressBookOnly:
                // The stored flag always ends up equal to the switch position.
                if (isChecked) {
                    GlobalPref.setEmailAddressBookListFlag(getApplicationContext(), true);
                } else {
                    GlobalPref.setEmailAddressBookListFlag(getApplicationContext(), false);
                }
                break;
            default:
                break;
        }
    }
}
