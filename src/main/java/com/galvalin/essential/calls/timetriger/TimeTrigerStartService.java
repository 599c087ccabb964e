/*
 * Performs the service version of the start trigger. On start it re-arms the alarms. Unless
 * "service_state" is already 1, it then sets it to 1, starts the essential service and broadcasts
 * the toggle action with "toggleService" set to "1". Both paths end in stopSelf, so the service
 * lives for a single pass. Unlike the receiver, it takes no wake lock.
 */
package com.galvalin.essential.calls.timetriger;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galvalin.essential.calls.essentialservice.EssentialService;
import com.galvalin.essential.calls.preferences.SettingsStore;

public class TimeTrigerStartService extends Service {
    private SettingsStore settings;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; clients can only start this service.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {

        settings = new SettingsStore(getApplicationContext());
        Log.d("essectial", "TimeTrigerStartService started");

        TimeTrigerScheduler.scheduleAlarms(getApplicationContext());
        Log.d("essectial", "TimeTrigerStartService updateAlarmsService started");

        if (settings.getInt("service_state") == 1) {
            stopSelf();
            return;
        }
        settings.putInt("service_state", 1);

        Intent i = new Intent(this, EssentialService.class);
        startService(i);

        Intent broadcastIntent = new Intent("android.galvalin.essential.calls.action.service.toggle");
        broadcastIntent.putExtra("toggleService", "1");
        sendBroadcast(broadcastIntent);
        stopSelf();
    }
}
