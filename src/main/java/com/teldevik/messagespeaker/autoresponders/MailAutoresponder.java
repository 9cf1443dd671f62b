/*
 * Sends one autoresponse email on a background thread while a progress dialog that cannot be
 * cancelled covers the screen, then finishes the calling activity. doInBackground expects six
 * strings in a fixed order: account email, password, provider, recipient, body text and subject.
 * The dialog is created in onPreExecute and dismissed in onPostExecute, so the task must be
 * started through execute on the UI thread.
 */
package com.teldevik.messagespeaker.autoresponders;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.teldevik.messagespeaker.R;

public class MailAutoresponder extends AsyncTask<String, Void, Void> {

	public String TAG = MailAutoresponder.class.getSimpleName();
	ProgressDialog p_dialog;

	Activity context;

	public MailAutoresponder(Context context) {
		// The cast throws ClassCastException unless the given context is an Activity, which
		// onPostExecute needs for finish().
		this.context = ((Activity) context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		p_dialog = new ProgressDialog(context, R.style.MyTheme);
		p_dialog.setCancelable(false);
		p_dialog.setIndeterminateDrawable(context.getResources().getDrawable(
				R.drawable.custom_progress));
		if (!p_dialog.isShowing())
			p_dialog.show();

	}

	@Override
	protected Void doInBackground(String... params) {

		// Each of the six parameters is trimmed, and fewer than six raises
		// ArrayIndexOutOfBoundsException.
		String Email = params[0].trim();
		String Password = params[1].trim();
		String Provider = params[2].trim();
		String SenderEmail = params[3].trim();
		String AutoresponderText = params[4].trim();
		String Subject = params[5].trim();

		Log.e(TAG, "Email---> " + Email);
		Log.e(TAG, "Provider---> " + Provider);
		Log.e(TAG, "SenderEmail---> " + SenderEmail);
		Log.e(TAG, "Autoresponder---> " + AutoresponderText);
		Log.e(TAG, "Subject---> " + Subject);

		try {
			GMailSender sender = new GMailSender(Email, Password, Provider);
			sender.sendMail(Subject, AutoresponderText, SenderEmail);
		} catch (Exception e) {
			// A failed send is only logged; onPostExecute still runs and closes the activity.
			Log.d(TAG, "Faild to send Error--> " + e);
		}

		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (p_dialog.isShowing())
			p_dialog.dismiss();
		context.finish();
	}

}
