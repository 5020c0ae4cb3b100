/*
 * One title and result text pair from a score board, read from JSON. Either getter returns null
 * when its key is absent.
 */
package com.vf.cricoracle.classes;

import com.google.gson.annotations.SerializedName;

public class ScoreBoardItems {

    @SerializedName("title")
    private String scoreTitle;
    @SerializedName("result")
    private String scoreResult;

    public ScoreBoardItems() {
        super();
    }

    public String getScoreTitle() {
        return scoreTitle;
    }

    public String getScoreResult() {
        return scoreResult;
    }
}
