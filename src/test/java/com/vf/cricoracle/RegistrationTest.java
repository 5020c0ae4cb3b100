/*
 * Checks player registration against the local server. A first start stores one player named Local
 * Player with user id 1, and a second activity instance reuses that player. The device token
 * reaches the server with device_type android.
 */
package com.vf.cricoracle;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.vf.cricoracle.utils.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistrationTest extends AppTestBase {

    @Test
    public void aFreshStartRegistersThePlayerAndASecondStartKeepsIt() {
        openApp();
        waitFor(() -> PreferenceConnector.loadUserId(app()) != 0);
        assertEquals(1, server.getPlayers().size());
        assertEquals("Local Player", server.getPlayers().get(0).get("name").getAsString());
        assertEquals(1, PreferenceConnector.loadUserId(app()));

        // Builds a fresh MainActivity after the first one is destroyed. The player count must stay
        // at 1, so no duplicate is registered.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> fixtures() != null && fixtures().getChildCount() > 0);
        idleFor(500);
        assertEquals(1, server.getPlayers().size());
        assertEquals(1, PreferenceConnector.loadUserId(app()));
    }

    @Test
    public void theDeviceTokenReachesTheServer() {
        openApp();
        waitFor(() -> server.getPlayers().size() == 1 && server.getPlayers().get(0).has("token"));
        JsonObject player = server.getPlayers().get(0);
        assertEquals("android", player.get("device_type").getAsString());
        // Only the token's length, 36, is checked, not its content.
        assertEquals(36, player.get("token").getAsString().length());
    }
}
