/*
 * Opens How to Play from the options menu and finds the tutorial dialog fragment by its tag. The
 * tutorial has six pager pages with a circle indicator. The Let's Go button is visible only on the
 * last page, index 5, and pressing it removes the fragment.
 */
package com.vf.cricoracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;

public class TutorialPagerTest extends AppTestBase {

    private static final int HOW_TO_PLAY = 6;

    @Test
    public void howToPlayShowsSixPagesAndLetsGoOnTheLastOnly() {
        openApp();
        shadowOf(activity).clickMenuItem(HOW_TO_PLAY);
        idle();
        DialogFragment tutorial = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TutorialDialogFragment");
        View root = tutorial.getView();
        ViewPager pager = root.findViewById(R.id.vp_tutorial);
        View letsGo = root.findViewById(R.id.btn_letsGo);
        assertEquals(6, pager.getAdapter().getCount());
        assertTrue(root.findViewById(R.id.circularPageIndicator) instanceof CirclePageIndicator);
        assertEquals(View.INVISIBLE, letsGo.getVisibility());

        pager.setCurrentItem(5);
        idle();
        assertEquals(View.VISIBLE, letsGo.getVisibility());
        // Going back to page 4 hides the button again, so its visibility follows the current page,
        // not whether the end was reached once.
        pager.setCurrentItem(4);
        idle();
        assertEquals(View.INVISIBLE, letsGo.getVisibility());
        pager.setCurrentItem(5);
        idle();
        letsGo.performClick();
        idle();
        // isAdded is false after the click, so the dialog was dismissed.
        assertFalse(tutorial.isAdded());
    }
}
