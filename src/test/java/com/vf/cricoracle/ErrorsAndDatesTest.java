package com.vf.cricoracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.google.gson.GsonBuilder;
import com.vf.cricoracle.classes.MatchDetails;
import com.vf.cricoracle.helper.GsonDateDeserializer;
import com.vf.cricoracle.utils.CommonMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/**
 * The error alerts that every request falls back on, and the match times that every screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorsAndDatesTest {

    private String alertFor(Activity activity, Exception error) {
        CommonMethods.handleError(activity, "Title", error, "tag");
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void eachRequestErrorGetsItsOwnMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(activity.getString(R.string.TimeoutError), alertFor(activity, new TimeoutError()));
        assertEquals(activity.getString(R.string.NoConnectionError), alertFor(activity, new NoConnectionError()));
        assertEquals(activity.getString(R.string.ServerError), alertFor(activity, new ServerError()));
        assertEquals("Some Error Occured", alertFor(activity, null));
    }

    @Test
    public void aNewProgressDialogClosesTheOneShowing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonMethods.showProgressDialog(activity, R.string.TimeoutError, R.string.ServerError, false);
        Dialog withTitle = ShadowDialog.getLatestDialog();
        CommonMethods.showProgressDialog(activity, R.string.ServerError, false);
        Dialog withMessage = ShadowDialog.getLatestDialog();
        assertFalse(withTitle.isShowing());
        CommonMethods.showProgressDialog(activity, R.string.ServerError, false);
        assertFalse(withMessage.isShowing());
        CommonMethods.dismissProgressDialog();
    }

    private Date parse(String time) {
        return new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateDeserializer()).create()
                .fromJson("{\"time\":\"" + time + "\"}", MatchDetails.class).getMatchTime();
    }

    @Test
    public void matchTimesAreReadAsTimestampsOrDates() {
        assertEquals(1765974600000L, parse("2025-12-17T12:30:00.000Z").getTime());
        assertEquals(1765929600000L, parse("2025-12-17").getTime());
        assertNull(parse("17/12/2025"));
    }
}
