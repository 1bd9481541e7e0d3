/*
 * Plays a short frame-by-frame capsule animation in an ImageView. startAnimation picks one row of
 * the capsuleImages table and shows its first frame. playNextFrame then keeps scheduling itself
 * through DelayUtils, moving forward one frame per tick. frameIndex, capsuleSetIndex and animating
 * are shared between these two methods and the delayed callbacks, and animating blocks a new start
 * until the current run ends. Once the last frame of the row is on screen, the optional
 * OnAnimationFinishedListener set through setOnListener is called.
 */
package org.garvivo.android.nekochannewmemo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.garvivo.android.nekochannewmemo.R;
import org.garvivo.android.nekochannewmemo.common.CommonUtils;
import org.garvivo.android.nekochannewmemo.common.DelayUtils;

public class GachaAnimImageView extends ImageView {

    /**
     * Fifteen capsule sets, one per row, each with nine frame slots indexed 0..8. Each picture
     * fills two slots in a row, except the fourth, which fills the last three. With one slot per
     * tick, a run shows picture 01 in slots 0-1, 02 in slots 2-3, 03 in slots 4-5 and 04 in slots
     * 6-8. Every row must keep exactly nine entries, because playNextFrame stops at index 8 and
     * reads capsuleImages[row][8].
     */
    private static final int[][] capsuleImages = {
        {
            R.drawable.img_capsule_01_01,
            R.drawable.img_capsule_01_01,
            R.drawable.img_capsule_01_02,
            R.drawable.img_capsule_01_02,
            R.drawable.img_capsule_01_03,
            R.drawable.img_capsule_01_03,
            R.drawable.img_capsule_01_04,
            R.drawable.img_capsule_01_04,
            R.drawable.img_capsule_01_04
        },
        {
            R.drawable.img_capsule_02_01,
            R.drawable.img_capsule_02_01,
            R.drawable.img_capsule_02_02,
            R.drawable.img_capsule_02_02,
            R.drawable.img_capsule_02_03,
            R.drawable.img_capsule_02_03,
            R.drawable.img_capsule_02_04,
            R.drawable.img_capsule_02_04,
            R.drawable.img_capsule_02_04
        },
        {
            R.drawable.img_capsule_03_01,
            R.drawable.img_capsule_03_01,
            R.drawable.img_capsule_03_02,
            R.drawable.img_capsule_03_02,
            R.drawable.img_capsule_03_03,
            R.drawable.img_capsule_03_03,
            R.drawable.img_capsule_03_04,
            R.drawable.img_capsule_03_04,
            R.drawable.img_capsule_03_04
        },
        {
            R.drawable.img_capsule_04_01,
            R.drawable.img_capsule_04_01,
            R.drawable.img_capsule_04_02,
            R.drawable.img_capsule_04_02,
            R.drawable.img_capsule_04_03,
            R.drawable.img_capsule_04_03,
            R.drawable.img_capsule_04_04,
            R.drawable.img_capsule_04_04,
            R.drawable.img_capsule_04_04
        },
        {
            R.drawable.img_capsule_05_01,
            R.drawable.img_capsule_05_01,
            R.drawable.img_capsule_05_02,
            R.drawable.img_capsule_05_02,
            R.drawable.img_capsule_05_03,
            R.drawable.img_capsule_05_03,
            R.drawable.img_capsule_05_04,
            R.drawable.img_capsule_05_04,
            R.drawable.img_capsule_05_04
        },
        {
            R.drawable.img_capsule_06_01,
            R.drawable.img_capsule_06_01,
            R.drawable.img_capsule_06_02,
            R.drawable.img_capsule_06_02,
            R.drawable.img_capsule_06_03,
            R.drawable.img_capsule_06_03,
            R.drawable.img_capsule_06_04,
            R.drawable.img_capsule_06_04,
            R.drawable.img_capsule_06_04
        },
        {
            R.drawable.img_capsule_07_01,
            R.drawable.img_capsule_07_01,
            R.drawable.img_capsule_07_02,
            R.drawable.img_capsule_07_02,
            R.drawable.img_capsule_07_03,
            R.drawable.img_capsule_07_03,
            R.drawable.img_capsule_07_04,
            R.drawable.img_capsule_07_04,
            R.drawable.img_capsule_07_04
        },
        {
            R.drawable.img_capsule_08_01,
            R.drawable.img_capsule_08_01,
            R.drawable.img_capsule_08_02,
            R.drawable.img_capsule_08_02,
            R.drawable.img_capsule_08_03,
            R.drawable.img_capsule_08_03,
            R.drawable.img_capsule_08_04,
            R.drawable.img_capsule_08_04,
            R.drawable.img_capsule_08_04
        },
        {
            R.drawable.img_capsule_09_01,
            R.drawable.img_capsule_09_01,
            R.drawable.img_capsule_09_02,
            R.drawable.img_capsule_09_02,
            R.drawable.img_capsule_09_03,
            R.drawable.img_capsule_09_03,
            R.drawable.img_capsule_09_04,
            R.drawable.img_capsule_09_04,
            R.drawable.img_capsule_09_04
        },
        {
            R.drawable.img_capsule_10_01,
            R.drawable.img_capsule_10_01,
            R.drawable.img_capsule_10_02,
            R.drawable.img_capsule_10_02,
            R.drawable.img_capsule_10_03,
            R.drawable.img_capsule_10_03,
            R.drawable.img_capsule_10_04,
            R.drawable.img_capsule_10_04,
            R.drawable.img_capsule_10_04
        },
        {
            R.drawable.img_capsule_11_01,
            R.drawable.img_capsule_11_01,
            R.drawable.img_capsule_11_02,
            R.drawable.img_capsule_11_02,
            R.drawable.img_capsule_11_03,
            R.drawable.img_capsule_11_03,
            R.drawable.img_capsule_11_04,
            R.drawable.img_capsule_11_04,
            R.drawable.img_capsule_11_04
        },
        {
            R.drawable.img_capsule_12_01,
            R.drawable.img_capsule_12_01,
            R.drawable.img_capsule_12_02,
            R.drawable.img_capsule_12_02,
            R.drawable.img_capsule_12_03,
            R.drawable.img_capsule_12_03,
            R.drawable.img_capsule_12_04,
            R.drawable.img_capsule_12_04,
            R.drawable.img_capsule_12_04
        },
        {
            R.drawable.img_capsule_13_01,
            R.drawable.img_capsule_13_01,
            R.drawable.img_capsule_13_02,
            R.drawable.img_capsule_13_02,
            R.drawable.img_capsule_13_03,
            R.drawable.img_capsule_13_03,
            R.drawable.img_capsule_13_04,
            R.drawable.img_capsule_13_04,
            R.drawable.img_capsule_13_04
        },
        {
            R.drawable.img_capsule_14_01,
            R.drawable.img_capsule_14_01,
            R.drawable.img_capsule_14_02,
            R.drawable.img_capsule_14_02,
            R.drawable.img_capsule_14_03,
            R.drawable.img_capsule_14_03,
            R.drawable.img_capsule_14_04,
            R.drawable.img_capsule_14_04,
            R.drawable.img_capsule_14_04
        },
        {
            R.drawable.img_capsule_15_01,
            R.drawable.img_capsule_15_01,
            R.drawable.img_capsule_15_02,
            R.drawable.img_capsule_15_02,
            R.drawable.img_capsule_15_03,
            R.drawable.img_capsule_15_03,
            R.drawable.img_capsule_15_04,
            R.drawable.img_capsule_15_04,
            R.drawable.img_capsule_15_04,
        }
    };

