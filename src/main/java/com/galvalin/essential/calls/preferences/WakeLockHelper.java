/*
 * Manages one process-wide partial wake lock held in a static field. The lock keeps the CPU
 * running while the screen may be off.
 */
package com.galvalin.essential.calls.preferences;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public final class WakeLockHelper {

    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context c) {
        // The lock is created lazily on the first acquire, or again after release has cleared it.
        if (wakeLock == null) {
            PowerManager mgr = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
            wakeLock =
                    mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Essential calls time triger start");
        }

        // Acquiring while the lock is already held does nothing, so one release call frees it no
        // matter how many acquires came before.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
            Log.d("WakeLockHelper", "Lock acquired.");
        }
    }

    public static boolean isHeld() {
        return (wakeLock != null && wakeLock.isHeld());
    }

    public static void release() {
        if (isHeld()) {
            Log.d("WakeLockHelper", "Releasing wakelock...");
            wakeLock.release();
            // Clearing the field makes the next acquire build a fresh lock.
            wakeLock = null;
        }
    }
}
