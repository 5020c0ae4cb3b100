/*
 * Drives the live-match prediction screen in Robolectric against the local game server. It opens
 * the match, starts the recorded feed service, makes guesses by tapping and swiping, and reads
 * back what the server stored. The helpers share the activity, controller and server from
 * AppTestBase. openLiveOver must run before any view lookup, and the feed must be started before
 * the score card or the over numbers hold text. playToTheEndOfOverSix takes the flow through over
 * 6's results and into over 7, and both the results test and the clue test build on it.
 */
package com.vf.cricoracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.FacebookActivity;
import com.google.gson.JsonArray;
import com.vf.cricoracle.fragments.NotifcationDialogFragment;
import com.vf.cricoracle.server.GameServer;
import com.vf.cricoracle.utils.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The live over: the feed fills the screen, taps and swipes post guesses, the over's end leads to
 * its results, and a clue over opens the clue screen.
 */
public class LiveOverTest extends AppTestBase {

    /**
     * Casts without a null check, so it throws a NullPointerException when the id is not in the
     * current layout.
     */
    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the live match and presses the prediction button. */
    private void openLiveOver(boolean tutorialSeen) {
        // The preference is set before openApp, so it is already in place when the live screen
        // opens. With false, the tutorial dialog appears first instead.
        if (tutorialSeen) {
            PreferenceConnector.neverShowTutorial(app());
        }
        openApp();
        // Waits until the server holds exactly one player, because the guesses and scores below
        // are read from /players/1.
        waitFor(() -> server.getPlayers().size() == 1);
        openMatch(LIVE);
        predictionButton().performClick();
        idle();
    }

