/*
 * Callback through which a generated device registration token is handed back as a string.
 */
package com.vf.cricoracle.callbacks;

public interface OnDeviceTokenGeneration {
    void getDeviceRegistrationToken(String token);
}
