// Stand-in for Play Games services (play-services-games, not served here): the current player is cancelled unless signin.SignInStub has a result.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games {
    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        // Ignores context and account, whereas Play Games binds the returned client to that
        // account.
        return new PlayersClient();
    }
}
