/*
 * Lets the user edit the text blacklist. On open, the saved text and an on/off flag are read from
 * GeneralPrefrence. On Save, the text is written back and the blacklist table in DatabaseAdapter
 * is rebuilt from it, one row per line. Each row keeps the line as typed plus a number normalized
 * from it, and the screen closes after saving.
 */
package com.teldevik.messagespeaker.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.splunk.mint.Mint;
import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.prefrence.GeneralPrefrence;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.DatabaseAdapter;
import com.teldevik.messagespeaker.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsTextBlackList extends Activity implements View.OnClickListener {

	GeneralPrefrence GlobalPref;
	/**
	 * Multi-line text as last saved, one entry per line; it is shown unchanged in the field.
	 */
	String stBlackList;
	boolean isBlackList;
	EditText etBlackList;
	Button bSave;
	TextView tvBlackList, tvBlackListInst,tvHeader;
	DatabaseAdapter DatabaseAdapter;
	public static String TAG = SettingsTextBlackList.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Mint.initAndStartSession(this, Constant.mint_splunk);
		setContentView(R.layout.settings_text_blacklist);

		// Keeps the soft keyboard closed when the screen opens, even though the screen has an
		// EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		DatabaseAdapter = new DatabaseAdapter(getApplicationContext());
		GlobalPref = new GeneralPrefrence();
		stBlackList = GlobalPref.getTextBlackList(getApplicationContext());
		isBlackList = GlobalPref.getTextBlackListFlag(getApplicationContext());
		
		tvHeader=(TextView) findViewById(R.id.tvGlobalSettingsHeader);
		tvBlackList = (TextView) findViewById(R.id.tvCreateBlackList);
		tvBlackListInst = (TextView) findViewById(R.id.tvTextBlackListInst);
		
		Utility.setTextViewTypeFace(tvHeader, getApplicationContext());
		Utility.setTextViewTypeFace(tvBlackList, getApplicationContext());
		Utility.setTextViewTypeFace(tvBlackListInst, getApplicationContext());

		etBlackList = (EditText) findViewById(R.id.etTextBlackList);
		etBlackList.setText(stBlackList);
		// Puts the cursor after the last character, so typing adds to the end of the existing
		// list.
		etBlackList.setSelection(etBlackList.getText().toString().length());
		// When the blacklist flag is off, the list is read-only, but Save still rewrites the table
		// from the unchanged text.
		if(!isBlackList){
			etBlackList.setEnabled(false);
		}
		bSave = (Button) findViewById(R.id.bSave);
		bSave.setOnClickListener(this);
		Utility.setButtonTypeFace(bSave, getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bSave:
			// All old rows are removed first, so the table ends up holding only the lines saved
			// now. A line deleted from the field disappears from the table.
			DatabaseAdapter.deleteAllTextBlackList();
			// Trimming drops leading and trailing blank lines before the split, but blank lines
			// between entries remain.
			String TotalNumbers = etBlackList.getText().toString().trim();
			GlobalPref.setTextBlackList(getApplicationContext(), TotalNumbers);
			// Splitting "111\n\n222" gives three entries, the middle one empty, and an empty field
			// gives one empty entry; each is inserted like any other line.
			ArrayList<String> Blacklist = new ArrayList<String>(Arrays.asList(TotalNumbers.split("\n")));
			String inserted_numbers, finalNumber, filterable_numbers;
			for (int i = 0; i < Blacklist.size(); i++) {
				inserted_numbers = Blacklist.get(i);
				// The characters - ( . ^ : , ) and spaces are stripped. + stays and counts toward
				// the length, e.g. "+1-555-123-4567" becomes "+15551234567".
				filterable_numbers = inserted_numbers.replaceAll("[-(.^:,) ]", "");

				Log.d(TAG, "inserted_numbers---> " + inserted_numbers);
				Log.d(TAG, "filterable_numbers---> " + filterable_numbers);
				// keep only the last 10 digits, as MyMessageReceiver does with a sender's number;
				// shorter numbers are stored as they are. "+15551234567" keeps "5551234567".
				finalNumber = Utility.getLast10digit(filterable_numbers);
				// Both the typed line and the normalized number are stored for each entry.
				DatabaseAdapter.InsertTextBlacklist(inserted_numbers, finalNumber);

				Log.d("TAG", "final " + finalNumber);
			}
			// Closing right after the loop returns to the previous screen with no confirmation
			// shown.
			finish();

			break;

		default:
			break;
		}
	}

}