    /**
     * Slot of the current row that is on screen. It is 0 after a start and 8 when a run finishes,
     * and it stays at 8 until the next start.
     */
    private int frameIndex = 0;
    /**
     * Row of capsuleImages used by the current run, chosen anew at each start.
     */
    private int capsuleSetIndex = 0;
    /**
     * True from startAnimation until the final tick; while it is set, further startAnimation calls
     * do nothing.
     */
    private boolean animating = false;

    /**
     * Read when the run finishes, not when it starts, so a listener set partway through a run
     * still gets the call; null means no callback.
     */
    private OnAnimationFinishedListener listener = null;

    public GachaAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void playNextFrame() {
        // Each call schedules one tick, and that tick schedules the next one only while frames
        // remain, so the chain stops by itself after slot 8.
        DelayUtils.postDelayed(new DelayUtils.DelayedTickCallback() {
            @Override
            public void onTick() {
                // The index moves forward before the image is set. Slot 0 was already shown by
                // startAnimation, so the first tick shows slot 1, and eight ticks cover slots
                // 1..8.
                ++frameIndex;
                setImageResource(capsuleImages[capsuleSetIndex][frameIndex]);
                // Slot 8 is the last entry of each row, so the run ends as soon as it is shown.
                // animating is cleared before the callback, so the listener may call
                // startAnimation again and begin a fresh run.
                if (frameIndex >= 8) {
                    animating = false;
                    if (listener != null) {
                        listener.onFinished();
                    }
                } else {
                    setImageResource(capsuleImages[capsuleSetIndex][frameIndex]);
                    // Schedules the following slot with the same 300L delay argument.
                    playNextFrame();
                }
            }
        }, 300L);
    }

    /**
     * Starts a run only when none is in progress; a call made while animating is ignored rather
     * than restarting the current run.
     */
    public void startAnimation() {
        if (!animating) {
            frameIndex = 0;
            // The result is used directly as a row index, so it must fall within
            // 0..capsuleImages.length-1, which is 0..14 for the fifteen rows.
            capsuleSetIndex = CommonUtils.randomInt(capsuleImages.length, -1);
            animating = true;
            // Slot 0 is shown at once, before any delay, and the first scheduled tick moves on to
            // slot 1.
            setImageResource(capsuleImages[capsuleSetIndex][frameIndex]);
            playNextFrame();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setOnListener(OnAnimationFinishedListener l) {
        listener = l;
    }

    /**
     * Callback for the end of a run, called from the last tick after animating has been cleared.
     */
    public interface OnAnimationFinishedListener {
        void onFinished();
    }
}
