/*
 * Checks how BaseActivity hands out a back press. Listeners are asked newest first, and the first
 * one to return true takes the press and ends the asking. When none returns true, the activity
 * handles back itself and finishes. Both registration methods feed the one order.
 */
package com.lorrarex.gaia.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void backGoesToTheNewestListenerFirstAndStopsAtTheFirstThatTakesIt() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> asked = new ArrayList<>();
        activity.addBackPressedListener(() -> asked.add("base"));
        // List.add returns true, so !asked.add(...) records the call yet declines the press, while
        // a bare asked.add takes it.
        activity.addBackPressedListener(() -> !asked.add("middle"));
        activity.addOnBackPressedListener(() -> asked.add("overlay"));

        activity.onBackPressed();

        // Only "overlay" was asked: it was added last and took the press, so "middle" and "base"
        // were never reached and the activity stays open.
        assertEquals(asList("overlay"), asked);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backFallsThroughToTheActivityWhenNoListenerTakesIt() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> asked = new ArrayList<>();
        activity.addBackPressedListener(() -> !asked.add("base"));
        activity.addBackPressedListener(() -> !asked.add("overlay"));

        activity.onBackPressed();

        // "overlay", added last, is asked first; both decline, so back falls through to the
        // activity's own handling and it finishes.
        assertEquals(asList("overlay", "base"), asked);
        assertTrue(activity.isFinishing());
    }
}
