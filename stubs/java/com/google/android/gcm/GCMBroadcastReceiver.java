// Stand-in for the GCM client library (com.google.android.gcm.GCMBroadcastReceiver): passes each push
// intent (REGISTRATION / RECEIVE) on to the app's <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = context.getPackageName();
        Intent service = new Intent(intent);
        service.setClassName(packageName, packageName + ".GCMIntentService");
        context.startService(service);
    }
}
