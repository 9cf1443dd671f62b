package com.teldevik.messagespeaker;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a device gives the app and Robolectric does not hold: the contacts and SMS providers, the
 * speech engine's callbacks, the running of started services and background work.
 */
public final class Device {

    private Device() {
    }

    /** A provider that reads; what it does not serve does nothing. */
    abstract static class Provider extends ContentProvider {
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The contacts provider, one row a contact; name, phone or email may be null. */
    public static class Contacts extends Provider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table c(contact_id integer primary key, display_name text, number text, email text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String table;
            switch (uri.getPathSegments().get(0)) {
                case "contacts":
                    table = "select contact_id as _id, display_name from c";
                    break;
                case "phone_lookup":
                    table = "select display_name, number from c where number = "
                            + android.database.DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
                    break;
                default: // data/emails, data/phones
                    String column = uri.getLastPathSegment().equals("emails") ? "email" : "number";
                    table = "select " + column + " as data1, display_name, contact_id from c where " + column + " not null";
            }
            String columns = projection == null ? "*" : String.join(",", projection);
            return db.rawQuery("select " + columns + " from (" + table + ")"
                    + (selection == null ? "" : " where " + selection), args);
        }
    }

    /** The SMS provider's inbox. */
    public static class Sms extends Provider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table inbox(_id integer primary key, address text, body text, read integer default 0)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("inbox", projection, selection, args, null, null, sort);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("inbox", values, selection, args);
        }
    }

    /** Sets up both providers, empty. */
    public static void providers() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Robolectric.setupContentProvider(Sms.class, "sms");
    }

    public static void contact(String name, String number, String email) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("number", number);
        values.put("email", email);
        Contacts.db.insert("c", null, values);
    }

    /** An SMS in the inbox; returns its row id. */
    public static long inboxSms(String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        return Sms.db.insert("inbox", null, values);
    }

    public static boolean isSmsRead(long id) {
        Cursor c = Sms.db.rawQuery("select read from inbox where _id = ?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        boolean read = c.getInt(0) == 1;
        c.close();
        return read;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and lets background work go on until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** AsyncTask.execute runs tasks one after another: once this marker ran, earlier tasks are done. */
    public static void finishBackgroundWork() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.execute(() -> done.set(true));
        waitFor(done::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app starts the service, and it runs. */
    public static <T extends Service> ServiceController<T> startService(Class<T> type) {
        app().startService(new Intent(app(), type));
        return runStartedService(type);
    }

    /** The class name of the activity the given one started last. */
    public static String nextActivity(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Starts the service of the app's next started-service intent, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> ServiceController<T> runStartedService(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedService();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(app()).getNextStartedService();
        }
        assertTrue(type.getSimpleName() + " was not started", intent != null);
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** The speech engine finishes binding: the app's OnInitListener hears SUCCESS. */
    public static TextToSpeech speechEngineReady() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /** The engine has spoken everything queued under this utterance id. */
    public static void utteranceDone(TextToSpeech tts, String utteranceId) {
        shadowOf(tts).getUtteranceProgressListener().onDone(utteranceId);
    }

    /** A GSM SMS-DELIVER PDU from an international number, 7-bit text. */
    public static byte[] pdu(String from, String text) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        String digits = from.replace("+", "");
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER
        out.write(digits.length());
        out.write(0x91);
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        out.write(0x00); // PID
        out.write(0x00); // 7-bit default alphabet
        out.write(new byte[]{0x62, 0x21, 0x71, 0x21, 0x43, 0x65, 0x00}, 0, 7); // 2026-12-17 12:34:56
        out.write(text.length());
        int bits = 0, acc = 0;
        for (char ch : text.toCharArray()) {
            acc |= (ch & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            out.write(acc & 0xff);
        }
        return out.toByteArray();
    }
}
