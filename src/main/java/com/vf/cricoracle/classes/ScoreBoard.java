/*
 * Score summary from JSON holding a name, an integer score, a token and a list of title and result
 * items. getTitlesResults returns the stored list, creating and keeping an empty one when the JSON
 * had none. Edits to the returned list therefore stay on the object.
 */
package com.vf.cricoracle.classes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScoreBoard {

    @SerializedName("score_board_items")
    private ArrayList<ScoreBoardItems> scoreBoardItems;
    @SerializedName("name")
    private String name;
    @SerializedName("score")
    private int score;
    @SerializedName("token")
    private String token;

    public ScoreBoard() {
        super();
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public String getToken() {
        return token;
    }

    public ArrayList<ScoreBoardItems> getTitlesResults() {
        if (this.scoreBoardItems == null) {
            this.scoreBoardItems = new ArrayList<>();
        }

        return this.scoreBoardItems;
    }
}
