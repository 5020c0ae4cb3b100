package com.vf.cricoracle.classes;

import com.google.gson.annotations.SerializedName;

/**
 * The player of this install, as the server's "user" object gives it.
 */
public class User {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
