/*
 * One guess tied to an over_ball position. Both getters swap null for an empty string and store
 * it, so they never return null.
 */
package com.vf.cricoracle.classes;

import com.google.gson.annotations.SerializedName;

public class PredictedBall {

    @SerializedName("over_ball")
    private String overBall;
    @SerializedName("guess")
    private String guess;

    public String getOverBall() {
        if (overBall == null) {
            overBall = "";
        }

        return overBall;
    }

    public String getGuess() {
        if (guess == null) {
            guess = "";
        }
        return guess;
    }
}
