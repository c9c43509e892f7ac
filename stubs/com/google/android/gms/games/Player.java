// Stand-in for Play Games services (play-services-games, not served here): the current player is cancelled unless signin.SignInStub has a result.
package com.google.android.gms.games;

public interface Player {
    /**
     * Only the player ID is declared here; the Play Games Player interface has many more getters.
     */
    String getPlayerId();
}
