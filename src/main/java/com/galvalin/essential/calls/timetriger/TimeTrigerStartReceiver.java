/*
 * Handles the broadcast that opens the trigger window. It first re-arms the alarms. Then, if
 * "service_state" is not already 1, it sets it to 1, acquires the wake lock, starts the essential
 * service and broadcasts the service-toggle action with "toggleService" set to "1". When the state
 * is already 1, nothing is started, and a wake lock that is still held is released.
 */
package com.galvalin.essential.calls.timetriger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvalin.essential.calls.essentialservice.EssentialService;
import com.galvalin.essential.calls.preferences.SettingsStore;
import com.galvalin.essential.calls.preferences.WakeLockHelper;

public class TimeTrigerStartReceiver extends BroadcastReceiver {

    private SettingsStore settings;

    @Override
    public void onReceive(Context context, Intent intent) {

        settings = new SettingsStore(context);

        TimeTrigerScheduler.scheduleAlarms(context);
        if (settings.getInt("service_state") != 1) {
            settings.putInt("service_state", 1);
            WakeLockHelper.acquire(context);
            Intent startServiceIntent = new Intent(context, EssentialService.class);
            context.startService(startServiceIntent);
            Intent broadcastIntent = new Intent("android.galvalin.essential.calls.action.service.toggle");
            broadcastIntent.putExtra("toggleService", "1");
            context.sendBroadcast(broadcastIntent);
        } else {
            if (WakeLockHelper.isHeld()) {
                WakeLockHelper.release();
            }
        }
    }
}
