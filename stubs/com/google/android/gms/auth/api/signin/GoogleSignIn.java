// Stand-in for Google Sign-In's GoogleSignIn: signs in one local player and remembers it in SharedPreferences.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final String KEY_ACCOUNT = "account_id";
    private static final String LOCAL_PLAYER = "local_player";
    // The sign-in result arrives as a bare Intent: the app context seen last is where the account is kept.
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // Ignores the options, which the real client applies.
        return new GoogleSignInClient(prefs(context));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return load(prefs(context));
    }

    // Any returned result intent means the sign-in screen finished: the local player is signed in.
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || appContext == null) {
            return Tasks.forException(signInRequired());
        }
        prefs(appContext).edit().putString(KEY_ACCOUNT, LOCAL_PLAYER).apply();
        return Tasks.forResult(new GoogleSignInAccount(LOCAL_PLAYER));
    }

    static GoogleSignInAccount load(SharedPreferences prefs) {
        String id = prefs.getString(KEY_ACCOUNT, null);
        return id == null ? null : new GoogleSignInAccount(id);
    }

    static void forget(SharedPreferences prefs) {
        prefs.edit().remove(KEY_ACCOUNT).apply();
    }

    static ApiException signInRequired() {
        return new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
    }

    private static SharedPreferences prefs(Context context) {
        appContext = context.getApplicationContext();
        return appContext.getSharedPreferences("google_sign_in_stand_in", Context.MODE_PRIVATE);
    }
}
