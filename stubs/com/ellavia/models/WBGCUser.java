// Stand-in for the leaderboard client's user model: one row of a leaderboard.
package com.ellavia.models;

/**
 * A leaderboard entry. Rank and score are text, as the leaderboard screen shows them.
 */
public class WBGCUser {

    private String name;
    private String rank;
    private String score;
    private boolean localUser;

    public WBGCUser(String name, String rank, String score, boolean localUser) {
        this.name = name;
        this.rank = rank;
        this.score = score;
        this.localUser = localUser;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getScore() {
        return score;
    }

    // True for the entry of the user on this device
    public boolean isLocalUser() {
        return localUser;
    }
}
