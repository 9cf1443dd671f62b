/*
 * Lists the email accounts stored in DatabaseAdapter through AccountAdapter and lets the user
 * change the password of a non-gmail account. Tapping a row decrypts the stored password with
 * Utility.decrypt and opens an edit dialog. In that dialog, Update validates the input, encrypts
 * the password with Utility.encrypt, writes it, then reloads the list from the database. The
 * activity also registers itself in SplashActivity.act_list.
 */
package com.teldevik.messagespeaker.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.splunk.mint.Mint;
import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.adapters.AccountAdapter;
import com.teldevik.messagespeaker.setters.EmailList;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.DatabaseAdapter;
import com.teldevik.messagespeaker.utility.Utility;

import java.util.ArrayList;

public class UserAccount extends Activity implements AdapterView.OnItemClickListener {

	private static final String TAG = UserAccount.class.getName();
	TextView tvAddAccountTitle;
	DatabaseAdapter DatabaseAdapter;
	ListView lv;
	/**
	 * Holds the accounts in the same order given to the adapter, so a click position indexes this
	 * list directly.
	 */
	ArrayList<EmailList> emaillist;
	ImageView ivCancel;
	AccountAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mint.initAndStartSession(this, Constant.mint_splunk);

		setContentView(R.layout.account_list);
		DatabaseAdapter = new DatabaseAdapter(UserAccount.this);
		tvAddAccountTitle = (TextView) findViewById(R.id.tvAccountInfoTitle);
		Utility.setTextViewTypeFace(tvAddAccountTitle, getApplicationContext());
		lv = (ListView) findViewById(R.id.lvAllAccounts);
		lv.setOnItemClickListener(this);
		ivCancel = (ImageView) findViewById(R.id.ivCancel);
		// Starts a new MainActivity before finishing, while the back arrow in setToolbar only
		// finishes.
		ivCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent iHome = new Intent(UserAccount.this, MainActivity.class);
				startActivity(iHome);
				finish();
			}
		});
		emaillist = DatabaseAdapter.getEmaillist();
		adapter = new AccountAdapter(getApplicationContext(), emaillist);
		lv.setAdapter(adapter);

		// act_list is null if SplashActivity.onstartApp has not run in this process. The exception
		// is then swallowed and this activity is not registered.
		try {
			SplashActivity.act_list.add(this);
			Log.d(TAG, "act_list size-->  " + SplashActivity.act_list.size());
		} catch (Exception e) {
		}

		setToolbar();

	}

	public void setToolbar() {
		// init;
		((TextView) findViewById(R.id.textview_title)).setText("Email Account");
		ImageView imageBack = (ImageView) findViewById(R.id.image_back);

		// listener
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click whose position equals the list size, one past the last stored account, opens
		// LogInActivity instead of an edit; with 2 accounts that is position 2.
		if (emaillist.size() == position) {
			Intent i = new Intent(this, LogInActivity.class);
			startActivity(i);
		} else {
			String email = emaillist.get(position).getEmail();
			String pass = emaillist.get(position).getPass();
			String provider = emaillist.get(position).getProvider();
			// Passwords are stored encrypted, so the plain text is recovered here to fill the
			// dialog.
			pass = Utility.decrypt(pass);

			// Accounts whose provider is exactly "gmail" get no dialog, so tapping them does
			// nothing.
			if (!provider.equals("gmail")) {

				OpenDialog(position, email, pass);
			}

		}
	}

	/**
	 * The email field is filled and disabled, so the address read on Update is the same one, and
	 * only the password can change.
	 */
	public void OpenDialog(final int pos, final String email, String old_pass) {
		final Dialog dialog = new Dialog(UserAccount.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_edit_account);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitlePopup);
		Utility.setTextViewTypeFace(tvTitle, getApplicationContext());
		final EditText etEmail = (EditText) dialog.findViewById(R.id.etEmailEditAcc);
		etEmail.setEnabled(false);
		etEmail.setText(email);
		final EditText etpass = (EditText) dialog.findViewById(R.id.etPassEditAcc);
		etpass.setText(old_pass);
		// Places the cursor at the end of the prefilled password.
		etpass.setSelection(etpass.getText().toString().length());
		Button bClear = (Button) dialog.findViewById(R.id.bClear);
		Button bUpdate = (Button) dialog.findViewById(R.id.bUpdate);
		bUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String new_email = etEmail.getText().toString().trim();
				String pass = etpass.getText().toString().trim();
				// On failure a toast is shown and the dialog stays open with the user's input.
				if (checkValidation(etEmail, etpass)) {
					// The trimmed password is encrypted before it is stored, matching the decrypt
					// done when the dialog opened.
					pass = Utility.encrypt(pass);
					DatabaseAdapter.UpdateEmailPass(email, new_email, pass);
					dialog.dismiss();
				}

				// The list is reloaded and a new adapter is set after every Update tap, whether or
				// not validation passed.
				emaillist = DatabaseAdapter.getEmaillist();
				adapter = new AccountAdapter(getApplicationContext(), emaillist);
				lv.setAdapter(adapter);

			}
		});
		bClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etpass.setText("");
			}
		});
		dialog.show();

	}

	public boolean checkValidation(EditText email, EditText pass) {
		boolean flag = false;
		String emailPattern = "[a-zA-Z0-9._-]+@[a-z._-]+\\.+[a-z]+";
		// Check if email id valid or not
		if (email.getText().toString().trim().length() <= 0) {
			Utility.ToastDisplay(getApplicationContext(), "Please Enter your E-mail.");
		} else if (!email.getText().toString().matches(emailPattern)) {
			Utility.ToastDisplay(getApplicationContext(), "This is not Correct E-mail.");

		}// Check if Password id valid or not
		else if (pass.getText().toString().trim().length() < 8) {
			Utility.ToastDisplay(getApplicationContext(), "Too short Password.");

		} else {
			flag = true;
			return flag;

		}
		return flag;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
