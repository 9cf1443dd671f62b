/*
 * Runs one mail check per start command and then stops itself. onStartCommand picks the next
 * active account by a round-robin index saved in preferences, and copies its address, decrypted
 * password, provider, last unseen count and token into fields. When a network is present, it
 * starts syncEmailTask, which reads those fields. For gmail the task connects to IMAP with OAuth2,
 * opens the Inbox read-only and calls GetUnreadMails. That method compares the unseen count with
 * the stored count, turns the extra messages into Email models through the recursive writePart and
 * stores those that EmailSettings.isSave accepts. If the connection did not succeed, the task
 * invalidates and requests the token again; onPostExecute then calls stopSelf.
 */
package com.teldevik.messagespeaker.services;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.splunk.mint.Mint;
import com.teldevik.messagespeaker.gmailoauth.OAuth2Authenticator;
import com.teldevik.messagespeaker.setters.Email;
import com.teldevik.messagespeaker.setters.EmailList;
import com.teldevik.messagespeaker.setters.MessageSetter;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.DatabaseAdapter;
import com.teldevik.messagespeaker.utility.EmailSettings;
import com.teldevik.messagespeaker.utility.Prefrences;
import com.teldevik.messagespeaker.utility.Utility;
import com.sun.mail.imap.IMAPStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.UIDFolder;
import javax.mail.search.FlagTerm;

public class WriteEmailService extends Service {

    private static final String TAG = "TAG";
    /**
     * Static counters written during the writePart recursion and reset before each message in
     * GetUnreadMails; they are shared by every instance of this class.
     */
    public static int image_counter = 0;
    public static int attachment_counter = 0;

    /**
     * pref_len is the index of the account to check, stored in preferences as the email count;
     * OldMsgLen is the unseen total saved at the previous check.
     */
    int arraylist_size = 0, pref_len = 0, OldMsgLen, mail_no;
    AudioManager manager;
    Prefrences pref;
    String email, pass, provider, msg_len, domain, token, selectedMode;
    ArrayList<EmailList> emaillist;
    DatabaseAdapter DatabaseAdapter;
    BufferedReader optionReader;
    Intent intentAction;
    boolean isNewEmail = false;
    public String Error = "";
    EmailSettings EmailFunc;
    boolean isConnect;

    @Override
    public void onCreate() {
        super.onCreate();
        Mint.initAndStartSession(this, Constant.mint_splunk);
        DatabaseAdapter = new DatabaseAdapter(this);
        // Permits every operation on the calling thread, which is the main thread since onCreate
        // runs there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        pref = new Prefrences();
        selectedMode = pref.getSelectedMode(getApplicationContext());

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "WRITE SERVICE START---> ");
        EmailFunc = new EmailSettings(getApplicationContext());
        manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        pref_len = pref.getEmailCount(getApplicationContext());
        emaillist = DatabaseAdapter.getActiveEmaillist();
        arraylist_size = emaillist.size();

