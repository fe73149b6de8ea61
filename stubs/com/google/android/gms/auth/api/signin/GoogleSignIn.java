// Stand-in for Google sign-in (the real SDK can't be had here). No account is signed in until a test
// calls setTestAccount; the sign-in intent starts nothing real.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private static GoogleSignInAccount account;

    /** Test hook: signs in an account with this id and name; a null id signs out. */
    public static void setTestAccount(String id, String displayName) {
        account = id == null ? null : new GoogleSignInAccount(id, displayName);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
