package com.ixsavex.game.snake.activity;

import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Base of the screens that offer the coin store. Its login offer starts the Google sign-in; the
 * subclass reads the result as request code 17 in onActivityResult.
 */
public class BuyCoinActivity extends AppCompatActivity {

    public void startLogin() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        startActivityForResult(signInClient.getSignInIntent(), 17);
    }
}
