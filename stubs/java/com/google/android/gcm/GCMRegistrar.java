// Stand-in for the GCM client library (com.google.android.gcm.GCMRegistrar): plays Google's registration
// service by making up a registration id and broadcasting it to the app as a REGISTRATION intent.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar {

    private static final String TAG = "GCMRegistrar";

    private GCMRegistrar() {
    }

    public static void register(Context context, String... senderIds) {
        String registrationId = "APA91" + UUID.randomUUID().toString().replace("-", "");
        String packageName = context.getPackageName();
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setPackage(packageName);
        intent.addCategory(packageName);
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
        Log.d(TAG, "registering senders " + Arrays.toString(senderIds) + " as " + registrationId);
        context.sendBroadcast(intent);
    }
}
