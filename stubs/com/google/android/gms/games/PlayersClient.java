// Stand-in for Play Games services (play-services-games, not served here): the current player is cancelled unless signin.SignInStub has a result.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import signin.SignInStub;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        if (!SignInStub.isSignedIn()) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        final String playerId = SignInStub.userId();
        // Returns a task that is already finished, whereas Play Games finishes it later, after
        // asking its service.
        return Tasks.forResult((Player) new Player() {
            @Override
            public String getPlayerId() {
                return playerId;
            }
        });
    }
}
