package com.teldevik.messagespeaker;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells the push server about GCM registrations. Failures are only logged.
 */
final class ServerUtilities {

    private static final String TAG = "ServerUtilities";

    static void register(Context context, String regId, String email, String deviceId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("regId", regId);
        params.put("email", email);
        params.put("deviceId", deviceId);
        post(CommonUtilities.SERVER_URL, params);
    }

    // unregister.php sits in the same folder as register.php
    static void unregister(Context context, String regId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("regId", regId);
        String url = CommonUtilities.SERVER_URL.substring(0, CommonUtilities.SERVER_URL.lastIndexOf('/') + 1)
                + "unregister.php";
        post(url, params);
    }

    // form-url-encoded POST; a null value is sent as empty
    private static void post(String endpoint, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                String value = param.getValue() == null ? "" : param.getValue();
                body.append(param.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            byte[] bytes = body.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(endpoint).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "Post to " + endpoint + " failed with status " + status);
            }
        } catch (IOException e) {
            Log.e(TAG, "Post to " + endpoint + " failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
