// Stand-in for Google Sign-In's GoogleSignInClient: sign-in intent, silent sign-in and sign-out over the remembered account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final SharedPreferences prefs;

    GoogleSignInClient(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    // Its result goes to GoogleSignIn.getSignedInAccountFromIntent.
    public Intent getSignInIntent() {
        // No activity handles this, unlike the real sign-in intent.
        return new Intent("com.norbevan.test.stand_in.SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.load(prefs);
        return account != null ? Tasks.forResult(account) : Tasks.forException(GoogleSignIn.signInRequired());
    }

    public Task<Void> signOut() {
        GoogleSignIn.forget(prefs);
        return Tasks.forResult(null);
    }
}
