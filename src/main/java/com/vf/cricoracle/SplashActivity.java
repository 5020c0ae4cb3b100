/*
 * Shows a countdown screen for the match selected in CricOracleSingleton. onCreate reads that
 * match and the current user, builds a display id from both, and starts a ten-second
 * CountDownTimer that writes the remaining seconds into a TextView. The screen closes in any of
 * three ways: the timer runs out, the user taps the clue image, or the user presses back.
 */
package com.vf.cricoracle;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vf.cricoracle.classes.MatchDetails;
import com.vf.cricoracle.classes.User;
import com.vf.cricoracle.helper.CricOracleSingleton;

public class SplashActivity extends Activity {

    private MatchDetails currentMatch;

    private int match_id, user_id;

    private User user;

    private TextView tv_timer, tv_userId;

    private ImageView iv_finishClue;

    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        currentMatch = CricOracleSingleton.getInstance().getSelectedMatch();
        user = CricOracleSingleton.getInstance().getUser(this);
        user_id = user.getId();

        //Build a masked id from the match and user ids for display
        user_id = (user_id * 100) + 1111;
        // The user_id field is overwritten with the masked value, not the real id. Example: user 5
        // becomes 5 * 100 + 1111 = 1611, and with match 42 the text reads CRCOLE4211UI1611.
        String encryptedUserId = "CRCOLE" + currentMatch.getMatch_id() + "11UI" + user_id;

        tv_timer = (TextView) findViewById(R.id.timer);
        tv_userId = (TextView) findViewById(R.id.userid);
        iv_finishClue = (ImageView) findViewById(R.id.iv_finishClue);

        iv_finishClue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_userId.setText(encryptedUserId);

        // Runs 10000 ms with a tick every 1000 ms. Integer division shows whole seconds, so 9400
        // ms left displays 9.
        timer = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                tv_timer.setText("" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                tv_timer.setText("Times Up!");
                // The screen closes on its own once time is up, with no user action needed.
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // a screen closed early stops its countdown
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
