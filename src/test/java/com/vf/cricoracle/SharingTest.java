/*
 * Opens the leaderboard and score sections from the options menu and checks their text against the
 * server. It drives the tweet share through an ACTION_SEND intent whose result is fed back with
 * receiveResult. An OK result must raise the score by SHARING_AWARD, and a cancelled one must
 * leave it at 0. One test swaps in a bare HttpServer on the same port that always returns a fixed
 * leaderboard.
 */
package com.vf.cricoracle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vf.cricoracle.server.GameServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The leaderboard and your score come from the server; a share that comes back OK awards its
 * score, and the screen shows it.
 */
public class SharingTest extends AppTestBase {

    /**
     * These are menu item ids for clickMenuItem.
     */
    private static final int LEADERBOARD = 2, YOUR_SCORE = 3;

    private void openSection(int menuItem, int loadedViewId) {
        openApp();
        waitFor(() -> server.getPlayers().size() == 1);
        shadowOf(activity).clickMenuItem(menuItem);
        // The section loads from the server, so the test waits until the target view exists and
        // holds text.
        waitFor(() -> activity.findViewById(loadedViewId) != null
                && ((TextView) activity.findViewById(loadedViewId)).length() > 0);
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the tweet button and answers the composer as the host would. */
    private void tweet(int resultCode) {
        click(R.id.btn_shareOntwitter);
        Intent tweet = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        // The expected text carries score 0, so tweet only fits before any award.
        assertEquals("My score on Cric Oracle is 0.", tweet.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).receiveResult(tweet, resultCode, null);
    }

    @Test
    public void leaderboardShowsThePlayersRankNameAndScore() {
        openSection(LEADERBOARD, R.id.tv_userRank);
        assertEquals("1", shown(R.id.tv_userRank));
        assertEquals("Local Player", shown(R.id.tv_userName));
        assertEquals("Your Score :0", shown(R.id.tv_userScore));
        ListView players = activity.findViewById(R.id.lv_leaderBoardPlayers);
        assertEquals(1, players.getAdapter().getCount());
    }

    /** A refreshed board without the player's own row still shows its top players. */
    @Test
    public void aLeaderboardWithoutThePlayerStillListsTheTopPlayers() throws Exception {
        openSection(LEADERBOARD, R.id.tv_userRank);
        // The game server is stopped first to free GameServer.PORT for the replacement.
        server.stop();
        HttpServer other = HttpServer.create(new InetSocketAddress("localhost", GameServer.PORT), 0);
        // Every path gets the same body, which lists the local player, id 1, at rank 2 behind a
        // guest.
        other.createContext("/", exchange -> {
            byte[] body = ("{\"status\":true,\"top_players\":[{\"id\":\"2\",\"name\":\"Guest\",\"score\":5,\"rank\":1},"
                    + "{\"id\":\"1\",\"name\":\"Local Player\",\"score\":0,\"rank\":2}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            // The OK tweet makes the screen refresh the board from the replacement server, which
            // must then list both players. The server is stopped in finally so the port is freed
            // even when the wait fails.
            tweet(Activity.RESULT_OK);
            ListView players = activity.findViewById(R.id.lv_leaderBoardPlayers);
            waitFor(() -> players.getCount() == 2);
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void yourScoreShowsTheTotalAndItsItems() {
        openSection(YOUR_SCORE, R.id.tv_totalScore);
        assertEquals("0", shown(R.id.tv_totalScore));
        ListView items = activity.findViewById(R.id.lv_scoreItems);
        // The three score items load after the total, so the test waits for them.
        waitFor(() -> items.getAdapter().getCount() == 3);
    }

    @Test
    public void aTweetThatComesBackOkAwardsTheSharingScore() {
        openSection(YOUR_SCORE, R.id.tv_totalScore);
        tweet(Activity.RESULT_OK);
        waitFor(() -> String.valueOf(GameServer.SHARING_AWARD).equals(shown(R.id.tv_totalScore)));
    }

    @Test
    public void aCancelledShareAwardsNothing() throws Exception {
        openSection(LEADERBOARD, R.id.tv_userRank);
        tweet(Activity.RESULT_CANCELED);
        // Waits one second, then checks that neither the screen nor the server score changed.
        idleFor(1000);
        assertEquals("Your Score :0", shown(R.id.tv_userScore));
        assertEquals(0, get("/players/1/scoreboard").get("score").getAsInt());
    }
}
