/*
 * Reads and writes general settings in the private SharedPreferences file named by
 * KEY_GLOBAL_PREF: the SMS and email client names and the black list as strings, plus three
 * boolean flags. Each setter opens the file through the given Context, puts one key and commits.
 * Each getter opens the file again, reads one key and falls back to a fixed default when the key
 * is absent. No value is cached in the object, so any instance, even a new one per call, sees the
 * same data, and the calls need no particular order.
 */
package com.teldevik.messagespeaker.prefrence;

import android.content.Context;
import android.content.SharedPreferences;

/*getting and setting data to shared preference for general setting
 * 1.) Email
 * 2.) SMS
 * 3.) Black list*/

public class GeneralPrefrence {
    //Shared preference Keyword
    //Global
    public static final String KEY_GLOBAL_PREF = "global_pref";
    /**
     * Key names inside that one file. Changing a string orphans values already saved under the old
     * name, and the getters then return their defaults.
     */
    public static final String KEY_SMS_CLIENT = "sms_client";
    public static final String KEY_EMAIL_CLIENT = "email_client";
    public static final String KEY_EMAIL_ADDRESSBOOK_FLAG = "email_addressbook_flag";
    public static final String KEY_TEXT_ADDRESSBOOK_FLAG = "text_addressbook_flag";
    public static final String KEY_TEXT_BLACKLIST_FLAG = "text_blacklist_flag";
    public static final String KEY_TEXT_BLACKLIST = "text_blacklist";
    /**
     * Overwritten at the start of every method, so it only holds the file fetched by the latest
     * call and carries no state between calls.
     */
    SharedPreferences sharedPreferences;
    Context context;

    public void setSMSClient(Context context, String SMSClient) {
        // commit() writes synchronously, so a getter called right after sees the new value.
        this.sharedPreferences = context.getSharedPreferences(KEY_GLOBAL_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_SMS_CLIENT, SMSClient);
        editor.commit();
    }

    /**
     * Returns the stored name, or "Android OS SMS Client" if setSMSClient has never committed a
     * value.
     */
    public String getSMSClient(Context context) {
        this.sharedPreferences = context.getSharedPreferences(KEY_GLOBAL_PREF, Context.MODE_PRIVATE);
        String SMSClient = sharedPreferences.getString(KEY_SMS_CLIENT, "Android OS SMS Client");
        return SMSClient;
    }


    public void setEmailClient(Context context, String emailClient) {
        this.sharedPreferences = context.getSharedPreferences(KEY_GLOBAL_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_EMAIL_CLIENT, emailClient);
        editor.commit();
    }

    /**
     * Returns the stored name, or "Android OS Email Client" when none was saved.
     */
    public String getEmailClient(Context context) {
        this.sharedPreferences = context.getSharedPreferences(KEY_GLOBAL_PREF, Context.MODE_PRIVATE);
        String emailClient = sharedPreferences.getString(KEY_EMAIL_CLIENT, "Android OS Email Client");
        return emailClient;
    }

    public void setEmailAddressBookListFlag(Context context, boolean flag) {
        this.sharedPreferences = context.getSharedPreferences(KEY_GLOBAL_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_EMAIL_ADDRESSBOOK_FLAG, flag);
        editor.commit();
    }

    /**
     * Reads false until setEmailAddressBookListFlag(context, true) has been committed; the two
     * text flags below follow the same rule.
     */
    public boolean getEmailAddressBookListFlag(Context context) {
        this.sharedPreferences = context.getSharedPreferences(KEY_GLOBAL_PREF, Context.MODE_PRIVATE);
        boolean flag = sharedPreferences.getBoolean(KEY_EMAIL_ADDRESSBOOK_FLAG, false);
        return flag;
    }

    public void setTextAddressBookListFlag(Context context, boolean flag) {
        this.sharedPreferences = context.getSharedPreferences(KEY_GLOBAL_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_TEXT_ADDRESSBOOK_FLAG, flag);
        editor.commit();
    }

    public boolean getTextAddressBookListFlag(Context context) {
        this.sharedPreferences = context.getSharedPreferences(KEY_GLOBAL_PREF, Context.MODE_PRIVATE);
        boolean flag = sharedPreferences.getBoolean(KEY_TEXT_ADDRESSBOOK_FLAG, false);
        return flag;
    }

    public void setTextBlackListFlag(Context context, boolean flag) {
        this.sharedPreferences = context.getSharedPreferences(KEY_GLOBAL_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_TEXT_BLACKLIST_FLAG, flag);
        editor.commit();
    }

    public boolean getTextBlackListFlag(Context context) {
        this.sharedPreferences = context.getSharedPreferences(KEY_GLOBAL_PREF, Context.MODE_PRIVATE);
        boolean flag = sharedPreferences.getBoolean(KEY_TEXT_BLACKLIST_FLAG, false);
        return flag;
    }

    /**
     * Stores the whole black list as one string, whose format is left to the callers. Passing null
     * removes the key, so getTextBlackList then falls back to its empty default.
     */
    public void setTextBlackList(Context context, String blackList) {
        this.sharedPreferences = context.getSharedPreferences(KEY_GLOBAL_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_TEXT_BLACKLIST, blackList);
        editor.commit();
    }

    /**
     * Returns an empty string rather than null when no list was saved, so the result is never
     * null.
     */
    public String getTextBlackList(Context context) {
        this.sharedPreferences = context.getSharedPreferences(KEY_GLOBAL_PREF, Context.MODE_PRIVATE);
        String blackList = sharedPreferences.getString(KEY_TEXT_BLACKLIST, "");
        return blackList;
    }
}
