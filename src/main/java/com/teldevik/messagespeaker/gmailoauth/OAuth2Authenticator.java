package com.teldevik.messagespeaker.gmailoauth;

import com.sun.mail.imap.IMAPStore;

import java.util.Properties;

import javax.mail.Session;

/**
 * Opens an IMAP store over SSL, signing in with XOAUTH2: the OAuth2 access token is passed as the
 * password.
 */
public class OAuth2Authenticator {

    public static IMAPStore connectToImap(String host, int port, String email, String token,
                                          boolean debug) throws Exception {
        Properties props = new Properties();
        props.put("mail.imaps.ssl.enable", "true");
        props.put("mail.imaps.auth.mechanisms", "XOAUTH2");
        Session session = Session.getInstance(props);
        session.setDebug(debug);
        IMAPStore store = (IMAPStore) session.getStore("imaps");
        store.connect(host, port, email, token);
        return store;
    }
}
