/*
 * Stand-in for the Facebook SDK, which is not served here: the members that the app calls, doing
 * the share on this device (see FacebookActivity). Not the real SDK.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

/**
 * Opens the share screen for a result. A dialog made from an activity reports to the callback
 * registered on it; the static show registers none.
 */
public class ShareDialog {

    public static final int REQUEST_CODE = 0xface;
    private static final int REQUEST_CODE_NO_CALLBACK = 0xfacf;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback);
    }

    public void show(Object content) {
        activity.startActivityForResult(FacebookActivity.createIntent(activity, content), REQUEST_CODE);
    }

    public static void show(Fragment fragment, Object content) {
        fragment.startActivityForResult(FacebookActivity.createIntent(fragment.getActivity(), content),
                REQUEST_CODE_NO_CALLBACK);
    }
}
