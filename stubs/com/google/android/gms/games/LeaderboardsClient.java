// Stand-in for Play Games' LeaderboardsClient: keeps each player's best (lowest) score per leaderboard in SharedPreferences.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Keeps scores in local SharedPreferences, one file per leaderboard, where the real Play Games
 * client uses Google's servers, and its leaderboard intent carries a custom action instead of
 * opening Play Games' leaderboard screen.
 */
public class LeaderboardsClient {
    private final Context context;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    // Scores are challenge times: lower is better, so only an improvement replaces the stored one.
    public void submitScore(String leaderboardId, long score) {
        if (account == null) {
            return;
        }
        SharedPreferences board = board(leaderboardId);
        // The real service follows each leaderboard's configured sort order, while this stub
        // always keeps the lower score.
        if (score < board.getLong(account.getId(), Long.MAX_VALUE)) {
            board.edit().putLong(account.getId(), score).apply();
        }
    }

    // timeSpan and collection are not told apart: the local board keeps all-time scores of everyone here.
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(
            String leaderboardId, int timeSpan, int collection) {
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        SharedPreferences board = board(leaderboardId);
        if (!board.contains(account.getId())) {
            return Tasks.forResult(new AnnotatedData<>(null));
        }
        long mine = board.getLong(account.getId(), 0);
        long rank = 1;
        for (Object other : board.getAll().values()) {
            if ((Long) other < mine) {
                rank++;
            }
        }
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScore(rank, mine)));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.norbevan.test.stand_in.SHOW_LEADERBOARD")
                .putExtra("leaderboardId", leaderboardId));
    }

    private SharedPreferences board(String leaderboardId) {
        return context.getSharedPreferences("leaderboard_stand_in_" + leaderboardId, Context.MODE_PRIVATE);
    }
}
