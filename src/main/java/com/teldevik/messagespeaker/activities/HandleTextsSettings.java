/*
 * Text-message settings screen with two switches and two rows that open other screens. The
 * switches are address-book-only and blacklist; the rows open the blacklist editor and the
 * autoresponder settings. onCreate reads both flags once, applies them in setSwitchesState, and
 * only then attaches the switch listeners, so restoring the state writes nothing back. The
 * blacklist switch also enables or disables the modify-blacklist row and greys its label. Turning
 * address-book-only on also switches the text message service on through Prefrences, while turning
 * it off leaves the service flag unchanged.
 */
package com.teldevik.messagespeaker.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.splunk.mint.Mint;
import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.prefrence.GeneralPrefrence;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.Prefrences;

public class HandleTextsSettings extends Activity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    TextView tvHandleTheseText, tvAddressBookOnly, tvBlacklist, tvModiBlacklist;
    LinearLayout llAutoresponder, llModifyBlackList;
    Switch swAddressbook, swBlackList;
    GeneralPrefrence GlobalPref;
    Prefrences pref;
    /**
     * These defaults are overwritten in onCreate before they are used.
     */
    boolean isAddressbookOnly = false;
    boolean isBlackList = false;
    String stBlackList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, Constant.mint_splunk);
        setContentView(R.layout.settings_handle_these_texts);

        GlobalPref = new GeneralPrefrence();
        pref = new Prefrences();

        isAddressbookOnly = GlobalPref.getTextAddressBookListFlag(
                getApplicationContext());
        isBlackList = GlobalPref.getTextBlackListFlag(getApplicationContext());

        tvHandleTheseText = (TextView) findViewById(R.id.tvHandleTheseTexts);
        tvAddressBookOnly = (TextView) findViewById(R.id.tvAddressBookOnly);
        tvBlacklist = (TextView) findViewById(R.id.tvBlacklist);
        tvModiBlacklist = (TextView) findViewById(R.id.tvModifyBlacklist);
        llAutoresponder = (LinearLayout) findViewById(R.id.llAutoResponder);
        llAutoresponder.setOnClickListener(this);

        llModifyBlackList = (LinearLayout) findViewById(R.id.llModifyBlackList);
        llModifyBlackList.setOnClickListener(this);
        swAddressbook = (Switch) findViewById(R.id.swAddressBookOnly);
        swBlackList = (Switch) findViewById(R.id.swBlacklist);
        // This must run after setOnClickListener on llModifyBlackList, because setting a click
        // listener makes a view clickable and would undo the disabled state applied here. It must
        // also run before the switch listeners are attached.
        setSwitchesState();
        swAddressbook.setOnCheckedChangeListener(this);
        swBlackList.setOnCheckedChangeListener(this);
        setToolbar();
    }

    /**
     * Titles the shared toolbar layout and makes its back image close this screen.
     */
    public void setToolbar() {
        TextView toolbarTitle = (TextView) findViewById(R.id.textview_title);
        toolbarTitle.setText("Text Setting");
        ImageView imageBack = (ImageView) findViewById(R.id.image_back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This row only receives clicks while the blacklist is on, because setSwitchesState
            // and onCheckedChanged make it unclickable otherwise.
            case R.id.llModifyBlackList:
                Intent iModifyBlackList = new Intent(HandleTextsSettings.this,
                        SettingsTextBlackList.class);
                startActivity(iModifyBlackList);
                break;
            case R.id.llAutoResponder:
                Intent i = new Intent(HandleTextsSettings.this, SettingsDriveAutoresponder.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.swAddressBookOnly:
                if (isChecked) {
                    // isChecked is always true in this branch, so the text message service is
                    // switched on.
                    pref.setTextMessageServiceON(getApplicationContext(), isChecked);
                    GlobalPref.setTextAddressBookListFlag(getApplicationContext(), true);
                } else {
                    GlobalPref.setTextAddressBookListFlag(getApplicationContext(), false);
                }
                break;
            case R.id.swBlacklist:
                if (isChecked) {
                    GlobalPref.setTextBlackListFlag(getApplicationContext(), true);
                    // The row and its label colour track the switch, so the blacklist can be
                    // edited only while blacklisting is enabled.
                    llModifyBlackList.setClickable(true);
                    tvModiBlacklist.setTextColor(Color.BLACK);
                } else {
                    GlobalPref.setTextBlackListFlag(getApplicationContext(), false);
                    llModifyBlackList.setClickable(false);
                    tvModiBlacklist.setTextColor(Color.GRAY);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same clickable and colour pairing as onCheckedChanged, so the row looks the same
     * whether its state was restored or just toggled.
     */
    public void setSwitchesState() {
        if (isAddressbookOnly) {
            swAddressbook.setChecked(true);
        } else {
            swAddressbook.setChecked(false);
        }
        if (isBlackList) {
            swBlackList.setChecked(true);
            llModifyBlackList.setClickable(true);
            tvModiBlacklist.setTextColor(Color.BLACK);
        } else {
            swBlackList.setChecked(false);
            llModifyBlackList.setClickable(false);
            tvModiBlacklist.setTextColor(Color.GRAY);
        }
    }
}
