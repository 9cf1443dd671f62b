// Stand-in for the GCM client library (com.google.android.gcm.GCMBaseIntentService): turns the push
// intents handed over by GCMBroadcastReceiver into registration and message callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Arrays;

@SuppressWarnings("deprecation")
public abstract class GCMBaseIntentService extends IntentService {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_MESSAGE_TYPE = "message_type";
    static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    static final String EXTRA_TOTAL_DELETED = "total_deleted";

    private static final String TAG = "GCMBaseIntentService";

    private final String[] senderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + Arrays.toString(senderIds));
        this.senderIds = senderIds != null ? senderIds.clone() : new String[0];
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total) {
    }

    public abstract void onError(Context context, String errorId);

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = this;
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
            String error = intent.getStringExtra(EXTRA_ERROR);
            if (registrationId != null) {
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                onUnregistered(context, unregistered);
            } else if (error != null) {
                // Every error reaches onError here and onRecoverableError is never called, unlike
                // the real library, which asks onRecoverableError about SERVICE_NOT_AVAILABLE and
                // then retries registration with backoff.
                onError(context, error);
            } else {
                Log.w(TAG, "registration intent without result, senders " + Arrays.toString(senderIds));
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            if (MESSAGE_TYPE_DELETED.equals(intent.getStringExtra(EXTRA_MESSAGE_TYPE))) {
                // Here a missing or unparsable total still calls onDeletedMessages, with 0, unlike
                // the real library, which skips the callback in that case.
                onDeletedMessages(context, totalDeleted(intent));
            } else {
                onMessage(context, intent);
            }
        } else {
            Log.w(TAG, "ignoring intent with action " + action);
        }
    }

    private static int totalDeleted(Intent intent) {
        String total = intent.getStringExtra(EXTRA_TOTAL_DELETED);
        if (total == null) {
            return intent.getIntExtra(EXTRA_TOTAL_DELETED, 0);
        }
        try {
            return Integer.parseInt(total.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
