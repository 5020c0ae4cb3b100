/*
 * Stand-in for the Facebook SDK, which is not served here: the members that the app calls, doing
 * the share on this device (see FacebookActivity). Not the real SDK.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
