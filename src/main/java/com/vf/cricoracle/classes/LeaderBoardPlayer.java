/*
 * One leaderboard row from JSON: id, rank, name and score. getName swaps a missing name for an
 * empty string and stores it, so it never returns null.
 */
package com.vf.cricoracle.classes;

import com.google.gson.annotations.SerializedName;

public class LeaderBoardPlayer {

    @SerializedName("id")
    private String id;
    @SerializedName("rank")
    private int rank;
    @SerializedName("name")
    private String name;
    @SerializedName("score")
    private int score;

    public String getId() {
        return id;
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        if (this.name == null) {
            this.name = "";
        }
        return this.name;
    }

    public int getScore() {
        return score;
    }
}
