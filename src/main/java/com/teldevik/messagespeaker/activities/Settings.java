/*
 * Builds the app settings screen: one row per email account stored in the database, each with an
 * on/off switch and a delete icon, then a fixed text-message row, a read-aloud time-limit spinner,
 * a notification switch and a TTS engine entry. Switch and spinner changes are written straight to
 * the preference helpers or the database. Deleting an account goes through a confirmation dialog
 * and then an AsyncTask, which removes the row and restarts the activity. The account handlers
 * find each row's email from view ids set when the rows are built, so they depend on
 * makeDynamicManageAccount having run over the same emailList.
 */
package com.teldevik.messagespeaker.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.splunk.mint.Mint;
import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.adapters.SimpleSpinnerAdapter;
import com.teldevik.messagespeaker.prefrence.GeneralPrefrence;
import com.teldevik.messagespeaker.prefrence.SettingPrefrence;
import com.teldevik.messagespeaker.setters.EmailList;
import com.teldevik.messagespeaker.setters.SpinnerItem;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.DatabaseAdapter;
import com.teldevik.messagespeaker.utility.Prefrences;
import com.teldevik.messagespeaker.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class Settings extends Activity implements OnClickListener,
		OnCheckedChangeListener {

	LinearLayout llDriveSettings, llHandleTheseTexts, llHandleTheseEmails,
			linearLayoutTTS;
	TextView tvHandleEmails, tvHandleTexts, tvManageAccounts;
	Switch swNotification;
	private static final String TAG = Settings.class.getSimpleName();
	ArrayList<EmailList> emailList;
	DatabaseAdapter DatabaseAdapter;
	ProgressDialog p_dialog;
	SpinnerAdapter adapter_read_aloud_time;

	String ReadAloudTime, SMSClient;
	Spinner spReadAloudTime;
	Prefrences pref;
	GeneralPrefrence GlobalPref;
	SettingPrefrence DrivePref;
	ImageView imageViewDot;
	/**
	 * These lists are static, so all instances share them; fillAllArrayList clears them before
	 * refilling, so each onCreate leaves exactly four time entries rather than piling up
	 * duplicates.
	 */
	public static final ArrayList<String> read_aloud_time_limit = new ArrayList<String>();
	public static final ArrayList<String> read_aloud_volume = new ArrayList<String>();

	/**
	 * Defaults to false and is set only after the TTS click listener is attached; the listener
	 * reads it at click time, so it sees the value set below.
	 */
	boolean isGoogleTTSInstalled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts a Mint crash-reporting session using the key held in Constant.
		Mint.initAndStartSession(Settings.this, Constant.mint_splunk);

		setContentView(R.layout.settings);
		DatabaseAdapter = new DatabaseAdapter(this);
		/***** For disable StrictMode Error *********/
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// Permits every operation, including disk and network access, on the main thread from here
		// on.
		StrictMode.setThreadPolicy(policy);
		pref = new Prefrences();
		// Must run before the spinner adapter below takes read_aloud_time_limit.
		// makeDynamicManageAccount, called next, needs pref set just above, because the
		// text-message row reads pref.isTextMessageServiceON.
		fillAllArrayList();
		// Dynamic Manage Account
		makeDynamicManageAccount();

		// Created Prefrence
		GlobalPref = new GeneralPrefrence();
		DrivePref =  new SettingPrefrence();
		// Creates p_dialog, which DeleteEmailFromDb shows and dismisses; it must exist before any
		// delete is confirmed.
		LoaderInit();

		/***** PREFERENCE VALUE *************/
		SMSClient = GlobalPref.getSMSClient(getApplicationContext());

		Log.e(TAG, "PREF VALUE SMS AT GET--> " + SMSClient);

		tvManageAccounts = (TextView) findViewById(R.id.tvManageAccounts);
		swNotification = (Switch) findViewById(R.id.swNotification);
		linearLayoutTTS = (LinearLayout) findViewById(R.id.linear_ttsengine);
		imageViewDot = (ImageView) findViewById(R.id.imageView_dot);

		tvHandleEmails = (TextView) findViewById(R.id.tvHandleEmail);
		tvHandleTexts = (TextView) findViewById(R.id.tvHandleTexts);

		llDriveSettings = (LinearLayout) findViewById(R.id.llDriveSettings);
		llDriveSettings.setOnClickListener(this);

		llHandleTheseTexts = (LinearLayout) findViewById(R.id.llHandleTheseTexts);
		llHandleTheseTexts.setOnClickListener(this);

		llHandleTheseEmails = (LinearLayout) findViewById(R.id.llHandleTheseEmails);
		llHandleTheseEmails.setOnClickListener(this);

		Utility.setTextViewTypeFace(tvHandleEmails, getApplicationContext());
		Utility.setTextViewTypeFace(tvHandleTexts, getApplicationContext());

		/*********** For setting up The selected value of Spinner **************/
		ReadAloudTime = DrivePref.getReadAloudTimeLimit(getApplicationContext());

		spReadAloudTime = (Spinner) findViewById(R.id.spReadAloudTimeLimit);
		adapter_read_aloud_time = new SimpleSpinnerAdapter(
				getApplicationContext(), R.layout.spinner_item,
				read_aloud_time_limit);
		spReadAloudTime.setAdapter(adapter_read_aloud_time);
		// If the stored value matches no entry, position 0 ("45 seconds") is selected. For
		// example, "Two minutes" gives 2.
		int pos_read_aloud = getMatchPosition1(read_aloud_time_limit,
				ReadAloudTime);
		spReadAloudTime.setSelection(pos_read_aloud);

		setSelectedSpinners();

		// Sets the switch from prefs before its listener is attached below, so this initial
		// setChecked is not written back.
		setDetail();

		setToolbar();

		linearLayoutTTS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!isGoogleTTSInstalled) {
					showRingermodeDialog();
				} else {
					showTTSselectionDialog();
				}
			}

		});

		// Checks the Google TTS package through getPackageInfo; the dot icon is shown only when
		// that package is absent.
		if (isPackageInstalled(getPackageManager(), "com.google.android.tts")) {
			isGoogleTTSInstalled = true;
			imageViewDot.setVisibility(View.INVISIBLE);
		} else {
			imageViewDot.setVisibility(View.VISIBLE);
		}

		swNotification.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Both branches store isChecked, so the saved flag always mirrors the switch.
					pref.setNotification(Settings.this, isChecked);
				} else {
					pref.setNotification(Settings.this, isChecked);
				}
			}
		});

	}

	public void setDetail() {
		if (pref.isNotification(this)) {
			swNotification.setChecked(true);
		} else {
			swNotification.setChecked(false);
		}
	}

	/**
	 * The Setting button fires the system TTS settings action; FLAG_ACTIVITY_NEW_TASK starts it as
	 * a new task.
	 */
	public void showTTSselectionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
		builder.setTitle("TTS Engine !");
		builder.setMessage("For good Voice quality we recommended to use or select google tts engine from Setting. if you already select then ingone.");
		builder.setPositiveButton("Setting",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					Intent intent = new Intent();
					intent.setAction("com.android.settings.TTS_SETTINGS");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.show();
	}

	/**
	 * Shown when the Google TTS package is not found; Install opens that package's Play Store page
	 * through ACTION_VIEW.
	 */
	public void showRingermodeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
		builder.setTitle("TTS Engine !");
		builder.setMessage("For good Voice quality we recommended to use google tts engine. click on install to get that.");
		builder.setPositiveButton("Install",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts")));
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.show();
	}

	/**
	 * Returns true if getPackageInfo finds the package; NameNotFoundException is taken to mean it
	 * is not installed.
	 */
	public static boolean isPackageInstalled(PackageManager pm,
			String packageName) {
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, 0);
			installed = true;
		} catch (NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	public void setToolbar() {
		TextView tvtitle = (TextView) findViewById(R.id.textview_title);
		// The back icon simply finishes the activity, the same as the system back button.
		tvtitle.setText("App Settings");

		ImageView imageBack = (ImageView) findViewById(R.id.image_back);
		imageBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void makeDynamicManageAccount() {
		LinearLayout llManagaAccount = (LinearLayout) findViewById(R.id.llManageAccountEmails);
		emailList = DatabaseAdapter.getEmaillist();
		// Each stored account gets one inflated row. For example, the third account (i = 2) gets
		// icon 102, email text 202, switch 302 and delete icon 402.
		for (int i = 0; i < emailList.size(); i++) {
			String provider = emailList.get(i).getProvider();
			String emailString = emailList.get(i).getEmail();
			String active_status = emailList.get(i).getActiveStatus();

			View ManageAccountRow = getLayoutInflater().inflate(
					R.layout.settings_manage_account_row, null);
			llManagaAccount.addView(ManageAccountRow);
			// Row views get ids offset by row index: 100 icon, 200 email, 300 switch, 400 delete
			ImageView ivProvider = (ImageView) ManageAccountRow
					.findViewById(R.id.ivProvider);
			ivProvider.setId(i + 100);
			// Only the "gmail" provider sets an icon; other providers keep the row layout's
			// default image.
			if (provider.equals("gmail")) {
				ivProvider.setImageResource(R.drawable.gmail_icon);
			}

			TextView tvEmail = (TextView) ManageAccountRow
					.findViewById(R.id.tvEmailManageAccount);
			tvEmail.setId(i + 200);
			tvEmail.setText(emailString);
			Utility.setTextViewTypeFace(tvEmail, getApplicationContext());

			Switch swAccount = (Switch) ManageAccountRow
					.findViewById(R.id.swAccount);
			swAccount.setId(i + 300);

			ImageView ivDelete = (ImageView) ManageAccountRow
					.findViewById(R.id.ivDeleteEmail);
			ivDelete.setId(i + 400);
			ivDelete.setOnClickListener(this);

			// A status other than TAG_EMAIL_ON, including TAG_EMAIL_OFF, leaves the switch off.
			if (active_status.equals(Constant.TAG_EMAIL_ON)) {
				swAccount.setChecked(true);
			} else {
				swAccount.setChecked(false);
			}
			Log.d("Settings", "getId()---> " + swAccount.getId());
			// Attached after setChecked, so building the rows does not trigger database updates;
			// toggles go to this activity's onCheckedChanged.
			swAccount.setOnCheckedChangeListener(this);
		}

		// The text-message row is appended after all account rows and keeps its layout ids, so it
		// never hits the id-based account handlers.
		View ManageTextMessageRow = getLayoutInflater().inflate(
				R.layout.settings_textmessage_row, null);
		llManagaAccount.addView(ManageTextMessageRow);

		Switch swAccount = (Switch) ManageTextMessageRow
				.findViewById(R.id.swAccount);

		ImageView ivTextMessageProvider = (ImageView) ManageTextMessageRow
				.findViewById(R.id.ivProvider);

		TextView textView = (TextView) ManageTextMessageRow
				.findViewById(R.id.tvTextMessage);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent iTextSettings = new Intent(Settings.this,
						HandleTextsSettings.class);
				startActivity(iTextSettings);
			}
		});

		if (pref.isTextMessageServiceON(getApplicationContext())) {
			swAccount.setChecked(true);
		} else {
			swAccount.setChecked(false);
		}
		// Attached after the initial setChecked. Turning it on saves the flag and opens
		// HandleTextsSettings; turning it off only saves the flag.
		swAccount.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

				if (isChecked) {
					pref.setTextMessageServiceON(getApplicationContext(), isChecked);

					Intent iTextSettings = new Intent(Settings.this,
							HandleTextsSettings.class);
					startActivity(iTextSettings);

					Log.d("TAG", "Text Message Service = " + isChecked);
				} else {
					pref.setTextMessageServiceON(getApplicationContext(), isChecked);
					Log.d("TAG", "Text Message Service = " + isChecked);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Delete icons were given ids from 400 upward in makeDynamicManageAccount; any other click
		// falls to the resource-id switch below.
		if (v.getId() >= 400 && v.getId() < 500) {
			Log.e("Delete ID", "--->" + v.getId());

			TextView tvFinalEmail;
			String finalEmail = "";
			int switchId, TextviewId;
			// Maps a delete id back to its email text view by subtracting 200. For example, 402
			// maps to 202, which is the third row's email. If nothing matches, finalEmail stays
			// empty and the dialog still opens with it.
			for (int j = 400; j < emailList.size() + 400; j++) {
				if (v.getId() == j) {
					switchId = j;
					TextviewId = switchId - 200;
					tvFinalEmail = (TextView) findViewById(TextviewId);
					finalEmail = tvFinalEmail.getText().toString().trim();
					Log.e("Setting", "EMAIL---> " + finalEmail);
				}
			}
			ShowDialog(finalEmail);
		} else {
			switch (v.getId()) {
			case R.id.llHandleTheseTexts:
				Intent iTextSettings = new Intent(this,
						HandleTextsSettings.class);
				startActivity(iTextSettings);
				break;
			case R.id.llHandleTheseEmails:
				Intent iEmailSettings = new Intent(this,
						HandleEmailsSettings.class);
				startActivity(iEmailSettings);
				break;

			}
		}
	}

	/**
	 * Lists apps that handle a mailto SENDTO intent. The label "Email" is renamed and "PayPal" is
	 * left out; every other app keeps its own label and icon.
	 */
	public ArrayList<SpinnerItem> getEmailClientNames() {
		ArrayList<SpinnerItem> emailClientList = new ArrayList<SpinnerItem>();
		SpinnerItem spMap;
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
				"address@example.com", null));
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
				intent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				spMap = new SpinnerItem();

				String emailClient = (String) (info.loadLabel(getPackageManager()));

				if (emailClient.equals("Email")) {
					spMap.setLabel("Android OS Email Client");
					spMap.setIcon(info.loadIcon(getPackageManager()));
					Log.d(TAG, "Email Client-in if--> " + emailClient);
					emailClientList.add(spMap);
				} else if (emailClient.equals("PayPal")) {
					// PayPal is not listed as an email client
				} else {
					spMap.setLabel(emailClient);
					spMap.setIcon(info.loadIcon(getPackageManager()));
					Log.d(TAG, "Email Client-in else if--> " + emailClient);
					emailClientList.add(spMap);
				}
			}
		}
		Log.d("Email Client", "LIST OF EMAIL CLIENT---->  "
				+ emailClientList.size());
		return emailClientList;
	}

	/**
	 * Lists apps that handle an sms: SENDTO intent; the label "Messaging" is renamed and every
	 * other app is added with its own label.
	 */
	public ArrayList<SpinnerItem> getSmsClientNames() {
		ArrayList<SpinnerItem> smsclientList = new ArrayList<SpinnerItem>();
		SpinnerItem SpMap;
		Intent intentm = new Intent(Intent.ACTION_SENDTO);
		intentm.setType("vnd.android-dir/mms-sms");
		intentm.setData(Uri.parse("sms:"));
		List<ResolveInfo> resInfom = getPackageManager()
				.queryIntentActivities(intentm, 0);
		if (!resInfom.isEmpty()) {
			for (ResolveInfo info : resInfom) {
				SpMap = new SpinnerItem();
				String smsClient = (String) (info.loadLabel(getPackageManager()));
				Log.e(TAG, smsClient);
				if (smsClient.equals("Messaging")) {
					SpMap.setLabel("Android OS SMS Client");
					SpMap.setIcon(info.loadIcon(getPackageManager()));
				} else {
					SpMap.setLabel(smsClient);
					SpMap.setIcon(info.loadIcon(getPackageManager()));
				}
				smsclientList.add(SpMap);
			}
		}
		Log.d("SMS Client", "LIST OF SMS CLIENT---->  " + smsclientList);
		return smsclientList;
	}

	public void fillAllArrayList() {

		// Clearing first keeps repeated onCreate calls from adding duplicates to the shared static
		// lists.
		read_aloud_time_limit.clear();
		read_aloud_volume.clear();

		read_aloud_time_limit.add("45 seconds");
		read_aloud_time_limit.add("One minute");
		read_aloud_time_limit.add("Two minutes");
		read_aloud_time_limit.add("No Limit/whole");

		read_aloud_volume.add("Low");
		read_aloud_volume.add("Medium");
		read_aloud_volume.add("High");
	}

	/**
	 * Handles only the account switches registered in makeDynamicManageAccount. Switch id 300 + i
	 * maps to email text view 200 + i; for example, switch 301 maps to view 201.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.e("Settings", "buttonView id---> " + buttonView.getId());

		TextView tvFinalEmail;
		String finalEmail = "";
		int switchId, TextviewId;
		for (int j = 300; j < emailList.size() + 300; j++) {
			if (buttonView.getId() == j) {
				switchId = j;
				TextviewId = switchId - 100;
				tvFinalEmail = (TextView) findViewById(TextviewId);
				finalEmail = tvFinalEmail.getText().toString().trim();
				Log.e("Setting", "EMAIL---> " + finalEmail);
			}
		}
		// Every account toggle resets the stored email count to 0 before the active status is
		// written.
		pref.setEmailCount(getApplicationContext(), 0);
		if (isChecked) {
			// If no switch id matched, finalEmail is empty and the update is made with an empty
			// email.
			DatabaseAdapter.UpdateEmailActiveStatus(finalEmail,
					Constant.TAG_EMAIL_ON);
		} else {
			DatabaseAdapter.UpdateEmailActiveStatus(finalEmail,
					Constant.TAG_EMAIL_OFF);
		}
	}

	/**
	 * Opens a title-less confirm dialog. Yes dismisses it and, only when the network is available,
	 * starts DeleteEmailFromDb with the email and the device's ANDROID_ID; otherwise it shows a
	 * toast.
	 */
	public void ShowDialog(final String email) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_alert_email);
		Button bYes = (Button) dialog.findViewById(R.id.bYes);
		Button bNo = (Button) dialog.findViewById(R.id.bNo);
		TextView tvEmailAlert = (TextView) dialog
				.findViewById(R.id.tvDeleteEmailText);
		String EmailAlert = "Are you sure, you want to delete " + email + " ?";
		final String deviceid = Secure.getString(getContentResolver(),
				Secure.ANDROID_ID);
		tvEmailAlert.setText(EmailAlert);
		bYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.e(TAG, "Yes Delete Email");
				dialog.dismiss();
				if (Utility.isNetworkAvailable(Settings.this)) {
					new DeleteEmailFromDb().execute(email, deviceid);
				} else {
					Utility.ToastDisplay(getApplicationContext(),
							"No Internet Connection !");
				}

			}
		});

		bNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * onPreExecute shows the loader. doInBackground only records params[0] as the email and
	 * returns an empty string. The database delete and the count reset happen in onPostExecute on
	 * the main thread.
	 */
	public class DeleteEmailFromDb extends AsyncTask<String, Void, String> {

		String email = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing a dialog on a finishing activity is skipped; p_dialog was built in
			// LoaderInit.
			if (!isFinishing()) {
				p_dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			email = params[0];

			Log.e(TAG, "Email----> " + email);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isFinishing()) {
				if (p_dialog.isShowing()) {
					p_dialog.dismiss();
				}
			}
			Utility.ToastDisplay(getApplicationContext(),
					"Email deleted Successfully !");
			DatabaseAdapter.deleteSingleEmailIdByEmail(email);
			pref.setEmailCount(getApplicationContext(), 0);
			// Finishing and relaunching with the same intent rebuilds the rows, so their ids match
			// the updated emailList.
			finish();
			startActivity(getIntent());
		}

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	public void LoaderInit() {
		// The loader cannot be dismissed by the user; only onPostExecute dismisses it.
		p_dialog = new ProgressDialog(this, R.style.MyTheme);
		p_dialog.setCancelable(false);
		p_dialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.custom_progress));
	}

	/**
	 * Returns the index of the last equal entry, or 0 when none matches or the list is empty. For
	 * example, "One minute" gives 1 and "90 seconds" gives 0.
	 */
	public int getMatchPosition1(ArrayList<String> list, String pref_value) {
		int postiton = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(pref_value)) {
				postiton = i;
			}
		}
		return postiton;
	}

	// Select Spinner
	public void setSelectedSpinners() {

		spReadAloudTime.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter_view, View view,
					int position, long id) {
				 // Saves the label text itself, the same string getMatchPosition1 compares against
				 // when the screen next opens.
				 String selectedReadAloudTime = spReadAloudTime.getSelectedItem()
				 .toString();
				 DrivePref.setReadAloudTimeLimit(getApplicationContext(),
						 selectedReadAloudTime);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

}
