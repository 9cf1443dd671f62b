/*
 * Stores the app's flags, counters, account details and selected mode in the private
 * SharedPreferences file PREFS_NAME, with one getter and one setter per key. Every method fetches
 * the preferences from the Context it is passed, so an instance needs no setup and any Context of
 * the app reaches the same values. Setters write with commit(), and getters return a fixed default
 * when a key was never written. Only the password passes through Utility.encrypt and
 * Utility.decrypt on its way in and out.
 */
package com.teldevik.messagespeaker.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldevik.messagespeaker.activities.SplashActivity;

public class Prefrences {

    /**
     * The file name and key strings are what is saved on the device, so changing any of them makes
     * existing installs read defaults instead of their stored values.
     */
    public static final String PREFS_NAME = "MyPref";
    /**
     * Each key holds a single type, the one its setter writes; reading it with another type's
     * getter makes SharedPreferences throw ClassCastException.
     */
    public static final String KEY_NOTIFICATION = "isnotificationon";
    public static final String KEY_ISTEXTMESSAGE_ON = "istextmessageon";
    public static final String KEY_ISSERVICE_ON = "isserviceon";
    public static final String KEY_EMAIL_ID = "key_email_id";
    public static final String KEY_PASSWORD = "key_password";

    public static final String KEY_FIRST_SETUP = "key_firsttime_setup";
    public static final String KEY_ISINSTUCTION_SEEN = "isinstructionseen";
    public static final String KEY_SIGNIN_WITH = "key_signIn_with";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_TASK_RUNNING = "async_task_running";
    public static final String KEY_NOTIFICATION_COUNTER ="key_notification_counter";

    public static final String KEY_EMAIL_COUNT="key_email_count";
    public static final String KEY_SELECTED_MODE ="key_selected_mode";
    public static final String KEY_WORK_COUNTER ="key_work_counter";
    public static final String KEY_DRIVE_COUNTER ="key_drive_counter";
    /**
     * A different string from KEY_EMAIL_COUNT, so the email size and the email count never
     * overwrite each other.
     */
    public static final String KEY_EMAILS_SIZE ="key_email_size";

    public static final String KEY_ACTIVE_COUNTER ="key_active_counter";
    public static final String KEY_CHANGE_DEVICE_ID="change_device_id";

    public static final String KEY_SYSTEM_VOLUME ="system_volume";
    public static final String KEY_WORK_PAUSE ="key_work_pause_mode";
    public static final String KEY_30DAY_COMPLETE ="key_30day_complete";
    public static final String KEY_I_M_FINISHED ="i_m_finished";
    public static final String KEY_SET_LAST_LIST_SIZE="last_list_size";
    public static final String KEY_ACTIVE_INSTRUCTION="key_active_instruction";
    public static final String KEY_WORK_INSTRUCTION="key_work_instruction";
    public static final String KEY_DRIVE_INSTRUCTION="key_drive_instruction";
    Context context;
    /**
     * Overwritten by every method before use, so it only holds the handle from the most recent
     * call.
     */
    SharedPreferences sharedPreferences;

    //Set Notification Status
    public void setNotification(Context context,Boolean isnotificationon){
        // The Boolean parameter is unboxed by putBoolean, so passing null throws
        // NullPointerException; the same holds for the other Boolean setters.
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putBoolean(KEY_NOTIFICATION,isnotificationon);
        // commit() writes to disk on the calling thread before returning; its success result is
        // ignored here and in every other setter.
        editor.commit();

    }
    public boolean isNotification(Context context){
        boolean isnotification=false;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Defaults to true, so notifications count as on until false is saved.
        isnotification=sharedPreferences.getBoolean(KEY_NOTIFICATION,true);
        return isnotification;

    }
    public void setInstructionSeen(Context context,Boolean isinstructionon){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putBoolean(KEY_ISINSTUCTION_SEEN,isinstructionon);
        editor.commit();

    }
    public boolean isInstructionSeen(Context context){
        boolean isinstructionon=false;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Defaults to false, so the instructions count as unseen until true is saved.
        isinstructionon=sharedPreferences.getBoolean(KEY_ISINSTUCTION_SEEN,false);
        return isinstructionon;

    }

