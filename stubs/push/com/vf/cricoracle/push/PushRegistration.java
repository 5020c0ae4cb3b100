/*
 * Stand-in for the push service, which can't be had here: it makes a registration token for this
 * install, keeps it, and hands it to the callback as the push service would.
 */
package com.vf.cricoracle.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vf.cricoracle.callbacks.OnDeviceTokenGeneration;

import java.util.UUID;

public class PushRegistration {

    private static final String PREFS = "push_registration";
    private static final String KEY_TOKEN = "token";

    private PushRegistration() {
    }

    public static void register(Context context, final OnDeviceTokenGeneration callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_TOKEN, null);
        if (saved == null) {
            saved = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, saved).commit();
        }
        final String token = saved;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.getDeviceRegistrationToken(token);
            }
        });
    }
}
