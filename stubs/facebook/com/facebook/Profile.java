/*
 * Stand-in for the Facebook SDK's sign-in profile, which can't be had here: it holds one local
 * profile for this device. Not the real SDK.
 */
package com.facebook;

public class Profile {

    private static final Profile LOCAL = new Profile("100001", "Local Player");

    private final String id;
    private final String name;

    private Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return LOCAL;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
