// Stand-in for Google sign-in's options (the real SDK can't be had here); the stand-in has one kind.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}
