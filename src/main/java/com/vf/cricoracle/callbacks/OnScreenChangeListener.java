/*
 * Lets screens ask their host to swap in a titled fragment, start an activity with a request code,
 * or show or hide the prediction button.
 */
package com.vf.cricoracle.callbacks;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.vf.cricoracle.classes.MatchDetails;

public interface OnScreenChangeListener {
    void onFragmentChanged(String title, Fragment fragment, String TAG);

    void showPredictionButton(MatchDetails match);

    void showPredictionButton(boolean alwaysShowTest);

    void hidePredictionButton();

    void onActivityChanged(Intent intent, int request_code);
}
