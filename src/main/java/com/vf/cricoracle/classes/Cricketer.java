/*
 * Player record read from JSON with an id, name, team id and two timestamps. toString returns the
 * stored name as it is, which may be null. getName instead swaps a null name for an empty string
 * and keeps it, so toString returns that empty string from then on.
 */
package com.vf.cricoracle.classes;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Cricketer {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("team_id")
    private int teamId;
    @SerializedName("created_at")
    private Date created_at;
    @SerializedName("updated_at")
    private Date updated_at;

    @Override
    public String toString() {
        return this.name;
    }

    public String getName() {
        if (this.name == null) {
            this.name = "";
        }

        return this.name;
    }

    public int getId() {
        return this.id;
    }

    public int getTeamId() {
        return this.teamId;
    }

    public Date getCreated_at() {
        return this.created_at;
    }

    public Date getUpdated_at() {
        return this.updated_at;
    }
}
