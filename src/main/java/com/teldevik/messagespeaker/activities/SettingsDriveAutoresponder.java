/*
 * Edits the drive auto-responder: the on/off flag and the reply text are loaded from
 * SettingPrefrence. The switch writes the flag as soon as it changes. The save icon writes the
 * trimmed text and closes the screen, so leaving any other way discards text edits.
 */
package com.teldevik.messagespeaker.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.splunk.mint.Mint;
import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.prefrence.SettingPrefrence;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.Utility;

public class SettingsDriveAutoresponder extends Activity implements
		OnClickListener {

	TextView tvHeader, tvCustomiceAutoRes, tvChangeAutoRessText, tvDriveAutores;
	Switch swAutoResponder;
	ImageView bSave;
	EditText etBox;
	boolean isAutoresponderOn;
	SettingPrefrence DrivePref;
	String stAutoResText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mint.initAndStartSession(SettingsDriveAutoresponder.this,
				Constant.mint_splunk);
		setContentView(R.layout.settings_drive_autoresponder);
		// The soft keyboard stays hidden when the screen opens, even though the text box is
		// filled.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		DrivePref = new SettingPrefrence();
		isAutoresponderOn = DrivePref.getIsDriveAutoResponder(getApplicationContext());
		stAutoResText = DrivePref.getDriveAutoresponderText(getApplicationContext());

		tvHeader = (TextView) findViewById(R.id.tvGlobalSettingsHeader);
		tvCustomiceAutoRes = (TextView) findViewById(R.id.tvCustomizeAutoResponder);
		tvDriveAutores = (TextView) findViewById(R.id.tvAutoRes);
		tvChangeAutoRessText = (TextView) findViewById(R.id.tvChangeAutoResText);

		Utility.setTextViewTypeFace(tvHeader, getApplicationContext());
		Utility.setTextViewTypeFace(tvChangeAutoRessText, getApplicationContext());
		Utility.setTextViewTypeFace(tvDriveAutores, getApplicationContext());
		Utility.setTextViewTypeFace(tvCustomiceAutoRes, getApplicationContext());

		swAutoResponder = (Switch) findViewById(R.id.swAutoRes);
		// Set before setSwitchState attaches the listener, so loading the saved flag does not
		// write it back.
		swAutoResponder.setChecked(isAutoresponderOn);
		setSwitchState();

		bSave = (ImageView) findViewById(R.id.bSave);
		bSave.setOnClickListener(this);

		etBox = (EditText) findViewById(R.id.etAutoResText);
		etBox.setText(stAutoResText);
		// Puts the cursor at the end of the loaded text.
		etBox.setSelection(etBox.getText().toString().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bSave:
			// The text is trimmed before saving; a blank box saves an empty string.
			String AutoRestext = etBox.getText().toString().trim();
			DrivePref.setDriveAutoresponderText(getApplicationContext(),AutoRestext);
			finish();
			break;

		default:
			break;
		}
	}

	public void setSwitchState() {
		swAutoResponder.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Both branches store the new switch state, so the saved flag always matches
					// the switch.
					DrivePref.setIsDriveAutoResponder(getApplicationContext(),true);
				} else {
					DrivePref.setIsDriveAutoResponder(getApplicationContext(),false);
				}
			}
		});
	}

}
