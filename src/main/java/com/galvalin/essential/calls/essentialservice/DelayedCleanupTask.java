/*
 * Waits three seconds on its own thread, then releases the shared WakeLockHelper lock if it is
 * still held; an interrupted sleep releases it at once before the same check runs again.
 */
package com.galvalin.essential.calls.essentialservice;

import com.galvalin.essential.calls.preferences.WakeLockHelper;

final class DelayedCleanupTask implements Runnable {
    final EssentialService service;

    DelayedCleanupTask(EssentialService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            if(WakeLockHelper.isHeld()) {
                WakeLockHelper.release();
            }
        }
        if(WakeLockHelper.isHeld()) {
            WakeLockHelper.release();
        }
    }
}