        if (arraylist_size > 0) {
            // The stored index may be past the end if accounts were removed
            if (pref_len >= arraylist_size) {
                pref_len = 0;
            }
            // If any read below throws, for instance parseInt on a non-numeric stored count, the
            // fields keep their earlier values and the check goes on.
            try {
                email = emaillist.get(pref_len).getEmail();
                pass = emaillist.get(pref_len).getPass();
                pass = Utility.decrypt(pass);

                provider = emaillist.get(pref_len).getProvider();
                msg_len = emaillist.get(pref_len).getEmail_len();
                OldMsgLen = Integer.parseInt(msg_len);
                domain = emaillist.get(pref_len).getDomain();
                token = emaillist.get(pref_len).getToken();
                Log.e(TAG, msg_len + " and " + OldMsgLen + "  lenthh of   " + email);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Moves the saved index ahead before the sync runs, so the next start checks the next
            // account even if this one fails. With three accounts, index 2 wraps to 0 and index 0
            // becomes 1.
            if (pref_len == arraylist_size - 1) {
                pref_len = 0;
                pref.setEmailCount(getApplicationContext(), pref_len);
            } else {
                pref_len = pref_len + 1;
                pref.setEmailCount(getApplicationContext(), pref_len);
            }
            Log.d(TAG, "Current Email---->  " + email);

            // CHECK ACTIVE NETWORK

            boolean networkstatus = Utility.isNetworkAvailable(this);
            // Without a network no task runs, and the service stops at once.
            if (networkstatus) {
                // The IMAP work runs on the task's background thread; onPostExecute calls stopSelf
                // once it finishes.
                new syncEmailTask().execute();
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Recursive walk of a MIME part. Plain text becomes the body with URLs and the listed
     * punctuation blanked. Multipart children are either counted as attachments or walked again.
     * Parts with an IMAGE/ type count as inline images. A later text part replaces an earlier
     * body. A non-attachment child keeps the count of the attachments before it.
     */
    public static void writePart(Part p, Email email) throws Exception {
        System.out.println("CONTENT-TYPE: " + p.getContentType());
        //check if the content is plain text
        if (p.isMimeType("text/plain")) {
            System.out.println("This is plain text");
            // For a text/plain part, JavaMail returns the decoded content as a String.
            String body = (String) p.getContent();
            // URLs are removed first, and then every listed character becomes a space. For
            // example, "Re: a/b" becomes "Re  a b".
            String final_body = ChangeUrls(body).replaceAll("[|_#?*$%^<~\":>\\[\\]/']", " ");
            email.setBody(final_body);
            Log.e("BODY", final_body);

        }
        //check if the content has attachment
        else if (p.isMimeType("multipart/*")) {
            Multipart mp = (Multipart) p.getContent();
            int count = mp.getCount();
            for (int i = 0; i < count; i++) {
                BodyPart bodyPart = mp.getBodyPart(i);
                // getDisposition may be null; calling equalsIgnoreCase on the literal returns
                // false for null, so such parts are walked as content.
                if ("attachment".equalsIgnoreCase(bodyPart.getDisposition())) {
                    Log.e("TAG", "This is attachment");
                    attachment_counter++;
                    email.setAttachment_count(attachment_counter);
                    Log.e("ATTACHMENT COUNT", "" + attachment_counter);
                } else {
                    email.setAttachment_count(attachment_counter);
                    Log.e("TAG", "NOT ATTACHMENT");
                    writePart(bodyPart, email);
                }
            }
        }
        //check if the content is a inline image
        else if (p.getContentType().contains("IMAGE/")) {

            System.out.println("content type " + p.getContentType());
            System.out.println("This is inline image 2");
            image_counter++;
            email.setInline_image_counter(image_counter);
        }

    }


    public static String ChangeUrls(String text) {

        // Matches one of the listed schemes, a colon, one or more "//" or "\\" pairs, and then a
        // run of URL characters, ignoring case.
        Pattern URL_PATTERN = Pattern.compile("((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = URL_PATTERN.matcher(text);
        String changedText = text;
        while (matcher.find()) {

            // The match is cut from the original text, while the replacement is made on the
            // working copy.
            String URL = text.substring(matcher.start(0), matcher.end(0));
            Log.e("URLS", "--" + URL);
            if (changedText.contains(URL)) {
                Log.e("Flag", "True");
                changedText = changedText.replace(URL, "  ");
            } else {
                Log.e("Flag", "False");
            }
            Log.e("changedText", "-->" + changedText);
        }

        return changedText;

    }

    public void GetUnreadMails(Folder inbox) {
        // CHECK EMAIL

        Message[] msg;
        int Current_msg_len;
        try {
            // Matches messages whose \Seen flag is not set.
            FlagTerm ft = new FlagTerm(new Flags(Flags.Flag.SEEN), false);
            msg = inbox.search(ft);
            UIDFolder uf = (UIDFolder) inbox;
            Current_msg_len = msg.length;
            // The stored count is updated before the comparison, so it becomes the next baseline
            // even when the unseen total has dropped.
            DatabaseAdapter.UpdateEmailLen(email, String.valueOf(Current_msg_len));
            // New mail is assumed only when the unseen total grew. For example, old 3 and current
            // 5 give mail_no 2.
            if (Current_msg_len > OldMsgLen) {
                onAction(Constant.ACTION_EMAILFOUND, 0);
                mail_no = Current_msg_len - OldMsgLen;
                Log.e(TAG, "New Emails Found");
                isNewEmail = true;
                for (int i = msg.length - 1; i >= msg.length - mail_no; i--) {
                    Log.d(TAG, "..............FIRST");
                }
                // Handles the tail of the search result from the old count on; with old 3 and
                // length 5, indices 3 and 4 are handled.
                for (int i = OldMsgLen; i < msg.length; ++i) {
                    Log.d(TAG, "..............SECOND");
                    Message currentMessage;
                    Email emailmodel;
                    attachment_counter = 0;
                    image_counter = 0;
                    try {
                        currentMessage = msg[i];
                        if (msg[i] == null) {
                            Log.e("msg[i] null", "msg[i] Null");
                            Log.e("Value of i", "-->" + i);
                        } else {
                            Log.e("msg[i] not null", "msg[i] not Null");
                            Log.e("Value of i", "-->" + i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Error = e.toString();
                        continue;
                    }
                    try {
                        String from, date, subject;
                        ArrayList<String> toRecepientList;

                        try {
                            // A missing sent date makes toString throw, and the current date and
                            // time is used in its place.
                            date = currentMessage.getSentDate().toString();
                        } catch (Exception e) {
                            date = Utility.getCurrentDateAndTime();
                            e.printStackTrace();
                        }
                        // Only the first From address is kept; a message with no From header fails
                        // here and is skipped by the catch below.
                        from = currentMessage.getFrom()[0].toString();
                        subject = " " + currentMessage.getSubject();
                        // A missing subject reads as " null"; it is stored blank.
                        if (subject.trim().equals("null")) {
                            subject = "";
                        }
                        subject = subject.replaceAll("[|_#?*$%^<~\":>\\[\\]/']", " ");
                        String vip_status = Constant.TAG_VIP_STATUS_NO;

                        // No To header (a blind copy) makes this null, read as no recipients.
                        Address[] recipientAddresses = currentMessage.getRecipients(Message.RecipientType.TO);
                        if (recipientAddresses == null)
                            recipientAddresses = new Address[0];
                        toRecepientList = new ArrayList<String>();

                        for (Address address : recipientAddresses) {
                            toRecepientList.add(address.toString());
                        }
                        String allRece_CS = TextUtils.join(",", toRecepientList);

                        // The inbox from the IMAP store also implements UIDFolder, and the UID is
                        // saved as text on the model.
                        long eUid = uf.getUID(currentMessage);
                        emailmodel = new Email();
                        emailmodel.setEmail(email);
                        emailmodel.setDate(date);
                        emailmodel.setFrom(from);
                        emailmodel.setSubject(subject);
                        emailmodel.setRecepientList(toRecepientList);
                        emailmodel.setR_list(allRece_CS);
                        // New rows are stored as not yet read.
                        emailmodel.setMarkasread("0");
                        emailmodel.setEmailUID(String.valueOf(eUid));
                         writePart(currentMessage, emailmodel);


                        // Check sender exist in vip
                        String email_for_sender = Utility.GetEmailFromString(from);
                        if (getVipList().contains(email_for_sender)) {
                            vip_status = Constant.TAG_VIP_STATUS_YES;
                        }
                        emailmodel.setVipStatus(vip_status);
                        // EmailSettings.isSave decides, from the sender's address, whether the
                        // message is written to the database.
                        boolean isSave = EmailFunc.isSave(email_for_sender);
                        Log.e("SERVICE", "isSave---> " + isSave);
                        if (isSave) {
                            DatabaseAdapter.InsertEmailData(emailmodel);
                        }


                        optionReader.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Error = e.toString();
                    }
                }

            } else {
                isNewEmail = false;
                Log.e("TAG", "No Emails Found");
                Log.e("TAG", "------------------------------------");
            }
        } catch (Exception e) {

            e.printStackTrace();
            Error = e.toString();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "WRITE SERVICE DESTROY");
        super.onDestroy();
    }

    /*Manage Specific list  of VIPS Email*/
    public ArrayList<String> getVipList() {
        ArrayList<String> VIPList = new ArrayList<>();
        return VIPList;
    }

    // Invalidate the stored auth token of the account
    public void invalidateToken(String string, String email) {
        AccountManager accountManager = AccountManager.get(getApplicationContext());
        accountManager.invalidateAuthToken("com.google", string);
        DatabaseAdapter.UpdatToken(email, "");
        Log.d(TAG, "Invalidate token");
    }

    public void requestToken(String email) {
        try {
            Log.d(TAG, "Request for token");
            String scope = "oauth2:https://mail.google.com/";
            // Asks for a token with full Gmail scope and stores whatever comes back; each auth
            // exception is only logged.
            String token = GoogleAuthUtil.getToken(this, email, scope);
            DatabaseAdapter.UpdatToken(email, token);
            if (Utility.isStringEmpty(token)) {
                requestToken(email);
            }
        } catch (IOException e) {
            Log.e("IOException", e.toString());
        } catch (UserRecoverableAuthException e) {
            Log.e("AuthException", e.toString());
        } catch (GoogleAuthException e) {
            Log.e("GoogleAuthException", e.toString());
        }
    }


    public void onAction(int action_play, int selectedMode) {
        intentAction = new Intent("com.teldevik.messagespeaker.receivers.ActionReceiver");
        intentAction.putExtra("action", action_play);
        intentAction.putExtra("mode", selectedMode);
        sendBroadcast(intentAction);
    }

    /**
     * Runs one IMAP pass for the account chosen in onStartCommand, using the fields set there.
     */
    public class syncEmailTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("TAG", "Authentication Start.......");

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                IMAPStore iStore = null;
                // Only the gmail provider is handled; for other providers the task connects to
                // nothing.
                if (provider.equals("gmail")) {
                    ///   OAuth Implementation///
                    try {
                        String host = "imap.gmail.com";
                        int port = 993;
                        // Signs in over IMAP on port 993 with the stored OAuth2 token in place of
                        // the password.
                        iStore = OAuth2Authenticator.connectToImap(host, port, email, token, true);
                        Folder inbox = iStore.getFolder("Inbox");
                        if (!inbox.isOpen()) {
                            // In read-only mode, reading message content does not set \Seen, so
                            // the messages stay unseen on the server.
                            inbox.open(Folder.READ_ONLY);
                        } else {
                            Log.d(TAG, "inbox is already open");
                        }
                        optionReader = new BufferedReader(new InputStreamReader(System.in));
                        if (iStore.isConnected()) {
                            isConnect = true;
                            GetUnreadMails(inbox);
                        } else {
                            isConnect = false;
                        }
                        // The store is closed only on the normal path; an exception above goes
                        // straight to a catch and skips this.
                        iStore.close();
                    } catch (MessagingException e1) {
                        e1.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                isConnect = false;
                Error = e.toString();
            }

            try {
                // Any failed connection refreshes the token, so the next pass for this account
                // uses a new one.
                if (!isConnect) {
                    if (provider.equals("gmail")) {
                        invalidateToken(token, email);
                        requestToken(email);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the background work; the database reads here serve
            // only the log lines.
            ArrayList<Email> emailDetailsModels = DatabaseAdapter.getAllEmailsDetails();
            ArrayList<MessageSetter> MessageDetailsModels = DatabaseAdapter.getAllMessages();
            Log.d(TAG, "Email size DATABASE   " + emailDetailsModels.size());
            Log.d(TAG, "Message size DATABASE " + MessageDetailsModels.size());

            // Once stopped, ParentService's next tick finds this service not running and starts it
            // again for the next account.
            stopSelf();
        }
    }

}
