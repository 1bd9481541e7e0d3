/*
 * Runs a callback on the main thread after a delay, using a new Handler bound to the main Looper,
 * so it can be called from any thread. No handle is returned.
 */
package org.garvivo.android.nekochannewmemo.common;

import android.os.Handler;
import android.os.Looper;

public final class DelayUtils {

    public interface DelayedTickCallback {
        void onTick();
    }

    private DelayUtils() {
    }

    /** Runs callback.onTick() on the main thread delayMs milliseconds from now. */
    public static void postDelayed(final DelayedTickCallback callback, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onTick();
            }
        }, delayMs);
    }
}
