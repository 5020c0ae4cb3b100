package com.vf.cricoracle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vf.cricoracle.server.GameServer;
import com.vf.cricoracle.utils.CommonMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts a fresh server stand-in for each test and opens the app as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Positions of the fixture cards: the live, the upcoming and the played match. */
    protected static final int LIVE = 0, UPCOMING = 1, PLAYED = 2;

    protected GameServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
    }

    /** The progress dialog is held in a static field: it is closed before the next test's looper. */
    @After
    public void stopServer() {
        CommonMethods.dismissProgressDialog();
        idle();
        server.stop();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the app and waits until the fixtures are shown. */
    protected MainActivity openApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> fixtures() != null && fixtures().getChildCount() > 0);
        return activity;
    }

    protected RecyclerView fixtures() {
        return activity.findViewById(R.id.rv_fixtures);
    }

    /** Taps a fixture card and waits for the match detail with the player's predictions. */
    protected void openMatch(int position) {
        fixtures().getChildAt(position).performClick();
        waitFor(() -> activity.findViewById(R.id.btn_matchPredictions) != null);
        idleFor(300);
    }

    protected void click(int id) {
        View view = activity.findViewById(id);
        assertTrue("no view to click", view != null);
        view.performClick();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's requests come back for a while, as time passes. */
    protected void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Idles the main looper, and the requests in flight, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Idles until an alert with this title is shown. */
    protected void waitForAlert(String title) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    /** The host's part of starting the feed service that the app asked for. */
    protected ServiceController<FeedFetchingService> startRecordedService() {
        Intent started = shadowOf(app()).getNextStartedService();
        assertTrue("no service started", started != null);
        return Robolectric.buildService(FeedFetchingService.class, started).create().startCommand(0, 1);
    }

    /** The prediction button below the screens. */
    protected Button predictionButton() {
        return findButton(activity.getWindow().getDecorView(), "Predict the next over");
    }

    protected static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A GET on the server stand-in, as a check of what it holds. */
    protected JsonObject get(String path) throws Exception {
        try (InputStream in = new URL("http://localhost:" + GameServer.PORT + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
