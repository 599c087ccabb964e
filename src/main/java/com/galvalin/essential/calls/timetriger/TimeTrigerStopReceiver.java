/*
 * Handles the broadcast that closes the trigger window. It first re-arms the alarms. Then, if
 * "service_state" is 1, it sets it to 0, acquires the wake lock, stops the essential service and
 * broadcasts the service-toggle action with "toggleService" set to "0". When the service is
 * already off, nothing is stopped, and a wake lock that is still held is released.
 */
package com.galvalin.essential.calls.timetriger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvalin.essential.calls.essentialservice.EssentialService;
import com.galvalin.essential.calls.preferences.SettingsStore;
import com.galvalin.essential.calls.preferences.WakeLockHelper;

public class TimeTrigerStopReceiver extends BroadcastReceiver {

    private SettingsStore settings;

    @Override
    public void onReceive(Context context, Intent intent) {

        settings = new SettingsStore(context);
        TimeTrigerScheduler.scheduleAlarms(context);
        if (settings.getInt("service_state") == 1) {

            settings.putInt("service_state", 0);
            WakeLockHelper.acquire(context);
            Intent serviceIntent = new Intent(context, EssentialService.class);
            context.stopService(serviceIntent);
            Intent broadcastIntent = new Intent("android.galvalin.essential.calls.action.service.toggle");
            broadcastIntent.putExtra("toggleService", "0");
            context.sendBroadcast(broadcastIntent);

        } else {
            if (WakeLockHelper.isHeld()) {
                WakeLockHelper.release();
            }
        }
    }
}
