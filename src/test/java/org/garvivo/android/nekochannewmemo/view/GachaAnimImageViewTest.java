/*
 * Drives GachaAnimImageView's frame sequence on the paused main looper's clock. The test checks
 * which capsule drawable is shown after set delays and how often the finish listener is called,
 * including when the view is restarted mid-run and restarted after finishing.
 */
package org.garvivo.android.nekochannewmemo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GachaAnimImageViewTest {

    /**
     * Turns the shown drawable back into the resource entry name it was created from.
     */
    private static String shown(GachaAnimImageView view) {
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /**
     * Moves the looper's clock forward and runs every posted callback that falls due.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsOneRowThenTellsListenerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GachaAnimImageView view =
                new GachaAnimImageView(activity, Robolectric.buildAttributeSet().build());
        int[] finished = {0};
        view.setOnListener(new GachaAnimImageView.OnAnimationFinishedListener() {
            @Override
            public void onFinished() {
                finished[0]++;
            }
        });

        view.startAnimation();
        String first = shown(view);
        // The first frame must be frame 01 of one of the rows numbered 01 to 15.
        assertTrue(first, first.matches("img_capsule_(0[1-9]|1[0-5])_01"));
        String row = first.substring(0, first.length() - 2);
        // 600 ms later the same row has moved on to frame 02.
        advance(600);
        assertEquals(row + "02", shown(view));

        // Restarting mid-run must not double the finish: 1800 ms later the same row stands at
        // frame 04, the listener has been called once, and a further 1000 ms adds no call.
        view.startAnimation();
        advance(1800);
        assertEquals(row + "04", shown(view));
        assertEquals(1, finished[0]);
        advance(1000);
        assertEquals(1, finished[0]);

        // A start after finishing resets to frame 01, and a full run then calls the listener a
        // second time.
        view.startAnimation();
        assertTrue(shown(view).endsWith("_01"));
        advance(2400);
        assertEquals(2, finished[0]);
    }
}
