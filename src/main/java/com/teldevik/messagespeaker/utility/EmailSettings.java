/*
 * Decides whether an incoming email is kept: when the address-book filter is on, only senders
 * found in the address book pass, and otherwise every sender passes. The flag is read once in the
 * constructor, while the address book is reloaded on each isSave call.
 */
package com.teldevik.messagespeaker.utility;

import android.content.Context;
import android.util.Log;

import com.teldevik.messagespeaker.prefrence.GeneralPrefrence;

import java.util.ArrayList;

public class EmailSettings {
    public static final String TAG = EmailSettings.class.getSimpleName();
    Context context;
    boolean isSave = false;
    GeneralPrefrence GlobalPref;
    boolean isAddressListOn;

    public EmailSettings(Context context) {

        this.context = context;
        GlobalPref = new GeneralPrefrence();
        // Read once here, so a later change to this preference reaches only instances built after
        // it.
        isAddressListOn =
                GlobalPref.getEmailAddressBookListFlag(context);

    }

    public boolean isSave(String emailFrom) {

        ArrayList<String> AddressbookList =
                Utility.getEmailFromAdressBook(context);
        Log.d(TAG, "Address list-->  " + AddressbookList);

        if (isAddressListOn) {
            // Both sides are lowercased and trimmed: the sender here, the list entries by
            // Utility.getEmailFromAdressBook. A null sender throws here.
            if (AddressbookList.contains(emailFrom.toLowerCase().trim())) {
                isSave = true;
                Log.d(TAG, "Contains in AddressBook---> Save");
            } else {
                isSave = false;
                Log.d(TAG, "Not Contains in AddressBook---> Not Save");
            }

        }else{
            isSave=true;
        }

        return isSave;
    }

}
