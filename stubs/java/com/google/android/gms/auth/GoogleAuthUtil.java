// Stand-in for Google Play services auth (com.google.android.gms.auth.GoogleAuthUtil): gets OAuth tokens
// from the host's AccountManager (account type "com.google") instead of from Play services.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private static final String ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    /**
     * Blocking; call off the main thread. Returns a non-empty token, or throws: GoogleAuthException
     * when there is no such account or no token could be had.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        AccountManager manager = AccountManager.get(context);
        Account account = null;
        for (Account candidate : manager.getAccountsByType(ACCOUNT_TYPE)) {
            if (candidate.name.equals(accountName)) {
                account = candidate;
                break;
            }
        }
        if (account == null) {
            throw new GoogleAuthException("no " + ACCOUNT_TYPE + " account named " + accountName);
        }
        String token;
        try {
            token = manager.blockingGetAuthToken(account, scope, true);
        } catch (OperationCanceledException e) {
            throw new GoogleAuthException("token request canceled", e);
        } catch (AuthenticatorException e) {
            throw new GoogleAuthException("authenticator failed", e);
        }
        if (token == null || token.isEmpty()) {
            throw new GoogleAuthException("no token for " + accountName);
        }
        return token;
    }
}
