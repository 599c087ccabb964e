package com.galvalin.essential.calls.essentialservice;

import com.galvalin.essential.calls.preferences.WakeLockHelper;

/**
 * Waits 3 seconds, then releases the wake lock if it is still held. An interrupt releases it
 * early.
 */
final class DelayedCleanupTask implements Runnable {
    final EssentialService service;

    DelayedCleanupTask(EssentialService localService) {
        this.service = localService;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException localInterruptedException) {
            if(WakeLockHelper.isHeld()) {
                WakeLockHelper.release();
            }
        }
        if(WakeLockHelper.isHeld()) {
            WakeLockHelper.release();
        }
    }
}
