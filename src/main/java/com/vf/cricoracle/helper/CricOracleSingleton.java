/*
 * Holds app-wide session state in one lazily created instance: the chosen match, its predictions,
 * the predicted over number, the user's score and the current user. The user id is kept in
 * PreferenceConnector storage, so setUser writes it there and getUser reloads it on every call;
 * both therefore need a Context.
 */
package com.vf.cricoracle.helper;

import android.content.Context;

import com.vf.cricoracle.classes.MatchDetails;
import com.vf.cricoracle.classes.MatchPredictions;
import com.vf.cricoracle.classes.User;
import com.vf.cricoracle.utils.PreferenceConnector;

public class CricOracleSingleton {

    private int predictedOverNumber = 0;
    private int userScore;
    private MatchDetails selectedMatch;
    private User user;

    private MatchPredictions selectedMatchPredictions;

    private static CricOracleSingleton mInstance;

    private CricOracleSingleton() {

    }

    public static CricOracleSingleton getInstance() {

        // The instance is built on the first call, and the same object is returned to every later
        // caller.
        if (mInstance == null) {
            mInstance = new CricOracleSingleton();
        }
        return mInstance;
    }

    public int getPredictedOverNumber() {
        return predictedOverNumber;
    }

    public void setPredictedOverNumber(int predictedOverNumber) {
        this.predictedOverNumber = predictedOverNumber;
    }

    public int getUserScore() {
        return userScore;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    public MatchDetails getSelectedMatch() {
        return selectedMatch;
    }

    public void setSelectedMatch(MatchDetails selectedMatch) {
        this.selectedMatch = selectedMatch;
    }

    public User getUser(Context mContext)
    {
        // The User object is kept across calls, but its id is overwritten from stored preferences
        // each time. A stored id therefore wins over one set directly on the object.
        if(user == null){
            user = new User();
        }
        user.setId(PreferenceConnector.loadUserId(mContext));
        return user;
    }

    public void setUser(Context mContext, User user) {
        this.user = user;
        // This reads the id from the passed user, so user must not be null. The stored id is what
        // later getUser calls restore.
        PreferenceConnector.saveUserId(mContext,this.user.getId());
    }

    public MatchPredictions getSelectedMatchPredictions() {
        // Never returns null: an empty MatchPredictions is created on first access and kept until
        // the setter replaces it.
        if(selectedMatchPredictions==null){
            selectedMatchPredictions = new MatchPredictions();
        }
        return selectedMatchPredictions;
    }

    public void setSelectedMatchPredictions(MatchPredictions selectedMatchPredictions) {
        this.selectedMatchPredictions = selectedMatchPredictions;
    }
}
