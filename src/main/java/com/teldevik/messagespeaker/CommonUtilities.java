package com.teldevik.messagespeaker;

/**
 * Constants shared with the GCM registration server.
 */
public final class CommonUtilities {

    /**
     * Display name of the app; it is not final, so any class may reassign it.
     */
    public static  String APPNAME = "Message Speaker";
    // registration endpoint of the push server
    static final String SERVER_URL = "https://appserver.example/Android/Application/Notificatiion/MessageSpeaker/gcm_server_php/register.php";
    // Google project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

}
