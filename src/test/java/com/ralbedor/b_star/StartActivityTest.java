/*
 * Checks that the start screen moves on to login after its countdown, or at once on skip or back,
 * and only once in each case.
 */
package com.ralbedor.b_star;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralbedor.b_star.Activity.StartActivity;
import com.ralbedor.login.Activity.LogRegActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void countdownEndLeavesForLogin() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Two seconds of looper time is not enough, since nothing has started yet. After five
        // seconds in total, login has started and the start screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogRegActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void skipOrBackLeavesForLoginOnce() {
        // The skip control and the back key each run on a fresh activity.
        for (boolean back : new boolean[] {false, true}) {
            StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            if (back) {
                activity.onBackPressed();
            } else {
                activity.findViewById(R.id.star_close).performClick();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(LogRegActivity.class.getName(), next.getComponent().getClassName());
            // Each getNextStartedActivity call removes what it returns. A null after five more
            // seconds therefore means the countdown did not start login a second time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        }
    }
}
