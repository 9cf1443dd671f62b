// Stand-in for Google Play services auth (com.google.android.gms.auth): a token failure the user could fix.
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {

    private static final long serialVersionUID = 1L;

    public UserRecoverableAuthException(String message) {
        super(message);
    }
}
