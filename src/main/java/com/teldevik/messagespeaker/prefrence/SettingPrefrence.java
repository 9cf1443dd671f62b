/*
 * Reads and writes the drive-mode settings in the private SharedPreferences file named by
 * KEY_DRIVE_PREF, which is separate from the file GeneralPrefrence uses. Every setter opens the
 * file from the given Context, writes one key and commits synchronously. Every getter reopens the
 * file and returns the stored value or a default. Defaults are never written back, so an untouched
 * setting keeps following its default. The read-aloud limit and the auto-responder text are
 * strings; the other four settings read here are booleans.
 */
package com.teldevik.messagespeaker.prefrence;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldevik.messagespeaker.R;

/*getting and setting data to shared preference for settings in drive mode
 * 1.) Max. length of text message to read aloud
 * 2.) Vocal instruction before read aloud text message
 * 3.) Vocal confirmation before read aloud text message
 * 4.) Call Sender back
 * 5.) Is Auto-Responder
 * 6.) Auto-Responder text */


public class SettingPrefrence {
    //Shared preference Keyword
    //DRIVE
    public static final String KEY_DRIVE_PREF = "drive_pref";
    /**
     * Key names within drive_pref; renaming one loses the values already saved under it.
     */
    public static final String KEY_AUTORESPONDER_FLAG = "autoresponder_flag";
    public static final String KEY_AUTORESPONDER_TEXT = "autoresponder_text";
    public static final String KEY_VOCAL_CONFIRMATION = "vocal_confirmation";
    public static final String KEY_VOCAL_INSTRUCTION = "vocal_instruction";
    public static final String KEY_VOLUME = "volume";
    public static final String KEY_READ_ALOUD_TIME_LIMIT = "read_aloud_time_limit";
    public static final String KEY_READ_ALOUD_AUTOMATICALLY = "read_aloud_automatically";
    public static final String KEY_CALL_SENDER = "call_sender";

    /**
     * Reassigned by each method before use, so it carries nothing from one call to the next.
     */
    SharedPreferences sharedPreferences;
    Context context;

    /**
     * The limit is kept as a text label, not a number; getReadAloudTimeLimit returns "Moderate"
     * until a value is saved.
     */
    public void setReadAloudTimeLimit(Context context, String value) {
        this.sharedPreferences = context.getSharedPreferences(KEY_DRIVE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_READ_ALOUD_TIME_LIMIT, value);
        editor.commit();
    }

    public String getReadAloudTimeLimit(Context context) {
        this.sharedPreferences = context.getSharedPreferences(KEY_DRIVE_PREF, Context.MODE_PRIVATE);
        String Value = sharedPreferences.getString(KEY_READ_ALOUD_TIME_LIMIT, "Moderate");
        return Value;
    }

    public void setVocalConfirmation(Context context, boolean value) {
        this.sharedPreferences = context.getSharedPreferences(KEY_DRIVE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_VOCAL_CONFIRMATION, value);
        editor.commit();
    }

    /**
     * Defaults to true, so confirmation is on before the user changes it; getVocalInstruction and
     * getCallSender also default to true.
     */
    public boolean getVocalConfirmation(Context context) {
        this.sharedPreferences = context.getSharedPreferences(KEY_DRIVE_PREF, Context.MODE_PRIVATE);
        boolean flag = sharedPreferences.getBoolean(KEY_VOCAL_CONFIRMATION, true);
        return flag;
    }

    public void setVocalInstruction(Context context, boolean value) {
        this.sharedPreferences = context.getSharedPreferences(KEY_DRIVE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_VOCAL_INSTRUCTION, value);
        editor.commit();
    }

    public boolean getVocalInstruction(Context context) {
        this.sharedPreferences = context.getSharedPreferences(KEY_DRIVE_PREF, Context.MODE_PRIVATE);
        boolean flag = sharedPreferences.getBoolean(KEY_VOCAL_INSTRUCTION, true);
        return flag;
    }

    public void setCallSender(Context context, boolean value) {
        this.sharedPreferences = context.getSharedPreferences(KEY_DRIVE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_CALL_SENDER, value);
        editor.commit();
    }

    public boolean getCallSender(Context context) {
        this.sharedPreferences = context.getSharedPreferences(KEY_DRIVE_PREF, Context.MODE_PRIVATE);
        boolean flag = sharedPreferences.getBoolean(KEY_CALL_SENDER, true);
        return flag;
    }

    public void setIsDriveAutoResponder(Context context, boolean value) {
        this.sharedPreferences = context.getSharedPreferences(KEY_DRIVE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_AUTORESPONDER_FLAG, value);
        editor.commit();
    }

    /**
     * Unlike the other flags here, the auto-responder defaults to false.
     */
    public boolean getIsDriveAutoResponder(Context context) {
        this.sharedPreferences = context.getSharedPreferences(KEY_DRIVE_PREF, Context.MODE_PRIVATE);
        boolean flag = sharedPreferences.getBoolean(KEY_AUTORESPONDER_FLAG, false);
        return flag;
    }

    /**
     * Saving null removes the key, and the getter then falls back to the resource text again.
     */
    public void setDriveAutoresponderText(Context context, String value) {
        this.sharedPreferences = context.getSharedPreferences(KEY_DRIVE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_AUTORESPONDER_TEXT, value);
        editor.commit();
    }

    /**
     * The default comes from the autoresponder_text string resource, looked up through the passed
     * Context on each call. It therefore follows that Context's resource configuration until a
     * text is saved.
     */
    public String getDriveAutoresponderText(Context context) {
        this.sharedPreferences = context.getSharedPreferences(KEY_DRIVE_PREF, Context.MODE_PRIVATE);
        String Value = sharedPreferences.getString(KEY_AUTORESPONDER_TEXT, context.getResources().getString(R.string.autoresponder_text));
        return Value;
    }
}
