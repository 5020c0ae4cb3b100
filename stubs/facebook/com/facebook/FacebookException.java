/*
 * Stand-in for the Facebook SDK, which is not served here: the members that the app calls, doing
 * the share on this device (see FacebookActivity). Not the real SDK.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
