/*
 * A started Android service that reads stored emails and text messages aloud one at a time, then
 * clears each one and moves to the next. Once the text-to-speech engine is ready, the first stored
 * email is chosen, or else the first text. An intro, the content and a tagged pause are queued,
 * and a read-aloud time limit starts. When the tagged pause completes, or the limit runs out, the
 * item's local row is removed and the item is marked read: a text through Utility, a Gmail message
 * as seen over IMAP in a background task. Skip and delete requests arrive through listeners
 * published to static fields of an activity and two receivers. When nothing is left it says so and
 * stops itself, broadcasting each state change with an action and a mode.
 */
package com.teldevik.messagespeaker.services;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.splunk.mint.Mint;
import com.teldevik.messagespeaker.activities.MainActivity;
import com.teldevik.messagespeaker.activities.SplashActivity;
import com.teldevik.messagespeaker.autoresponders.TextAutoresponder;
import com.teldevik.messagespeaker.classes.MyNotifications;
import com.teldevik.messagespeaker.gmailoauth.OAuth2Authenticator;
import com.teldevik.messagespeaker.interfaces.DeleteListener;
import com.teldevik.messagespeaker.interfaces.SkipListener;
import com.teldevik.messagespeaker.prefrence.GeneralPrefrence;
import com.teldevik.messagespeaker.prefrence.SettingPrefrence;
import com.teldevik.messagespeaker.receivers.DeleteReceiver;
import com.teldevik.messagespeaker.receivers.SkipReceiver;
import com.teldevik.messagespeaker.setters.Email;
import com.teldevik.messagespeaker.setters.EmailList;
import com.teldevik.messagespeaker.setters.MessageSetter;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.DatabaseAdapter;
import com.teldevik.messagespeaker.utility.Prefrences;
import com.teldevik.messagespeaker.utility.TextSettingFunction;
import com.teldevik.messagespeaker.utility.Utility;
import com.sun.mail.imap.IMAPStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.UIDFolder;