    /**
     * Sends a down event, three moves at 10 ms steps and an up at 40 ms, so the view receives a
     * drag rather than a single touch. For example, with dx = -300, x goes 200, 125, 50, -25 and
     * lifts at -100.
     */
    private void swipe(View view, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        float x = 200, y = 200;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The moves cover 1/4, 2/4 and 3/4 of the distance. The up event lands on the full offset.
        for (int step = 1; step <= 3; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE,
                    x + dx * step / 4, y + dy * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /**
     * Returns false while the results view is not in the layout yet, so waitFor can poll it before
     * the screen changes. For over 6 it matches the exact text "Over: 6".
     */
    private boolean overResultsShown(int over) {
        View details = activity.findViewById(R.id.tv_lastOverDetails);
        return details != null && ("Over: " + over).contentEquals(((TextView) details).getText());
    }

    /**
     * Assumes the row has at least six children and that each one is a TextView. One entry is read
     * per ball of the over.
     */
    private String[] timeline(int layoutId) {
        LinearLayout layout = activity.findViewById(layoutId);
        String[] balls = new String[6];
        for (int i = 0; i < 6; i++) {
            balls[i] = ((TextView) layout.getChildAt(i)).getText().toString();
        }
        return balls;
    }

    /**
     * Plays from the first delivery (5.1) to the end of over 6, guessing a four for each ball of
     * over 6 while over 5 is bowled, as a user does.
     */
    private void playToTheEndOfOverSix() {
        openLiveOver(true);
        startRecordedService();
        // The prediction target reads Over 6.0 while over 5 is being bowled, so this is when
        // guesses for over 6 are taken.
        waitFor(() -> "Prediction for: Over 6.0".contentEquals(((TextView) activity.findViewById(
                R.id.tv_currentPredictionOver)).getText()));
        // Each tap on four fills the next ball, 6.1 through 6.6.
        for (int ball = 1; ball <= 6; ball++) {
            click(R.id.tv_four);
        }
        waitFor(() -> overResultsShown(6));
        // The prediction button is pressed only once it is visible again. Pressing it then leads
        // to the results for over 7.
        waitFor(() -> predictionButton().getVisibility() == View.VISIBLE);
        predictionButton().performClick();
        waitFor(() -> overResultsShown(7));
    }

    @Test
    public void tapsAndSwipesPredictTheBallsOfTheNextOver() throws Exception {
        openLiveOver(true);
        startRecordedService();
        // The feed arrives asynchronously, so the score card is empty until its first update.
        waitFor(() -> shown(R.id.tv_scoreCard).length() > 0);
        assertEquals("India39/1\nOver 5.1", shown(R.id.tv_scoreCard));
        assertEquals("India won the toss and chose to bat", shown(R.id.tv_summary));

        // A single tap both fills ball one and puts a NotifcationDialogFragment on screen.
        click(R.id.tv_four);
        assertEquals("4", shown(R.id.tv_ballOne));
        assertTrue(activity.getFragmentManager().getFragments().stream()
                .anyMatch(shown -> shown instanceof NotifcationDialogFragment));
        // Only two guesses come from one tap and two swipes. Ball two holds 6, ball three stays
        // "-", and the next target is 6.3, which the server's two stored guesses confirm.
        swipe(activity.findViewById(R.id.iv_ball), 0, -300);
        swipe(activity.findViewById(R.id.iv_ball), -300, 0);
        assertEquals("6", shown(R.id.tv_ballTwo));
        assertEquals("-", shown(R.id.tv_ballThree));
        assertEquals("Prediction for: Over 6.3", shown(R.id.tv_currentPredictionOver));

        // Guesses are posted in the background, so the test waits for both to be stored before
        // reading them.
        waitFor(() -> guesses(6).size() == 2);
        JsonArray guesses = guesses(6);
        assertEquals("6.1", guesses.get(0).getAsJsonObject().get("over_ball").getAsString());
        assertEquals("4", guesses.get(0).getAsJsonObject().get("guess").getAsString());
        assertEquals("6", guesses.get(1).getAsJsonObject().get("guess").getAsString());
    }

    /**
     * Reads the "prediction" array for match 1, innings 1 and the given over. Any failure becomes
     * an AssertionError, so callers need no checked-exception handling.
     */
    private JsonArray guesses(int over) {
        try {
            return get("/players/1/over_predictions?match_id=1&innings=1&over=" + over).getAsJsonArray("prediction");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theOversEndShowsTheGuessesBesideTheActualBallsAndSharesThem() {
        playToTheEndOfOverSix();
        // Waits for the sixth guessed ball before comparing the whole row. An extra such as "1
        // wide" is shown as a single entry.
        waitFor(() -> "4".equals(timeline(R.id.layout_yourPrediction)[5]));
        assertEquals("[4, 4, 4, 4, 4, 4]", java.util.Arrays.toString(timeline(R.id.layout_yourPrediction)));
        waitFor(() -> "[6, OUT, 1 wide, 0, 3, 1]".equals(
                java.util.Arrays.toString(timeline(R.id.layout_actualPrediction))));

        // A Facebook photo of the over that is posted awards the sharing score.
        int before = scoreOnServer();
        // The share button starts FacebookActivity for a result. Robolectric does not launch it,
        // so the test builds it by hand from that intent and presses its Post button.
        click(R.id.btn_shareOnFb);
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<FacebookActivity> facebook = Robolectric.buildActivity(FacebookActivity.class, share).setup();
        findButton(facebook.get().getWindow().getDecorView(), "Post").performClick();
        // Feeds the Post result back to the match activity. The server score must then rise by
        // exactly SHARING_AWARD.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, shadowOf(facebook.get()).getResultIntent());
        waitFor(() -> scoreOnServer() == before + GameServer.SHARING_AWARD);
    }

    /**
     * Wraps failures in an AssertionError in the same way as guesses.
     */
    private int scoreOnServer() {
        try {
            return get("/players/1/scoreboard").get("score").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aClueOverOpensTheClueScreen() {
        playToTheEndOfOverSix();
        // After over 6, the app started SplashActivity as the clue screen, and its intent is used
        // to build that activity.
        Intent clue = shadowOf(app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), clue.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, clue).setup();
        assertEquals("CRCOLE111UI1211", ((TextView) splash.get().findViewById(R.id.userid)).getText().toString());
        // The splash is still open at first. It has finished itself after the main looper advances
        // 11 seconds.
        assertFalse(splash.get().isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void leavingTheMatchStopsTheFeed() {
        openLiveOver(true);
        // The controller is kept so the service can be destroyed after the back press.
        ServiceController<FeedFetchingService> feed = startRecordedService();
        waitFor(() -> shown(R.id.tv_scoreCard).length() > 0);
        // Leaving the match must stop FeedFetchingService, and the next stopped service is checked
        // to be it.
        activity.onBackPressed();
        idle();
        assertEquals(FeedFetchingService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // After the service is destroyed, advancing 7 s plus 500 ms must add no broadcasts. This
        // shows the feed leaves nothing behind that keeps sending updates.
        feed.destroy();
        int broadcasts = shadowOf(app()).getBroadcastIntents().size();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        idleFor(500);
        assertEquals(broadcasts, shadowOf(app()).getBroadcastIntents().size());
    }

    @Test
    public void aGuessThatCannotBeSentShowsTheErrorAlert() {
        openLiveOver(true);
        // The server is stopped before the tap, so the guess cannot be posted and the error alert
        // must appear.
        server.stop();
        click(R.id.tv_four);
        waitForAlert("Error Submitting Prediction !");
    }

    @Test
    public void aNotificationDueWhileTheAppIsStoppedClosesWithoutACrash() {
        openLiveOver(true);
        click(R.id.tv_four);
        // The activity is stopped and its state saved while the notification dialog is still up.
        // The looper then advances 1.3 s, so the dialog's close falls after saveInstanceState. The
        // test passes only if this does not throw and the dialog is gone after resume.
        controller.pause().stop().saveInstanceState(new Bundle());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1300));
        controller.restart().resume();
        idle();
        assertFalse(activity.getFragmentManager().getFragments().stream()
                .anyMatch(shown -> shown instanceof NotifcationDialogFragment));
    }

    @Test
    public void theTutorialShowsOnTheFirstVisitOnly() {
        openLiveOver(false);
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        ViewFlipper pages = tutorial.findViewById(R.id.viewflipper);
        // Two left swipes reach page 2, and a right swipe goes back to page 1. Two more left
        // swipes end with the dialog closed and the show-tutorial preference cleared.
        swipe(pages, -300, 0);
        swipe(pages, -300, 0);
        assertEquals(2, pages.getDisplayedChild());
        swipe(pages, 300, 0);
        assertEquals(1, pages.getDisplayedChild());
        swipe(pages, -300, 0);
        swipe(pages, -300, 0);
        assertFalse(tutorial.isShowing());
        assertFalse(PreferenceConnector.showTutorial(app()));

        // After going back and pressing the prediction button again, no flipper dialog appears.
        // The guess controls show directly.
        activity.onBackPressed();
        idle();
        predictionButton().performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.viewflipper) == null);
        assertTrue(activity.findViewById(R.id.tv_four) != null);
    }
}
