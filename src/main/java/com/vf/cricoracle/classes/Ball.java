/*
 * Holds one delivery read from JSON: its over_ball position text and its event text, from which
 * the run value and over number are derived.
 */
package com.vf.cricoracle.classes;

import com.google.gson.annotations.SerializedName;
import com.vf.cricoracle.utils.Utils;

import java.io.Serializable;

public class Ball implements Serializable {

    @SerializedName("over_ball")
    private String overBallNumber;
    @SerializedName("event")
    private String ballEvent;

    public String getOverBall() {
        return overBallNumber;
    }

    public void setOverBallNumber(String overBallNumber) {
        this.overBallNumber = overBallNumber;
    }

    public String getBallEvent() {
        return ballEvent;
    }

    public void setBallEvent(String ballEvent) {
        this.ballEvent = ballEvent;
    }

    /**
     * Maps the event text to runs. "no" and "OUT" count 0 and "1 wide" counts 2, in any letter
     * case. Anything else is parsed as a number and truncated, so "4" gives 4 and "2.5" gives 2. A
     * null event, or text that is not a number, throws.
     */
    public int getBallScore() {
        int ballscore;

        if (ballEvent.equalsIgnoreCase("no") || ballEvent.equalsIgnoreCase("OUT")) {
            ballscore = 0;
        } else if (ballEvent.equalsIgnoreCase("1 wide")){
            ballscore = 2;
        } else {
            ballscore = (int) Float.parseFloat(ballEvent);
        }

        return ballscore;
    }

    public int getOverNumber() {
        return Utils.getOver(overBallNumber);
    }
}