    //Set Service Status
    public void setTextMessageServiceON(Context context,Boolean isTextMessageon){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putBoolean(KEY_ISTEXTMESSAGE_ON,isTextMessageon);
        editor.commit();

    }
    public boolean isTextMessageServiceON(Context context){
        boolean isTextMessageon=false;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Defaults to true, unlike the service flag below, which defaults to false.
        isTextMessageon=sharedPreferences.getBoolean(KEY_ISTEXTMESSAGE_ON,true);
        return isTextMessageon;

    }
    public void setServiceON(Context context,Boolean isServiceon){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putBoolean(KEY_ISSERVICE_ON,isServiceon);
        editor.commit();

    }
    public boolean isServiceON(Context context){
        boolean isServiceon=false;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Defaults to false, so the service counts as off until true is saved.
        isServiceon=sharedPreferences.getBoolean(KEY_ISSERVICE_ON,false);
        return isServiceon;

    }


    //First time setup flag
    public void setFisrtTimeSetupFlag(Context context,Boolean isFirstTimeSetup){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putBoolean(KEY_FIRST_SETUP,isFirstTimeSetup);
        editor.commit();

    }
    public boolean getFisrtTimeSetupFlag(Context context){
        boolean isFirstTimeSetup=false;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Defaults to true, so the setup counts as pending until the caller saves false.
        isFirstTimeSetup=sharedPreferences.getBoolean(KEY_FIRST_SETUP,true);
        return isFirstTimeSetup;

    }
    //Save email id // UserName
    public void setEmailId(Context context,String emailid){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putString(KEY_EMAIL_ID,emailid);
        editor.commit();

    }
    public String getEmailId(Context context){
        String emailid="";
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Returns the empty string when no id was saved; the id is stored as given, without the
        // encryption used for the password.
        emailid=sharedPreferences.getString(KEY_EMAIL_ID,"");
        return emailid;

    }

    //Save Password, encrypted as the accounts' passwords are
    public void setPassword(Context context,String password){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        // Only ciphertext is saved, so reading KEY_PASSWORD straight from the file gives the
        // encrypted form; any change to Utility.encrypt must still let Utility.decrypt read values
        // saved before it.
        editor.putString(KEY_PASSWORD,Utility.encrypt(password));
        editor.commit();

    }
    public String getPassword(Context context){
        String password="";
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // The stored string is decrypted on every read, so callers get plain text and never handle
        // the ciphertext.
        password=Utility.decrypt(sharedPreferences.getString(KEY_PASSWORD,""));
        return password;

    }

    //Sign-in method
    public void setSignInWith(Context context,String signInWith){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putString(KEY_SIGNIN_WITH,signInWith);
        editor.commit();

    }
    public String getSignInWith(Context context){
        String signInWith="";
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Returns the empty string until a sign-in method has been saved.
        signInWith=sharedPreferences.getString(KEY_SIGNIN_WITH,"");
        return signInWith;

    }

    //Save  All Email Size
    public void setEmailSize(Context context,int size){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        // Stores the int as given; getEmailSize returns 0 until a value is saved.
        editor.putInt(KEY_EMAILS_SIZE,size);
        editor.commit();

    }
    public int getEmailSize(Context context){
        int size=0;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        size=sharedPreferences.getInt(KEY_EMAILS_SIZE,0);
        return size;

    }
    /**
     * The counters are stored as given; nothing here increments, bounds or resets them, so a
     * caller that counts must read, change and write the value back itself.
     */
    public void setDriveCounter(Context context,int counter){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putInt(KEY_DRIVE_COUNTER,counter);
        editor.commit();

    }
    public int getDriveCounter(Context context){
        int counter=0;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Defaults to 0, so an unsaved counter reads the same as one saved at 0.
        counter=sharedPreferences.getInt(KEY_DRIVE_COUNTER,0);
        return counter;
    }
    public void setActiveCounter(Context context,int counter){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putInt(KEY_ACTIVE_COUNTER,counter);
        editor.commit();

    }
    public int getActiveCounter(Context context){
        int counter=0;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        counter=sharedPreferences.getInt(KEY_ACTIVE_COUNTER,0);
        return counter;
    }
    /**
     * Same pattern as the other counters, read under KEY_WORK_COUNTER with 0 as the default.
     */
    public int getWorkCounter(Context context){
        int counter=0;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        counter=sharedPreferences.getInt(KEY_WORK_COUNTER,0);
        return counter;
    }
    public void setWorkCounter(Context context,int counter){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putInt(KEY_WORK_COUNTER,counter);
        editor.commit();

    }
    public void setSelectedMode(Context context,String mode){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putString(KEY_SELECTED_MODE,mode);
        editor.commit();

    }
    public String getSelectedMode(Context context){
        String mode="";
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // With no mode saved yet, this returns SplashActivity.TAG_HOME_MODE rather than an empty
        // string, so a fresh install reads that constant.
        mode=sharedPreferences.getString(KEY_SELECTED_MODE,SplashActivity.TAG_HOME_MODE);
        return mode;

    }

