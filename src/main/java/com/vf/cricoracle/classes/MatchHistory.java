/*
 * Live score state for one innings, read from JSON: batting team, summary, score, wickets, over
 * and ball, and run rate. It also holds two Ball lists, one for recent deliveries and one for the
 * current over. Text getters swap null for an empty string, and list getters swap it for an empty
 * list, keeping the replacement. The returned list is the stored one, so changes made to it
 * persist on the object.
 */
package com.vf.cricoracle.classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchHistory implements Serializable {

    @SerializedName("batting")
    private String battingTeamName;
    @SerializedName("summary")
    private String summary;
    @SerializedName("over")
    private int over;
    @SerializedName("ball")
    private int ball;
    @SerializedName("score")
    private int score;
    @SerializedName("wickets")
    private int wickets;
    @SerializedName("run_rate")
    private String runRate;
    /**
     * Starts at 1 and stays 1 when the JSON has no innings value.
     */
    @SerializedName("innings")
    private int innings = 1;
    @SerializedName("recent_score")
    private ArrayList<Ball> ballHistory;
    @SerializedName("current_over")
    private ArrayList<Ball> current_over;

    public MatchHistory() {
        super();
    }

    public String getBattingTeamName() {

        if (this.battingTeamName == null) {
            this.battingTeamName = "";
        }

        return this.battingTeamName;
    }

    public int getWickets() {
        return wickets;
    }

    public int getScore() {
        return score;
    }

    public String getRunRate() {
        if (runRate == null)
            runRate = "";

        return runRate;
    }

    public String getSummary() {
        if (summary == null) {
            summary = "";
        }
        return summary;
    }

    public int getInnings() {
        return innings;
    }

    /**
     * Joins over and ball with a dot, so over 12 and ball 3 give "12.3".
     */
    public String getOverBall() {
        return over + "." + ball;
    }

    public String getScoreDetails() {
        // The team name and score run together with no space. For example, India with 145 for 3 at
        // 12.3 gives "India145/3", a line break, then "Over 12.3".
        return getBattingTeamName() + getScore() + "/" + getWickets() + "\n" + "Over " + getOverBall();
    }

    public ArrayList<Ball> getBallHistory() {
        if (ballHistory == null) {
            ballHistory = new ArrayList<>();
        }

        return ballHistory;
    }

    public ArrayList<Ball> getCurrentOver() {
        if (current_over == null) {
            current_over = new ArrayList<>();
        }

        return current_over;
    }
}
