/*
 * Named score range from JSON with an id and two timestamps. toString returns the name, storing an
 * empty string in place of null, and setName replaces the name.
 */
package com.vf.cricoracle.classes;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ScoreRanges {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("created_at")
    private Date created_at;
    @SerializedName("updated_at")
    private Date updated_at;

    @Override
    public String toString() {
        if (this.name == null) {
            this.name = "";
        }
        return this.name;
    }

    public void setName(String label) {
        this.name = label;
    }

    public int getId() {
        return this.id;
    }
}