    /**
     * Takes a primitive boolean, unlike the Boolean setters above, so null cannot reach it.
     */
    public void setWorkPause(Context context,boolean flag){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putBoolean(KEY_WORK_PAUSE,flag);
        editor.commit();

    }
    public boolean getWorkPause(Context context){
        boolean isWorkPause=false;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Defaults to false when no value was saved.
        isWorkPause=sharedPreferences.getBoolean(KEY_WORK_PAUSE,false);
        return isWorkPause;

    }

    //Email count
    public void setEmailCount(Context context,int size){
        // Despite the parameter name size, this writes KEY_EMAIL_COUNT, not KEY_EMAILS_SIZE.
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putInt(KEY_EMAIL_COUNT,size);
        editor.commit();

    }
    public int getEmailCount(Context context){
        int size=0;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Returns 0 when no count was saved.
        size=sharedPreferences.getInt(KEY_EMAIL_COUNT,0);
        return size;

    }

    //Notification counter

    public void setNotificationCount(Context context, int count){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putInt(KEY_NOTIFICATION_COUNTER,count);
        editor.commit();

    }
    public int getNotificationCount(Context context){
        int count=-1;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Defaults to -1 instead of 0, so a caller can tell a count that was never saved from a
        // saved 0; a saved -1 reads the same as no value.
        count=sharedPreferences.getInt(KEY_NOTIFICATION_COUNTER,-1);
        return count;

    }
    public void set30DaysCompleteFlag(Context context, boolean isApp30DaysComplete){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putBoolean(KEY_30DAY_COMPLETE,isApp30DaysComplete);
        editor.commit();

    }
    public boolean get30DaysCompleteFlag(Context context){
        boolean isApp30DaysComplete=false;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Defaults to false when the flag was never saved.
        isApp30DaysComplete=sharedPreferences.getBoolean(KEY_30DAY_COMPLETE,false);
        return isApp30DaysComplete;

    }

    public void setActiveInstuctionAtLaunch(Context context, boolean flag){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putBoolean(KEY_ACTIVE_INSTRUCTION,flag);
        editor.commit();

    }
    /**
     * Unlike most flags here, both instruction-at-launch getters default to true, so they read as
     * on until false is saved.
     */
    public boolean getActiveInstuctionAtLaunch(Context context){
        boolean flag=true;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        flag=sharedPreferences.getBoolean(KEY_ACTIVE_INSTRUCTION,true);
        return flag;
    }
    public void setWorkInstuctionAtLaunch(Context context, boolean flag){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putBoolean(KEY_WORK_INSTRUCTION,flag);
        editor.commit();

    }
    /**
     * Has the same default of true as the active instruction flag above, but is stored under its
     * own key.
     */
    public boolean getWorkInstuctionAtLaunch(Context context){
        boolean flag=true;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        flag=sharedPreferences.getBoolean(KEY_WORK_INSTRUCTION,true);
        return flag;
    }
    public void setIamFinished(Context context, boolean isFinished){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putBoolean(KEY_I_M_FINISHED,isFinished);
        editor.commit();

    }
    /**
     * Both this flag and the device-id flag below default to false when unsaved.
     */
    public boolean getIamFinished(Context context){
        boolean isFinished=false;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        isFinished=sharedPreferences.getBoolean(KEY_I_M_FINISHED,false);
        return isFinished;
    }
    public void setChangeDeviceID(Context context, boolean flag){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putBoolean(KEY_CHANGE_DEVICE_ID,flag);
        editor.commit();

    }
    public boolean getChangeDeviceID(Context context){
        boolean flag=false;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        flag=sharedPreferences.getBoolean(KEY_CHANGE_DEVICE_ID,false);
        return flag;
    }

    /**
     * Any int is stored without range checks.
     */
    public void setSystemVolume(Context context, int size){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putInt(KEY_SYSTEM_VOLUME,size);
        editor.commit();

    }
    /**
     * Returns 0 when nothing was saved, which a caller cannot tell apart from a saved volume of 0.
     */
    public int getSystemVolume(Context context){
        int size=0;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        size=sharedPreferences.getInt(KEY_SYSTEM_VOLUME,0);
        return size;

    }

    public void setLastListSize(Context context, int size){
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putInt(KEY_SET_LAST_LIST_SIZE,size);
        editor.commit();

    }
    public int getLastListSize(Context context){
        int size=-1;
        sharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Defaults to -1, like the notification count, so a size that was never saved is told
        // apart from a saved 0.
        size=sharedPreferences.getInt(KEY_SET_LAST_LIST_SIZE,-1);
        return size;

    }
}
