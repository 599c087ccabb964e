/*
 * Waits on its own thread for the length of the default notification tone, plus 5000 ms on Android
 * 6.0 and later after silencing (-1), then has SmsListener's VolumeController restore the ringer.
 * For example, a 2000 ms tone after silencing waits 7000 ms.
 */
package com.galvalin.essential.calls.essentialservice;

import android.os.Build;

final class SmsDelayTask implements Runnable {
    final SmsListener listener;

    SmsDelayTask(SmsListener _smsListener) {
        this.listener = _smsListener;
    }

    @Override
    public final void run() {
        int delay = this.listener.volumeController.getNotificationDuration();
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (this.listener.lastAction == -1)) {

        delay += 5000;
        }
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
        }
        this.listener.volumeController.restoreLater();
    }
}
