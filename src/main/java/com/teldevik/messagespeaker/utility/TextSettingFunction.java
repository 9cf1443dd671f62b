/*
 * Decides whether an incoming text is kept, using the blacklist and address-book flags read in the
 * constructor. The blacklist is matched by phone number and the address book by the passed name.
 * When the blacklist flag is on, a listed number is rejected before the address book is consulted.
 * Both lists are reloaded on every isSave call.
 */
package com.teldevik.messagespeaker.utility;

import android.content.Context;
import android.util.Log;

import com.teldevik.messagespeaker.prefrence.GeneralPrefrence;

import java.util.ArrayList;

public class TextSettingFunction {

    Context context;
    DatabaseAdapter DatabaseAdapter;
    boolean isSave = false;
    String stBlackList;
    boolean isBlackListOn;
    boolean isAddressBookOn;
    GeneralPrefrence GlobalPref;

    public TextSettingFunction(Context context) {

        this.context = context;
        DatabaseAdapter = new DatabaseAdapter(context);
        GlobalPref = new GeneralPrefrence();
        isAddressBookOn =
                GlobalPref.getTextAddressBookListFlag(context);
        isBlackListOn =
                GlobalPref.getTextBlackListFlag(context);

        stBlackList = GlobalPref.getTextBlackList(context);

    }

    public boolean isSave(String phoneno, String Name) {

        ArrayList<String> Blacklist = DatabaseAdapter.getBlacklistAsFiltrable();

        ArrayList<String> AddressbookList =
                Utility.getContactDetails(context);


        Log.e("SETTING", "Blaclist Filterble--->" + Blacklist);
        Log.e("SETTING", "number --->" + phoneno);

        // Example: with the blacklist on, the number not listed and the address book off, the
        // result is true; with the address book on, the result then depends only on whether Name
        // is in the contact list.
        if (isBlackListOn) {

            // contains compares with equals, so the number must match a blacklist entry exactly,
            // character for character.
            if (Blacklist.contains(phoneno)) {
                isSave = false;
                Log.d("t", "BlackList contains");
            } else {
                if (isAddressBookOn) {

                    if (AddressbookList.contains(Name)) {
                        isSave = true;
                        Log.e("SETTING", "Contains number");
                    } else {
                        isSave = false;
                        Log.e("SETTING", "Not Contains number");
                    }
                } else {
                    isSave = true;
                    Log.d("t", "BlackList not contains");
                }

            }

        } else {
            if (isAddressBookOn) {

                if (AddressbookList.contains(Name)) {
                    isSave = true;
                    Log.e("SETTING", "Contains number");
                } else {
                    isSave = false;
                    Log.e("SETTING", "Not Contains number");
                }
            } else {
                isSave = true;
            }

        }
        return isSave;
    }
}
