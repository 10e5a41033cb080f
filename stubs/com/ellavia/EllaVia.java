// Stand-in for the leaderboard client and its game server: a local server that keeps guests,
// names and best scores on the device, and fails every call while the device is offline.
package com.ellavia;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ellavia.models.WBGCUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Leaderboard client. Data lives in its own preferences file: the current user's id, the names by
 * user id and, per game identity and discipline, the best score by user id. Every result goes to
 * the listener on the main thread.
 */
public class EllaVia {

    private static final String PREFS_NAME = "ellavia_local_server";
    private static final String KEY_CURRENT_USER = "current_user";
    private static final String KEY_NAMES = "names";
    private static final String KEY_BOARD = "board_";
    // Name of a guest until it is changed; the app shows the same text for "no name yet"
    private static final String DEFAULT_NAME = "??????";

    public interface EllaViaInterface {
        void onRegisterFinish(boolean success);

        void onSubmitScoreFinish(boolean success, String rank);

        void onGetScoreFinish(boolean success, ArrayList<WBGCUser> users);

        void onChangeUsernameFinish(boolean success);
    }

    private Context context;
    private SharedPreferences prefs;
    private EllaViaInterface listener;
    private Gson gson = new Gson();

    public EllaVia(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setListener(EllaViaInterface listener) {
        this.listener = listener;
    }

    /**
     * Creates a guest with a new id and the default name and makes it the user of this device.
     */
    public void registerGuest(String identityId) {
        final boolean success = isOnline();
        if (success) {
            String userId = UUID.randomUUID().toString();
            LinkedHashMap<String, String> names = getNames();
            names.put(userId, DEFAULT_NAME);
            prefs.edit().putString(KEY_NAMES, gson.toJson(names)).putString(KEY_CURRENT_USER, userId).apply();
        }
        final EllaViaInterface l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onRegisterFinish(success);
            }
        });
    }

    /**
     * Keeps the better of the stored and the given score and answers the user's rank (1 = best).
     * The flag the app passes (false) is not used by this local server.
     */
    public void submitScoreWithRank(String disciplineId, String score, boolean flag, String identityId) {
        final String userId = prefs.getString(KEY_CURRENT_USER, null);
        final boolean success = isOnline() && userId != null;
        String rank = "-1";
        if (success) {
            LinkedHashMap<String, Integer> board = getBoard(identityId, disciplineId);
            int value = Integer.parseInt(score);
            Integer best = board.get(userId);
            if (best == null || value > best) {
                board.put(userId, value);
                prefs.edit().putString(KEY_BOARD + identityId + "_" + disciplineId, gson.toJson(board)).apply();
            }
            rank = Integer.toString(rankOf(board, board.get(userId)));
        }
        final String finalRank = rank;
        final EllaViaInterface l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onSubmitScoreFinish(success, finalRank);
            }
        });
    }

    /**
     * Answers the board, best first. The first entry is the asking user's own (rank "-1" and
     * score "0" while the user has no score there); the whole board follows, the user's row
     * marked. Only all-time scores are kept, so the period and the flag are not used.
     */
    public void getScore(String disciplineId, String period, String identityId, boolean flag) {
        final boolean success = isOnline();
        final ArrayList<WBGCUser> users = new ArrayList<>();
        if (success) {
            String userId = prefs.getString(KEY_CURRENT_USER, null);
            LinkedHashMap<String, String> names = getNames();
            final LinkedHashMap<String, Integer> board = getBoard(identityId, disciplineId);
            String ownName = userId != null && names.containsKey(userId) ? names.get(userId) : DEFAULT_NAME;
            if (userId != null && board.containsKey(userId))
                users.add(new WBGCUser(ownName, Integer.toString(rankOf(board, board.get(userId))), Integer.toString(board.get(userId)), true));
            else
                users.add(new WBGCUser(ownName, "-1", "0", userId != null));

            ArrayList<String> ids = new ArrayList<>(board.keySet());
            // Stable sort: equal scores keep the order in which they were first stored
            Collections.sort(ids, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return board.get(b).compareTo(board.get(a));
                }
            });
            for (String id : ids) {
                users.add(new WBGCUser(names.get(id), Integer.toString(rankOf(board, board.get(id))), Integer.toString(board.get(id)), id.equals(userId)));
            }
        }
        final EllaViaInterface l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onGetScoreFinish(success, users);
            }
        });
    }

    public void changeUserName(String name) {
        String userId = prefs.getString(KEY_CURRENT_USER, null);
        final boolean success = isOnline() && userId != null;
        if (success) {
            LinkedHashMap<String, String> names = getNames();
            names.put(userId, name);
            prefs.edit().putString(KEY_NAMES, gson.toJson(names)).apply();
        }
        final EllaViaInterface l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onChangeUsernameFinish(success);
            }
        });
    }

    // Rank 1 is the best; equal scores share a rank
    private int rankOf(Map<String, Integer> board, int score) {
        int rank = 1;
        for (int other : board.values()) {
            if (other > score) rank++;
        }
        return rank;
    }

    private LinkedHashMap<String, String> getNames() {
        String json = prefs.getString(KEY_NAMES, null);
        if (json == null) return new LinkedHashMap<>();
        return gson.fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {
        }.getType());
    }

    private LinkedHashMap<String, Integer> getBoard(String identityId, String disciplineId) {
        String json = prefs.getString(KEY_BOARD + identityId + "_" + disciplineId, null);
        if (json == null) return new LinkedHashMap<>();
        return gson.fromJson(json, new TypeToken<LinkedHashMap<String, Integer>>() {
        }.getType());
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
