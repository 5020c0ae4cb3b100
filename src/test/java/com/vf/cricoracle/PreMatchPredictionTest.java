/*
 * Tests each pre-match question of the upcoming match. It opens the item in the predictions list,
 * answers with a radio button or spinner, and then checks three things: the label on screen, the
 * value the server stored under that question's key in the match 2 results, and the label after
 * backing out and reopening. The played match covers the closed case, where the graph web view
 * replaces the choices. A stopped server covers a failed submit.
 */
package com.vf.cricoracle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

/**
 * Each pre-match prediction as a user makes it: the pick is sent, shown, and loaded back from the
 * server when the match is opened again.
 */
public class PreMatchPredictionTest extends AppTestBase {

    /**
     * These are positions in lv_predictions, in list order.
     */
    private static final int TOSS = 0, BAT_OR_BOWL = 1, MAN_OF_THE_MATCH = 2, WINNER = 3, TOTAL_SCORE = 4;

    private void openPrediction(int item) {
        click(R.id.btn_matchPredictions);
        ListView questions = activity.findViewById(R.id.lv_predictions);
        shadowOf(questions).performItemClick(item);
        // The question screen appears asynchronously after the item click. A further 300 ms of
        // idle time passes before callers read or change it.
        waitFor(() -> activity.findViewById(R.id.tv_prediction) != null);
        idleFor(300);
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Checks the pick on screen and on the server, then opens the match again to see it loaded. */
    private void assertPredicted(int item, String resultKey, String label) throws Exception {
        assertEquals(label, shown(R.id.tv_prediction));
        // The server stores the label text itself, for example "Bowl First", so the same string is
        // compared on screen and in the results.
        waitFor(() -> label.equals(results(resultKey)));
        // Two back presses return to the screen with the match predictions button. Reopening the
        // question must then show the pick loaded back from the server.
        activity.onBackPressed();
        activity.onBackPressed();
        waitFor(() -> activity.findViewById(R.id.btn_matchPredictions) != null);
        idleFor(500);
        openPrediction(item);
        assertEquals(label, shown(R.id.tv_prediction));
    }

    private String results(String key) {
        try {
            com.google.gson.JsonObject results = get("/players/1/results?match_id=2");
            // Returns null when the key is absent, so waitFor keeps polling instead of failing.
            return results.has(key) ? results.get(key).getAsString() : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void openUpcoming(int item) {
        openApp();
        waitFor(() -> server.getPlayers().size() == 1);
        openMatch(UPCOMING);
        openPrediction(item);
        // While choices are open, the graph is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.wv_graph).getVisibility());
    }

    private void pick(int spinnerId, int position) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Waits until the spinner holds an item at the position, since its entries may arrive
        // after the screen opens. Setting the selection is what submits the pick.
        waitFor(() -> spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        idleFor(300);
    }

    @Test
    public void tossWinner() throws Exception {
        openUpcoming(TOSS);
        click(R.id.rb_teamTwo);
        // Once a team is chosen, the selection layout is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_selectionLayout).getVisibility());
        assertPredicted(TOSS, "toss_prediction", "New Zealand");
    }

    @Test
    public void batOrBowl() throws Exception {
        openUpcoming(BAT_OR_BOWL);
        click(R.id.rb_bowlFirst);
        assertPredicted(BAT_OR_BOWL, "bat_ball_prediction", "Bowl First");
    }

    @Test
    public void manOfTheMatchFromEitherTeam() throws Exception {
        openUpcoming(MAN_OF_THE_MATCH);
        Spinner teamOne = activity.findViewById(R.id.sp_playersTeamOne);
        // Team one's spinner holds four entries, and a player's name is at position 1. Position 2
        // on team two is "Mitchell Reid".
        waitFor(() -> teamOne.getAdapter().getCount() == 4);
        assertEquals("Oliver Hayes", teamOne.getAdapter().getItem(1).toString());
        pick(R.id.sp_playersTeamTwo, 2);
        assertPredicted(MAN_OF_THE_MATCH, "man_of_match_prediction", "Mitchell Reid");
    }

    @Test
    public void matchWinner() throws Exception {
        openUpcoming(WINNER);
        click(R.id.rb_teamOne);
        assertPredicted(WINNER, "winner_prediction", "England");
    }

    @Test
    public void totalScore() throws Exception {
        openUpcoming(TOTAL_SCORE);
        // Position 2 of the score ranges is "150 - 199".
        pick(R.id.sp_scoreRanges, 2);
        assertPredicted(TOTAL_SCORE, "score_prediction", "150 - 199");
    }

    @Test
    public void aPickThatCannotBeSentShowsTheErrorAlert() {
        openUpcoming(TOTAL_SCORE);
        // The server is stopped before the pick, so submitting it fails.
        server.stop();
        pick(R.id.sp_scoreRanges, 2);
        waitForAlert("Error Submitting Prediction !");
    }

    @Test
    public void aClosedWindowShowsTheGraphInsteadOfTheChoices() {
        openApp();
        openMatch(PLAYED);
        openPrediction(TOSS);
        // The played match hides the choices and shows the graph with the actual toss result. The
        // graph loads toss_states for match 3 from the local server on port 18089.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_selectionLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wv_graph).getVisibility());
        assertEquals("India", shown(R.id.tv_actualResult));
        assertEquals("http://localhost:18089/matches/3/toss_states",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.wv_graph)).getLastLoadedUrl());
    }
}
