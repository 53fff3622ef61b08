/*
 * Checks that SplashActivity starts MainActivity only after a wait and then finishes. The test
 * polls real time instead of advancing a clock.
 */
package net.quatatro.sketchcameralite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The splash opens MainActivity after about a second and finishes. */
    @Test
    public void splashOpensMainAfterItsWait() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has been started right after setup, so the hand-over is not immediate.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // The loop polls every 50 ms for at most 5 seconds. A splash that never finishes fails at
        // the assertion below instead of hanging the run.
        long deadline = System.currentTimeMillis() + 5000;
        while (!splash.isFinishing() && System.currentTimeMillis() < deadline)
            Thread.sleep(50);

        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
