/*
 * Stores, as text from JSON, an actual value and a prediction value for each of five topics: toss,
 * winner, bat_ball, man of the match and score. Getters return the stored values unchanged, so any
 * key absent from the JSON comes back null.
 */
package com.vf.cricoracle.classes;

import com.google.gson.annotations.SerializedName;

public class MatchPredictions {

    /**
     * Each _actual field is followed by its _prediction counterpart, so the two can be compared
     * topic by topic.
     */
    @SerializedName("toss_actual")
    private String toss_actual;
    @SerializedName("toss_prediction")
    private String toss_prediction;
    @SerializedName("winner_actual")
    private String winner_actual;
    @SerializedName("winner_prediction")
    private String winner_prediction;
    @SerializedName("bat_ball_actual")
    private String bat_ball_actual;
    @SerializedName("bat_ball_prediction")
    private String bat_ball_prediction;
    @SerializedName("man_of_match_actual")
    private String man_of_match_actual;
    @SerializedName("man_of_match_prediction")
    private String man_of_match_prediction;
    @SerializedName("score_actual")
    private String score_actual;
    @SerializedName("score_prediction")
    private String score_prediction;

    public MatchPredictions() {
        super();
    }

    public String getToss_actual() {
        return toss_actual;
    }

    public String getToss_prediction() {
        return toss_prediction;
    }

    public String getWinner_actual() {
        return winner_actual;
    }

    public String getWinner_prediction() {
        return winner_prediction;
    }

    public String getBat_ball_actual() {
        return bat_ball_actual;
    }

    public String getBat_ball_prediction() {
        return bat_ball_prediction;
    }

    public String getMan_of_match_actual() {
        return man_of_match_actual;
    }

    public String getMan_of_match_prediction() {
        return man_of_match_prediction;
    }

    public String getScore_actual() {
        return score_actual;
    }

    public String getScore_prediction() {
        return score_prediction;
    }
}
