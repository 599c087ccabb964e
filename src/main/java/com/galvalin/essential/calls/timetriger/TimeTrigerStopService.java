/*
 * Performs the service version of the stop trigger. On start it re-arms the alarms. Only when
 * "service_state" is 1 does it set it to 0, stop the essential service and broadcast the toggle
 * action with "toggleService" set to "0". Both paths end in stopSelf, so the service lives for a
 * single pass. Unlike the receiver, it takes no wake lock.
 */
package com.galvalin.essential.calls.timetriger;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galvalin.essential.calls.essentialservice.EssentialService;
import com.galvalin.essential.calls.preferences.SettingsStore;

public class TimeTrigerStopService extends Service {
    private SettingsStore settings;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; clients can only start this service.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {

        settings = new SettingsStore(getApplicationContext());
        Log.d("essectial", "TimeTrigerStopService started");

        TimeTrigerScheduler.scheduleAlarms(getApplicationContext());
        Log.d("essectial", "TimeTrigerStopService updateAlarmsService started");

        if (settings.getInt("service_state") != 1) {
            stopSelf();
            return;
        }
        settings.putInt("service_state", 0);

        Intent i = new Intent(this, EssentialService.class);
        stopService(i);

        Intent broadcastIntent = new Intent("android.galvalin.essential.calls.action.service.toggle");
        broadcastIntent.putExtra("toggleService", "0");
        sendBroadcast(broadcastIntent);
        stopSelf();
    }
}
