package com.vf.cricoracle;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vf.cricoracle.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the host's part and no more. Starts the server stand-in, opens the app under
 * Robolectric as a user would, waits for the fixtures, prints what the screen shows and saves a
 * picture of the window to target/app-start.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView fixtures = activity.findViewById(R.id.rv_fixtures);
            long deadline = System.currentTimeMillis() + 15000;
            while (fixtures.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < deadline) {
                idleBriefly();
            }
            // Then a little longer, for the team pictures.
            for (int i = 0; i < 100; i++) {
                idleBriefly();
            }
            System.out.println("Cric Oracle - " + activity.getTitle());
            for (int i = 0; i < fixtures.getChildCount(); i++) {
                View card = fixtures.getChildAt(i);
                System.out.println(text(card, R.id.tv_matchTournamentName) + ": "
                        + text(card, R.id.team1_name) + " vs " + text(card, R.id.team2_name) + ", "
                        + text(card, R.id.tv_matchDate) + " " + text(card, R.id.tv_matchTime) + ", "
                        + text(card, R.id.tv_matchVenue)
                        + (card.findViewById(R.id.iv_matchLive).getVisibility() == View.VISIBLE ? " (live)" : ""));
            }
            View window = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            File png = new File("target/app-start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void idleBriefly() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