public class ReadService extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Set to this service in onCreate and handed to the notification, network and volume helpers;
     * it is null until the service has been created.
     */
    public static Context _context;
    /**
     * Local store of pending emails, texts and account rows; every read, skip, delete and advance
     * goes through it.
     */
    DatabaseAdapter DatabaseAdapter;
    MyNotifications myNotifications;
    AudioManager manager;
    TextSettingFunction TextFunc;
    GeneralPrefrence GlobalPref;
    SettingPrefrence DrivePref;
    /**
     * Either Constant.MODE_EMAIL or Constant.MODE_TEXT, set at the start of speakEMail and
     * speakText, and sent with every onAction broadcast.
     */
    int CURRENT_MODE;

    /**
     * Label chosen in settings and read in onCreate; ReadAloudTimeLimitTimer turns it into a
     * duration.
     */
    String ReadAloudTimeLimit;
    String timersecond = "";
    String currentEmailId;
    /**
     * Server UID of the email being read, kept as text; the IMAP tasks parse it to a long to find
     * the message, and it is also the key for removing the local row.
     */
    String currentEmailUID;
    /**
     * Both timers are built once in onCreate and reused for every item, so a changed time limit
     * takes effect only when the service is created again.
     */
    CountDownTimer cdt;
    CountDownTimer cdtReadAloudTimeLimit;
    TextToSpeech text2speech;

    /**
     * Attached only to the last chunk queued for an announcement; onUtteranceCompleted matches
     * them to decide whether to advance after an item, stop when nothing is left, or move on after
     * a delete.
     */
    String UtteranceID_voicecomplete = "voicecomplete";
    String UtteranceID_noemail_nomessage = "noemail_nomessage";
    String UtteranceID_email_deleted = "email_deleted";
    String phoneNumber = "";
    boolean isVocalInstruction;
    /**
     * Mark the kind of the current item; skip() and both timers' onFinish use them to choose which
     * table row to remove and how to mark it read.
     */
    boolean isFromMessage;
    boolean isFromEmail;

    boolean DeleteMail = false;

    String time_text = "", subject_text = "", attachmet_text = "", recepients_text = "", body_text2 = "", total_email = "";

    int start_second = 0;
    String CallingStatus = "";
    String phone = "";
    /**
     * Account address the current email belongs to; both IMAP tasks look up its credentials by it,
     * and it is cleared once either task finishes.
     */
    String emailtowork = "";

    String sender_name = "";
    String message = "";
    /**
     * With phoneNumber, these identify the current text: messageid removes its row, and the number
     * and body are passed on to mark it read and to address an auto-reply.
     */
    String messageid = "";
    String greet_msg = "";
    /**
     * Read once in onCreate; when on, every finished text message gets AutoresponderText sent back
     * to its phoneNumber.
     */
    boolean isAutoresponderOn;
    Prefrences pref;

    String TAG                                  = "TAG";
    String SenderEmailFromString                = "";
    String AutoresponderText                    = "";
    String YouareInDrive                        = "";

    /**
     * Registered on MainActivity in onCreate, while notificationSkipListener goes to SkipReceiver.
     * Both ignore the position and call skip().
     */
    SkipListener skipListener = new SkipListener() {
        @Override
        public void onSkip(int position) {
            skip();
        }
    };
    SkipListener notificationSkipListener = new SkipListener() {
        @Override
        public void onSkip(int position) {
            skip();
        }
    };

    /**
     * Abandons the current item. Both timers and any IMAP task are stopped so none of them can
     * advance a second time, and speech is silenced. The item's local row is then dropped without
     * marking it read, and checkAtLast picks the next item. Any exception stops the whole service.
     */
    public void skip()
    {
        try {
            myNotifications.setBigTextStyleNotification(_context, myNotifications.Noti_Mode_SKIPING);
            StopReadAloudTimer();
            StopcdtTimer();
            destoryAsyncTasks();
            if (text2speech != null)
                text2speech.stop();

            // The email flag is tested first; for a text the row is keyed by messageid instead of
            // the UID.
            if (isFromEmail) {
                DatabaseAdapter.deleteSingleMailbyID(currentEmailUID);
            } else if (isFromMessage) {
                DatabaseAdapter.deleteSingleMessagebyID(messageid);
            }
            checkAtLast();
        } catch (Exception e)
        {
            stopSelf();
        }
    }

    /**
     * Published to MainActivity in onCreate, while notificationDeleteListener goes to
     * DeleteReceiver; both ignore the position and delete the email now being read.
     */
    DeleteListener deleteListener = new DeleteListener() {
        @Override
        public void onDelete(int position) {
            deleteCurrentMail();
        }
    };

    DeleteListener notificationDeleteListener = new DeleteListener() {
        @Override
        public void onDelete(int position) {
            deleteCurrentMail();
        }
    };

    String STOP_ACTION = "StopReceiver";
    String NEXT_ACTION = "com.teldevik.messagespeaker.receivers.NextReceiver";
    String DELETE_ACTION = "DeleteReceiver";
    PendingIntent pendingIntent;

    /**
     * Read Aloud Time Limit.
     * @param TimeLimit
     */
    public void ReadAloudTimeLimitTimer(String TimeLimit) {
        // Maps the settings label to milliseconds; any other label keeps this 45000 ms default.
        // For example, "Two minutes" gives 120000, and "No Limit/whole" takes
        // Constant.Millis_HALF_HOUR.
        long maxTime = 45000;
        if (TimeLimit.equals("45 seconds")) {
            maxTime = 45000;
        } else if (TimeLimit.equals("One minute")) {
            maxTime = 60000;
        } else if (TimeLimit.equals("Two minutes")) {
            maxTime = 120000;
        } else if (TimeLimit.equals("No Limit/whole")) {
            maxTime = Constant.Millis_HALF_HOUR;
        }
        cdtReadAloudTimeLimit =
                new CountDownTimer(maxTime, 1000) {

                    // Ticks every 1000 ms only to log the seconds left; this local timersecond
                    // hides the field of the same name.
                    public void onTick(long millisUntilFinished) {
                        String timersecond = String.format("%2d", java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                        Log.d("TAG", "cdtReadAloudTimeLimit " + timersecond);
                    }

                    // Runs when an item is still being spoken as the limit ends. It does the same
                    // completion work as cdt's onFinish, but it also broadcasts ACTION_SPEAK_END
                    // and stops the engine, cutting off the rest of the item.
                    public void onFinish() {
                        try {
                            onAction(Constant.ACTION_SPEAK_END, CURRENT_MODE);
                        } catch (Exception e){}
                        Log.i("FINISH TIMER", "Timer finished");
                        DeleteMail = false;
                        text2speech.stop();
                        // For a text, the row is removed, the text is marked read, an auto-reply
                        // goes out when enabled, and the next item starts at once.
                        if (isFromMessage) {
                            Log.d(TAG, "MSG DELETE TIME-----> " + messageid);
                            DatabaseAdapter.deleteSingleMessagebyID(messageid);
                            Utility.markMessageRead(getApplicationContext(), phoneNumber, message);
                            if (isAutoresponderOn) {
                                Log.e(TAG, "cdtReadAloud-Autorespoder");
                                TextAutoresponder textAutoresponder = new TextAutoresponder(getApplicationContext());
                                String[] textdata = {phoneNumber, AutoresponderText};
                                // The reply task gets the number first and the text second; it is
                                // started and not awaited before advancing.
                                textAutoresponder.execute(textdata);
                            }
                            checkAtLast();
                        } else if (isFromEmail) {
                            // For an email with a network, the next item starts only from the
                            // mark-as-read task's onPostExecute, so advancing waits for the IMAP
                            // round trip.
                            if (Utility.isNetworkAvailable(_context)) {
                                try {
                                    markAsRead = new MarkAsReadMailTask();
                                    markAsRead.execute();
                                } catch (Exception e) {
                                }

                            } else {
                                // The mail stays unseen on the server; it is dropped here as a
                                // failed mark-as-read drops it, and reading goes on.
                                Utility.ToastDisplay(getApplicationContext(), "No internet Connection !");
                                DatabaseAdapter.deleteSingleMailbyID(currentEmailUID);
                                checkAtLast();
                            }

                        }
                    }
                };
    }

    /**
     * deleting current mails.
     */
    public void deleteCurrentMail() {
        // Stops both timers and a running mark-as-read task so none can mark this email read and
        // move on while it is being deleted. The next item starts when the "Email deleted"
        // utterance completes.
        StopReadAloudTimer();
        StopcdtTimer();
        try {
            // Throws when no mark-as-read task has started yet; the empty catch lets the deletion
            // go ahead in that case.
            if (markAsRead.getStatus() == AsyncTask.Status.RUNNING)
                markAsRead.cancel(true);
        } catch (Exception e) {
        }
        // A new task object each time, since an AsyncTask can be executed only once.
        deleteMailTask = new DeleteMailTask();
        deleteMailTask.execute();
    }

    /**
     * Creates the text-to-speech engine; reading starts once it is initialised.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "READ SERVICE START---> ");
        // A new engine is made on every start command; it calls onInit on this service once it is
        // ready, and onInit chooses what to read.
        text2speech = new TextToSpeech(this, this);
        // Returns the Service default, so restart behaviour is left to the platform.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Check for running service.
     * @param serviceClass
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Compares the class name with each running service the activity manager reports and
        // returns true on the first match, false if none matches.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the first stored email aloud.
     */
    public void speakEMail() {
        CURRENT_MODE = Constant.MODE_EMAIL;
        try {
            onAction(Constant.ACTION_SPEAK_START, CURRENT_MODE);
        } catch (Exception e){}
        // Lowers other audio before speaking; RiseVolume in onUtteranceCompleted brings it back
        // once nothing is left to read.
        Utility.DimMusic(_context, this);
        currentEmailId = "";
        currentEmailUID = "";
        recepients_text = "";
        SenderEmailFromString = "";
        // Only the first returned row is read. It stays in the table until a timer, skip or delete
        // removes it, and that is how checkAtLast reaches the next one.
        ArrayList<Email> emailDetails = DatabaseAdapter.getAllEmailsDetails();
        Log.e(TAG, "Email to work is empty");
        if (emailDetails.size() > 0) {
            myNotifications.setBigTextStyleNotification(_context, myNotifications.Noti_Mode_READSTART);
            isFromMessage = false;
            isFromEmail = true;
            CallingStatus = "";
            ArrayList<String> recepients = new ArrayList<String>();
            Log.d(TAG, "RECIPENT LIST " + recepients);
            currentEmailId = emailDetails.get(0).getId();
            String email = emailDetails.get(0).getEmail();
            emailtowork = email;
            String date = emailDetails.get(0).getDate();
            String sender = emailDetails.get(0).getFrom();
            String subject = emailDetails.get(0).getSubject();
            String r_list = emailDetails.get(0).getR_list();
            currentEmailUID = emailDetails.get(0).getEmailUID();
            // Index 0 of the split list is treated as the account itself. An empty r_list still
            // splits into one empty element, so it is announced as a single recipient.
            recepients.addAll(Arrays.asList(r_list.split(",")));
            Log.d("TAG", "RECELIST----> " + recepients.toString() + "Size---> " + recepients.size());
            String body_text = emailDetails.get(0).getBody();
            int attachment_count = emailDetails.get(0).getAttachment_count();
            int inlineImageCount = emailDetails.get(0).getInline_image_counter();
            time_text = "Received On: " + date;
            subject_text = "Subject: " + subject;
            attachmet_text = inlineImageCount + " Embedded image & " + attachment_count + " Attachments";
            body_text2 = body_text;
            SenderEmailFromString = Utility.GetEmailFromString(sender);

            // Fills phone and CallingStatus for the sender's contact; nothing in this method
            // speaks them.
            getPhoneFromEmailId(SenderEmailFromString);

            if (recepients.size() != 0) {
                if (recepients.size() == 1) {
                    recepients_text = "You have a new email from " + sender + ".";

                } else if (recepients.size() == 2) {
                    recepients_text = "You, and " + recepients.get(1) + " have a new email from " + sender + ".";
                } else if (recepients.size() == 3) {
                    recepients_text = "You, " + recepients.get(1) + " and " + recepients.get(2) + " have a new email from " + sender + ".";
                } else if (recepients.size() > 3) {
                    recepients_text = "You and " + (recepients.size() - 1) + " others have a new email from " + sender + ".";
                }
            }

            // Only the subject, body and image and attachment counts are spoken; time_text is
            // built but not queued.
            total_email = "   " + subject_text + " " + body_text + " " + attachmet_text;
            // The engine refuses text past 4000 characters, so the rest is cut.
            if (total_email.length() > 4000) {
                Log.d("TAG", "Too large email body");
                // For example, a 5200-character text keeps characters 0 to 3999, and the
                // attachment counts at its end are lost.
                total_email = total_email.substring(0, 4000);
            }
            HashMap<String, String> voice_completed = new HashMap<String, String>();
            voice_completed.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UtteranceID_voicecomplete);

            // The limit starts before anything is queued, so it also counts the intro and both
            // pauses.
            StartReadAloudTimer();
            // QUEUE_ADD keeps the four chunks in order. Only the last 1000 ms silence carries the
            // utterance ID, so completion is reported once, after the whole item.
            text2speech.speak(recepients_text, TextToSpeech.QUEUE_ADD, null);
            text2speech.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
            text2speech.speak(total_email, TextToSpeech.QUEUE_ADD, null);
            text2speech.playSilence(1000, TextToSpeech.QUEUE_ADD, voice_completed);
            // True while an email is being spoken; both timers' onFinish reset it.
            DeleteMail = true;
        } else {
            Log.d("DRIVE CLASS", "NO EMAIL");
        }
    }

    /**
     * This method will called for reading text.
     */
    public void speakText()
    {
        // Same flow as speakEMail, but for the first stored text message, announced by its sender
        // name.
        Utility.DimMusic(_context, this);
        CURRENT_MODE = Constant.MODE_TEXT;
        try {
            onAction(Constant.ACTION_SPEAK_START, CURRENT_MODE);
        } catch (Exception e){}
        messageid = "";
        sender_name = "";
        message = "";
        phoneNumber = "";
        isFromMessage = true;
        isFromEmail = false;
        ArrayList<MessageSetter> messagelist = DatabaseAdapter.getAllMessages();
        // When the table is empty, the fields cleared above stay empty and the greeting is still
        // spoken with a blank sender.
        if (messagelist.size() > 0) {
            myNotifications.setBigTextStyleNotification(_context, myNotifications.Noti_Mode_READSTART_MSG);
            messageid = messagelist.get(0).getId();
            sender_name = messagelist.get(0).getSender_name();
            message = messagelist.get(0).getMessage();
            phoneNumber = messagelist.get(0).getPhoneNumber();
            Log.d("DRIVE CLASS", " iddddd---> " + messageid + " sender_name---> " + sender_name + "  message---> " + message);

        } else {
            Log.d("DRIVE CLASS", "NO MESSAGES");
        }
        // A sender name made only of digits is spaced out, for example "5551234" becomes "5 5 5 1
        // 2 3 4 ", so each digit is read on its own.
        if (Utility.checkNumber(sender_name)) {
            Log.e("TAG", "IT IS DIGITS");
            char s[] = sender_name.toCharArray();
            String number = "";
            for (int i = 0; i < s.length; i++) {
                number = number + s[i] + " ";
            }
            Log.e("digit", "FINAL DIGIT---> " + number);
            sender_name = number;
        } else Log.e("digit", "IT IS CHARACT");
        HashMap<String, String> voice_completed = new HashMap<String, String>();
        voice_completed.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UtteranceID_voicecomplete);
        greet_msg = "You have a new text from " + sender_name;

        // Queued like an email: greeting, one second of silence, the body, then the tagged second
        // of silence that triggers onUtteranceCompleted.
        StartReadAloudTimer();
        text2speech.speak(greet_msg, TextToSpeech.QUEUE_ADD, null);
        text2speech.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
        text2speech.speak(message, TextToSpeech.QUEUE_ADD, null);
        text2speech.playSilence(1000, TextToSpeech.QUEUE_ADD, voice_completed);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Mint.initAndStartSession(this, Constant.mint_splunk);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        myNotifications = MyNotifications.getInstance();
        DatabaseAdapter = new DatabaseAdapter(this);
        manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        TextFunc = new TextSettingFunction(getApplicationContext());
        GlobalPref = new GeneralPrefrence();
        DrivePref = new SettingPrefrence();
        // Must be read before the timer is built, because ReadAloudTimeLimitTimer fixes its
        // duration from this value.
        ReadAloudTimeLimit = DrivePref.getReadAloudTimeLimit(getApplicationContext());
        isAutoresponderOn = DrivePref.getIsDriveAutoResponder(getApplicationContext());
        AutoresponderText = DrivePref.getDriveAutoresponderText(getApplicationContext());
        isVocalInstruction = true;
        ReadAloudTimeLimit = DrivePref.getReadAloudTimeLimit(getApplicationContext());
        ReadAloudTimeLimitTimer(ReadAloudTimeLimit);
        _context = this;
        // Publishes this instance's listeners to static fields, so the activity and the
        // notification receivers can call skip() and deleteCurrentMail() on it.
        MainActivity.deleteListener = deleteListener;
        MainActivity.skipListener = skipListener;
        DeleteReceiver.deleteListener = notificationDeleteListener;
        SkipReceiver.skipListener = notificationSkipListener;
        pref = new Prefrences();
        // Records drive mode as the selected mode in preferences.
        pref.setSelectedMode(getApplicationContext(), SplashActivity.TAG_DRIVE_MODE);
        YouareInDrive = "You are in DRIVE mode ";

        // A 3000 ms pause after an item has been fully spoken, started from onUtteranceCompleted,
        // before it is marked done and the next one begins. skip(), deleteCurrentMail() and
        // onDestroy() cancel it.
        cdt = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                timersecond = String.format("%2d", java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                Log.d(TAG, "Time-->" + timersecond);
            }

            public void onFinish() {
                StopReadAloudTimer();
                Log.d(TAG, "FINISH TIMER");
                DeleteMail = false;
                if (isFromMessage) {
                    Log.d(TAG, "MSG DELETE TIME-----> " + messageid);
                    DatabaseAdapter.deleteSingleMessagebyID(messageid);
                    Utility.markMessageRead(getApplicationContext(), phoneNumber, message);
                    if (isAutoresponderOn) {
                        Log.e(TAG, "cdt-Autorespoder");
                        TextAutoresponder textAutoresponder = new TextAutoresponder(getApplicationContext());
                        String[] textdata = {phoneNumber, AutoresponderText};
                        textAutoresponder.execute(textdata);
                    }
                    checkAtLast();
                } else if (isFromEmail) {
                    // Same email branch as in the limit timer: with a network, the mark-as-read
                    // task removes the row and advances; without one, the row is dropped here and
                    // reading continues.
                    if (Utility.isNetworkAvailable(ReadService.this)) {
                        try {
                            markAsRead = new MarkAsReadMailTask();
                            markAsRead.execute();
                        } catch (Exception e) {
                        }
                    } else {
                        Utility.ToastDisplay(getApplicationContext(), "No internet Connection !");
                        DatabaseAdapter.deleteSingleMailbyID(currentEmailUID);
                        checkAtLast();
                    }
                }
            }
        };
    }

    /**
     * The mark-as-read and delete tasks started last; null until one has started. A cancelled task
     * skips its onPostExecute, so it neither removes a row nor moves on.
     */
    MarkAsReadMailTask markAsRead;
    DeleteMailTask deleteMailTask;

    /**
     * Cancels whichever IMAP task is running. A task field that is still null throws inside its
     * own try and is caught, so the other task is still checked.
     */
    public void destoryAsyncTasks()
    {
        try {
            if (markAsRead.getStatus() == AsyncTask.Status.RUNNING)
                markAsRead.cancel(true);
        } catch (Exception e) {
        }

        try {
            if (deleteMailTask.getStatus() == AsyncTask.Status.RUNNING)
                deleteMailTask.cancel(true);
        } catch (Exception e) {
        }
    }

    /**
     * This Async task is to delete the mails.
     */
    public class DeleteMailTask extends AsyncTask<Void, Void, Void> {
        /**
         * Its fields are filled in onPreExecute on the main thread and then read by
         * doInBackground.
         */
        String provider = "";
        String emailInDelete = "";
        String password = "";
        String domain = "";
        String token = "";
        int email_len = 0;
        BufferedReader optionReader;
        ArrayList<EmailList> emaillist;
        Prefrences pref;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                onAction(Constant.ACTION_DELETING, CURRENT_MODE);
            } catch (Exception e){}
            myNotifications.setBigTextStyleNotification(_context, myNotifications.Noti_Mode_DELETING);
            Log.d("TAG", "GO FOR   DELETE");
            // Stops speech at once so the rest of the email is not read while it is being removed.
            text2speech.stop();
            // Looks up the account row for the current email's address; when none matches,
            // provider stays empty and doInBackground does no server work.
            emaillist = DatabaseAdapter.getSingleEmail(emailtowork);
            try {
                if (emaillist.size() > 0) {
                    emailInDelete = emaillist.get(0).getEmail();
                    password = emaillist.get(0).getPass();
                    provider = emaillist.get(0).getProvider();
                    // A stored length that is not numeric throws here; fields set before it keep
                    // their values and the rest stay empty.
                    email_len = Integer.parseInt(emaillist.get(0).getEmail_len());
                    domain = emaillist.get(0).getDomain();
                    token = emaillist.get(0).getToken();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            pref = new Prefrences();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Only the gmail provider is handled. For any other provider nothing changes on
                // the server, but onPostExecute still removes the local row and says the email was
                // deleted.
                if (provider.equals("gmail")) {
                    // Signs in to Gmail's IMAP server on port 993 with the stored OAuth token;
                    // Inbox must be opened read-write for flags and expunge to work.
                    final IMAPStore iStore = (IMAPStore) OAuth2Authenticator.connectToImap("imap.gmail.com", 993, emailInDelete, token, true);
                    Folder inbox = iStore.getFolder("Inbox");
                    inbox.open(Folder.READ_WRITE);
                    optionReader = new BufferedReader(new InputStreamReader(System.in));
                    long UID = Long.parseLong(currentEmailUID);
                    // The folder is cast to UIDFolder so the message is found by the UID stored
                    // with the email rather than by its position.
                    Message MessageToRead = ((UIDFolder) inbox).getMessageByUID(UID);
                    Log.e(TAG, "Delete these email---> " + UID);
                    deleteMessage(MessageToRead, emailInDelete, email_len);
                    Folder trash = iStore.getFolder("[Gmail]/Trash");
                    // The copy to Trash is made while the message still exists; the expunge after
                    // it removes the flagged message from Inbox. In the reverse order there would
                    // be nothing left to copy.
                    inbox.copyMessages(new Message[]{MessageToRead}, trash);
                    inbox.expunge();
                    // close(false) expunges nothing more, since expunge has already run.
                    inbox.close(false);
                    iStore.close();
                    optionReader.close();
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d("TAG", "COMPLETE DELETE");
            try {
                onAction(Constant.ACTION_NORMAL, CURRENT_MODE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The row is removed before speaking, so checkAtLast, which runs when "Email deleted"
            // completes, finds the next item.
            DatabaseAdapter.deleteSingleMailbyID(currentEmailUID);
            Log.d("TAG", "DELETE FROM DATABASE");
            String EmailDelete = "Email deleted";
            HashMap<String, String> voice_completed = new HashMap<String, String>();
            voice_completed.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UtteranceID_email_deleted);
            // The only utterance tagged UtteranceID_email_deleted; its completion is what starts
            // the next item after a delete.
            text2speech.speak(EmailDelete, TextToSpeech.QUEUE_ADD, voice_completed);
            emailtowork = "";
            myNotifications.setBigTextStyleNotification(_context, myNotifications.Noti_Mode_NORMAL);

        }
    }

    /**
     * This Async Task is to mark as alreay read.
     */
    public class MarkAsReadMailTask extends AsyncTask<Void, Void, Void> {
        String provider = "";
        String emailinRead = "";
        String password = "";
        String domain = "";
        String token = "";
        int email_len = 0;
        BufferedReader optionReader;
        ArrayList<EmailList> emaillist;
        Prefrences pref;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("TAG", "GO FOR   MARK AS READ");
            // Same account lookup as DeleteMailTask, by the address stored for the current email.
            emaillist = DatabaseAdapter.getSingleEmail(emailtowork);
            try {
                if (emaillist.size() > 0) {
                    emailinRead = emaillist.get(0).getEmail();
                    password = emaillist.get(0).getPass();
                    provider = emaillist.get(0).getProvider();
                    email_len = Integer.parseInt(emaillist.get(0).getEmail_len());
                    domain = emaillist.get(0).getDomain();
                    token = emaillist.get(0).getToken();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            pref = new Prefrences();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Only gmail accounts are marked on the server; any other account's email is still
                // removed from the local table in onPostExecute.
                if (provider.equals("gmail")) {
                    IMAPStore iStore = (IMAPStore) OAuth2Authenticator.connectToImap("imap.gmail.com", 993, emailinRead, token, true);
                    Folder inbox = iStore.getFolder("Inbox");
                    inbox.open(Folder.READ_WRITE);
                    optionReader = new BufferedReader(new InputStreamReader(System.in));
                    Log.d(TAG, "UID of Message to Mark as Read--> " + currentEmailUID);
                    long UID = Long.parseLong(currentEmailUID);
                    Message MessageToRead = ((UIDFolder) inbox).getMessageByUID(UID);
                    // Sets the seen flag and lowers the stored count by one; the expunge below
                    // removes only messages flagged deleted, so this message stays.
                    MarkAsReadMessage(MessageToRead, emailinRead, email_len);
                    inbox.expunge();
                    inbox.close(false);
                    iStore.close();
                    optionReader.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            myNotifications.setBigTextStyleNotification(_context, myNotifications.Noti_Mode_NORMAL);
            Log.d("TAG", "COMPLETE  MARK AS READ");
            // Runs whether or not the server update worked; when a network was found, the email
            // path advances only from here.
            DatabaseAdapter.deleteSingleMailbyID(currentEmailUID);
            Log.d("TAG", "DELETE FROM DATABASE");
            emailtowork = "";
            checkAtLast();
        }
    }

    @Override
    public void onDestroy() {
        // Shuts down the engine and cancels both timers and both tasks so none of them calls back
        // into this service after it ends.
        try {
            if (text2speech != null) {
                text2speech.stop();
                text2speech.shutdown();
            }
            StopReadAloudTimer();
            StopcdtTimer();
            destoryAsyncTasks();
            Log.d(TAG, "READ SERVICE DESTROY");
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Reacts to the end of a spoken utterance.
     * @param utteranceId
     */
    public void onUtteranceCompleted(String utteranceId) {
        Log.e("TAG", "id "+utteranceId);
        Log.d("TAG", "onUtteranceCompleted");
        if (utteranceId.equals(UtteranceID_voicecomplete)) {
            try {
                onAction(Constant.ACTION_SPEAK_END, CURRENT_MODE);
            } catch (Exception e){}
            // Starts the 3-second pause. Its onFinish marks the item done and advances. The item is
            // spoken, so its time limit stops here and cannot end it a second time.
            StopReadAloudTimer();
            if (cdt != null)
                cdt.start();
        }
        // Reached after checkAtLast found nothing: other audio is raised again, the notification
        // and broadcast go back to normal, and the service stops itself.
        if (utteranceId.equals(UtteranceID_noemail_nomessage))
        {
            try {
                Utility.RiseVolume(_context, this);
                myNotifications.setBigTextStyleNotification(_context, myNotifications.Noti_Mode_NORMAL);
                onAction(Constant.ACTION_NORMAL, CURRENT_MODE);
            } catch (Exception e){}
            stopSelf();
        }
        // Advances once the delete confirmation has been spoken.
        if (utteranceId.equals(UtteranceID_email_deleted))
        {
            checkAtLast();
        }
    }


    @Override
    public void onInit(int status) {
        Log.d("TAG", "ON INIT...........ON INIT");
        // Set before the status check so that completion callbacks are in place before any speech
        // is queued.
        text2speech.setOnUtteranceCompletedListener(this);
        if (status == TextToSpeech.SUCCESS) {
            // Speech runs at 0.7 times the normal rate.
            text2speech.setSpeechRate(0.7f);
            // Emails are read before any text message, as in checkAtLast; with nothing stored the
            // service stops without speaking.
            if (DatabaseAdapter.getAllEmailsDetails().size() > 0)
            {
                speakEMail();
            }
            else if (DatabaseAdapter.getAllMessages().size() > 0)
            {
                speakText();
            } else
            {
                stopSelf();
            }

        } else {
            Log.e("TAG", "Could not initialize TextToSpeech.");
            stopSelf();
        }
    }

    /**
     * Picks the next item: any stored email first, then any text. Otherwise the queue is flushed
     * and the closing line is spoken, tagged UtteranceID_noemail_nomessage, and its completion
     * stops the service.
     */
    public void checkAtLast()
    {
        if (DatabaseAdapter.getAllEmailsDetails().size() > 0)
        {
            speakEMail();
            Log.e("TAG", "GO FOR NEW EMAIL");
        }
        else if (DatabaseAdapter.getAllMessages().size() > 0)
        {
            speakText();
            Log.e("TAG", "GO FOR NEW MESSAGE");
        }
        else
        {
            Log.e("TAG",UtteranceID_noemail_nomessage);
            String NoMail = "There is no any email or text message";
            HashMap<String, String> voice_completed = new HashMap<String, String>();
            voice_completed.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UtteranceID_noemail_nomessage);
            text2speech.speak(NoMail, TextToSpeech.QUEUE_FLUSH, voice_completed);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service only runs as a started service.
        return null;
    }

    /**
     * This method is to delete the mails.
     * @param message, email, msg_len
     */
    public void deleteMessage(final Message message, String email, int msg_len) {
        try {
            // Only flags the message as deleted; it leaves the folder when the caller expunges it.
            message.setFlag(Flags.Flag.DELETED, true);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                Log.d("TAG", "ERROR ON DELETE MAIL");
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }
        // If setting the flag failed, the failure is only logged and this block still runs. The
        // stored count drops by one, for example from "12" to "11".
        try {
            if (message.isSet(Flags.Flag.DELETED)) {

            }
            String update_len = String.valueOf(msg_len - 1);
            DatabaseAdapter.UpdateEmailLen(email, update_len);
            System.out.println("Deleted mail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mark as already read.
     * @param message, email, msg_len
     */
    public void MarkAsReadMessage(final Message message, String email, int msg_len) {
        try {
            // The flag and the count update share one try, so the count drops, for example from 12
            // to 11, only when the flag was set.
            message.setFlag(Flags.Flag.SEEN, true);
            String update_len = String.valueOf(msg_len - 1);
            DatabaseAdapter.UpdateEmailLen(email, update_len);
            System.out.println("Read mail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the contact with the given email address and stores its first phone number.
     * @param emailid
     */
    public void getPhoneFromEmailId(String emailid) {
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
        };

        // LIKE with % on both sides matches any stored address that contains emailid, and the
        // first matching row decides the contact.
        String selection = ContactsContract.CommonDataKinds.Email.DATA + " LIKE ?";
        String[] selectionArgs = {"%" + emailid + "%"};
        String contact_id = "";
        String email_id = "";
        String display_name = "";

        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, selection, selectionArgs, null);
        // Three outcomes set CallingStatus: a contact with a number, a contact without one, or no
        // contact at all.
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                email_id = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                display_name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                contact_id = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
                // The contact id is read as text and parsed for getPhoneNumber.
                phone = getPhoneNumber(Integer.parseInt(contact_id));

                if (phone.length() != 0) {
                    CallingStatus = "make call";
                    Log.d("TAG", "Make call");
                } else {
                    Log.d("TAG", "No number exists for this contact");
                    CallingStatus = "No number exists for this contact";
                }
            }
        } else {
            Log.d("TAG", "No contact found");
            CallingStatus = "No contact found";
        }
        c.close();
    }

    /**
     * get phone number by using contact-id.
     * @param contactId
     */
    public String getPhoneNumber(int contactId) {
        ArrayList<String> phoneslist = new ArrayList<String>();
        String phone = "";
        // Collects every number stored for the contact id but returns only the first; an empty
        // string means the contact has none.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null);
        while (cursor.moveToNext()) {
            phoneslist.add(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            Log.d(TAG, "NEW PHONES--->  " + cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
        }
        cursor.close();
        if (phoneslist.size() > 0) {
            phone = phoneslist.get(0);
        }
        return phone;
    }

    public void StopcdtTimer() {
        if (cdt != null)
            cdt.cancel();
    }

    public void StopReadAloudTimer() {
        if (cdtReadAloudTimeLimit != null)
            cdtReadAloudTimeLimit.cancel();
    }

    /**
     * Starts the limit from its full length for each item; it is cancelled when the item
     * completes, is skipped or is deleted.
     */
    public void StartReadAloudTimer() {
        if (cdtReadAloudTimeLimit != null)
            cdtReadAloudTimeLimit.start();
    }

    Intent intentAction;

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A MediaPlayer is created for each focus change and released at the end; only a focus
        // gain sets its volume, and the loss cases do nothing.
        MediaPlayer mp = new MediaPlayer();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mp.setVolume(1.0f, 1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
        }
        mp.release();
    }

    /**
     * Broadcasts the state change to receivers of the ActionReceiver action string, with the
     * action and mode as int extras; callers wrap it in try and ignore failures.
     */
    public void onAction(int action, int mode){
        intentAction = new Intent("com.teldevik.messagespeaker.receivers.ActionReceiver");
        intentAction.putExtra("action",action);
        intentAction.putExtra("mode",mode);
        sendBroadcast(intentAction);
    }
}
