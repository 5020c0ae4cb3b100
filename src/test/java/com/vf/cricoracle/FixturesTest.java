package com.vf.cricoracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.vf.cricoracle.networkcalls.WebServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class FixturesTest extends AppTestBase {

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithTheFixturesAndACardOpensItsDetail() {
        openApp();
        assertEquals(3, fixtures().getAdapter().getItemCount());
        View live = fixtures().getChildAt(LIVE);
        assertEquals("India", text(live, R.id.team1_name));
        assertEquals("Australia", text(live, R.id.team2_name));
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_matchLive).getVisibility());
        assertEquals("Harbour Park", text(fixtures().getChildAt(UPCOMING), R.id.tv_matchVenue));

        openMatch(LIVE);
        assertEquals("India vs Australia", activity.getTitle().toString());
        assertEquals("Riverside Oval", text(activity.getWindow().getDecorView(), R.id.tv_matchVenue));
        assertEquals(View.VISIBLE, predictionButton().getVisibility());
    }

    @Test
    public void aFailedFixturesRequestShowsTheErrorAlert() {
        server.stop();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitForAlert("Error Loading Fixtures");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.NoConnectionError), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void theFixturesLoadAfterTheRequestCacheIsCleared() {
        WebServices.getInstance(app()).clearWebserviceCache();
        openApp();
        assertEquals(3, fixtures().getAdapter().getItemCount());
    }

    private void assertPageLoads(int menuItem, String url) {
        openApp();
        shadowOf(activity).clickMenuItem(menuItem);
        idle();
        WebView page = activity.findViewById(R.id.wv_graph);
        assertNotNull(page);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, page.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pb_progress).getVisibility());
    }

    @Test
    public void rulesLoadTheirPage() {
        assertPageLoads(4, "http://prediction-game.example/rules");
    }

    @Test
    public void sponsorsLoadTheirPage() {
        assertPageLoads(5, "http://predictgame.example/sponsors");
    }
}
