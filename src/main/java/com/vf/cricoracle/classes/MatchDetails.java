/*
 * Describes one match as read from JSON: both teams with names, images and ids, plus venue, time,
 * date text, tournament, status and a test flag. Getters return stored values unchanged, so absent
 * fields come back null or false. The one exception is getMatch_venue_pic, which swaps a null for
 * an empty string.
 */
package com.vf.cricoracle.classes;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class MatchDetails {

    @SerializedName("match_id")
    private int match_id;
    @SerializedName("team_one")
    private String team_one_name;
    @SerializedName("team_one_pic")
    private String team_one_pic;
    @SerializedName("status")
    private boolean status;
    @SerializedName("team_two")
    private String team_two_name;
    @SerializedName("team_two_pic")
    private String team_two_pic;
    /**
     * The JSON "time" value is parsed into a Date, while "date" below stays as raw text.
     */
    @SerializedName("time")
    private Date match_time;
    @SerializedName("venue")
    private String match_venue;
    @SerializedName("venue_pic")
    private String match_venue_pic;
    @SerializedName("date")
    private String match_date;
    @SerializedName("is_test")
    private boolean test;
    @SerializedName("tournament_name")
    private String match_tournament_name;
    @SerializedName("team_one_id")
    private String teamOneId;
    @SerializedName("team_two_id")
    private String teamTwoId;

    public MatchDetails() {
        super();
    }

    public String getMatch_tournament_name() {
        return match_tournament_name;
    }

    public void setMatch_tournament_name(String match_tournament_name) {
        this.match_tournament_name = match_tournament_name;
    }

    public int getMatch_id() {
        return match_id;
    }

    public String getTeam_one() {
        return team_one_name;
    }

    public String getTeam_one_pic() {
        return team_one_pic;
    }

    public boolean isStatus() {
        return status;
    }

    public String getTeam_two() {
        return team_two_name;
    }

    public String getTeam_two_pic() {
        return team_two_pic;
    }

    public Date getMatchTime() {
        return match_time;
    }

    public String getMatch_venue() {
        return match_venue;
    }

    /**
     * Stores an empty string in place of null, so this and every later call return the same
     * non-null value.
     */
    public String getMatch_venue_pic() {
        if (this.match_venue_pic == null) {
            this.match_venue_pic = "";
        }
        return match_venue_pic;
    }

    public String getTeamOneId() {
        return teamOneId;
    }

    public String getTeamTwoId() {
        return teamTwoId;
    }

    public boolean isTest() {
        return test;
    }

    /**
     * Joins the two team names with " vs ", so India and England give "India vs England". A
     * missing name prints as "null".
     */
    public String getMatchTitle() {
        return getTeam_one() + " vs " + getTeam_two();
    }
}
