/*
 * Sets stopRequested on the owning PlayRingtoneService for any broadcast it receives; each
 * playback task sees it at its next poll and ends playback.
 */
package com.galvalin.essential.calls.essentialservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StopRingtoneReceiver extends BroadcastReceiver {
    final PlayRingtoneService service;

    StopRingtoneReceiver(PlayRingtoneService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.service.stopRequested = true;
    }
}
