// Stand-in for Play Games (a service that can't be reached here): the player id is the signed-in
// account's; achievements and leaderboards are kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Games {
    public static class Players {
        public static String getCurrentPlayerId(GoogleApiClient client) {
            if (client == null) throw new IllegalStateException("not signed in");
            return client.account;
        }
    }

    public static class Achievements {
        public static final Set<String> unlocked = new HashSet<>();

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
        }
    }

    public static class Leaderboards {
        public static final Map<String, Long> scores = new HashMap<>();

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
        }

        /**
         * Each call replaces the kept score, even with a lower one, whereas Play Games keeps the
         * player's best.
         */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            scores.put(leaderboardId, score);
        }
    }

    public static class Videos {
        public static boolean isCaptureSupported(GoogleApiClient client) {
            // Fixed at false here, whereas Play Games answers by whether the device supports
            // capture.
            return false;
        }

        public static Intent getCaptureOverlayIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_CAPTURE_OVERLAY");
        }
    }
}
