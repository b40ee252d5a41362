/*
 * Pins the splash screen's delay to more than 3900 ms and at most 4000 ms on Robolectric's paused
 * main looper. At 3900 ms nothing has started yet; 100 ms later the splash has started
 * VidToMP3Home and is finishing.
 */
package brinomex.videotomp3.mp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SActivityTest {
    @Test
    public void splashOpensHomeAfterItsDelayAndFinishes() {
        SActivity splash = Robolectric.buildActivity(SActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(VidToMP3Home.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
