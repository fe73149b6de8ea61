// Stand-in for Google sign-in's Auth entry point (the real SDK can't be had here): reading a sign-in
// result gives the account a test signed in through GoogleSignIn.setTestAccount, else a failed result.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(GoogleSignIn.getLastSignedInAccount(null));
        }
    }
}
