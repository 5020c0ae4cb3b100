/*
 * Plain JVM tests, with no Android runtime, for Utils. They cover reading over and ball numbers
 * from "over.ball" strings, mapping notification types to guess text, and merging guessed and
 * actual balls into one over keyed by ball number.
 */
package com.vf.cricoracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.vf.cricoracle.classes.Ball;
import com.vf.cricoracle.fragments.NotifcationDialogFragment.NotificationType;
import com.vf.cricoracle.utils.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The over and ball rules that the live over rests on.
 */
public class UtilsTest {

    /**
     * Takes over_ball and event strings in pairs and builds each Ball through Gson. An odd count
     * throws ArrayIndexOutOfBoundsException.
     */
    private static ArrayList<Ball> balls(String... overBallEvents) {
        ArrayList<Ball> list = new ArrayList<>();
        for (int i = 0; i < overBallEvents.length; i += 2) {
            list.add(new Gson().fromJson("{\"over_ball\":\"" + overBallEvents[i] + "\",\"event\":\""
                    + overBallEvents[i + 1] + "\"}", Ball.class));
        }
        return list;
    }

    @Test
    public void overAndBallNumbers() {
        // "12.3" gives over 12 and ball 3, while "7", with no fraction, gives over 7 and ball 0.
        assertEquals(12, Utils.getOver("12.3"));
        assertEquals(3, Utils.getBallNumber("12.3"));
        assertEquals(0, Utils.getOver("0.6"));
        assertEquals(6, Utils.getBallNumber("0.6"));
        assertEquals(7, Utils.getOver("7"));
        assertEquals(0, Utils.getBallNumber("7"));
        assertEquals(5, balls("5.2", "4").get(0).getOverNumber());
    }

    @Test
    public void guessTextOfEachNotification() {
        assertEquals("0", Utils.getScore(NotificationType.ZERO));
        assertEquals("6", Utils.getScore(NotificationType.SIX));
        assertEquals("OUT", Utils.getScore(NotificationType.OUT));
        assertEquals("-", Utils.getScore(NotificationType.PASS));
        // A ball whose event is the OUT text scores 0.
        assertEquals(0, balls("1.1", Utils.getScore(NotificationType.OUT)).get(0).getBallScore());
    }

    @Test
    public void completeOverTakesOnlyThatOverFromBothLists() {
        // Only over 6 balls are kept, keyed by ball number: 6.1 gives 1 → "0", 6.2 gives 2 →
        // "OUT", and 6.6 gives 6 → "1 wide". The 5.x balls and 7.1 are dropped.
        HashMap<Integer, String> over = Utils.getCompleteOver(6,
                balls("5.5", "1", "5.6", "4", "6.1", "0"),
                balls("6.2", "OUT", "6.6", "1 wide", "7.1", "2"));
        assertEquals(new HashMap<>(java.util.Map.of(1, "0", 2, "OUT", 6, "1 wide")), over);
        // Two empty lists give an empty map.
        assertTrue(Utils.getCompleteOver(6, new ArrayList<Ball>(), new ArrayList<Ball>()).isEmpty());
        assertEquals("4", Utils.getCompleteOver(5, balls("5.6", "4"), new ArrayList<Ball>()).get(6));
        // When both lists hold the same ball, the second list's event wins, so "6" replaces "4".
        assertEquals("6", Utils.getCompleteOver(5, balls("5.6", "4"), balls("5.6", "6")).get(6));
        assertEquals(Arrays.asList(6), new ArrayList<>(Utils.getCompleteOver(5, balls("5.6", "4"),
                new ArrayList<Ball>()).keySet()));
    }
}
