// Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in local player, known by an id.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    // Used by the Play Games stand-in to keep each player's leaderboard scores apart.
    public String getId() {
        return id;
    }
}
