package com.galvalin.essential.calls.essentialservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.galvalin.essential.calls.EssentialCalls;
import com.galvalin.essential.calls.R;
import com.galvalin.essential.calls.contacts.ContactStore;
import com.galvalin.essential.calls.preferences.SettingsStore;
import com.galvalin.essential.calls.preferences.WakeLockHelper;
import com.galvalin.essential.calls.widget.Widget;

/**
 * Foreground service that applies the configured ringer mode while active and puts the ring volume
 * back when it is destroyed.
 */
public class EssentialService extends Service {

    /**
     * Returned from every onStartCommand, so the system recreates the service after killing it.
     */
    int startMode = START_STICKY;
    private CallMonitor callMonitor;
    private SettingsStore prefs;

    ContactStore rules;
    private VolumeController volumeController;

    boolean running = false;

//Stops monitoring phone calls and restores the ringer settings when the service is destroyed
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callMonitor != null){
            //Stop monitoring phone calls
            callMonitor.stop();
        }
        // The rules below put back what a start applied; a start that stopped itself for an
        // empty library applied nothing, and the ringer stays as it is.
        if (running) {
            // Through API 22 the ringer is put back to normal mode (2) before the volume rules below
            // are applied.
            if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1){
                //Ringer mode is set back to normal
                volumeController.setMode(2);}
            //Ringer is silenced if the 'deactivation volume silent' option is set. Otherwise the ringer
            //volume is restored to the one at service starting time if 'deactivation volume auto'
            //option is set, or to the configured deactivation volume
            if (prefs.getInt("deactivation_volume_silent") == 1) {
                volumeController.setMode(0);}
            else {
                if(prefs.getInt("deactivation_volume_auto") != 0){
                    // "activation_volume" holds the ring volume saved when the service started,
                    // written unless the auto option is stored as 0.
                    volumeController.setVolume(prefs.getInt("activation_volume"));}
                else {
                    volumeController.setVolume(prefs.getInt("deactivation_volume"));
                }
            }
        }
        updateWidget();
//Notifies that the service has been toggled off
        sendBroadcast(new Intent("android.galvalin.essential.calls.action.service.toggle").putExtra("toggleService", "0"));
//Removes the notification
        stopForeground(true);
//Releases the wake lock
        if(WakeLockHelper.isHeld()) {
            WakeLockHelper.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    @Override
    public int  onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start, such as a settings change, replaces the monitor of the earlier one.
        if (callMonitor != null) {
            callMonitor.stop();
        }
        callMonitor = new CallMonitor(getApplicationContext());
        prefs = new SettingsStore(getApplicationContext());
        volumeController = new VolumeController(getApplicationContext());
        rules = new ContactStore(getApplicationContext());
//Stops the service if the ringtone library is found empty. Sets service state to 'stopped'
        if(rules.isEmpty())
        {
            // 0 marks the service as stopped in the settings; with an empty library no caller or
            // sender could match a rule.
            prefs.putInt("service_state", 0);
            if (callMonitor instanceof CallMonitor) {
                callMonitor.stop();
            }
            callMonitor = null;
            stopSelf();
        } else {
//Otherwise, creates and displays a notification, goes to foreground mode,
//applies the configured ringer mode, updates the widget and starts monitoring phone calls
            NotificationHolder holder = new NotificationHolder();
            Intent notificationIntent = new Intent(this, EssentialCalls.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle(getString(R.string.essential_calls_activated));
            builder.setContentText(getString(R.string.awaiting_for_essential_calls));
            builder.setSmallIcon(R.drawable.notification);
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);

            // Notification.Builder.build() exists from API 16; getNotification() is the older
            // equivalent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.notification = builder.build();
            } else {
                holder.notification = builder.getNotification();
            }

            // Notification id 1. With "notification_auto" at 0 the notification is removed right
            // after, which also takes the service out of the foreground state.
            startForeground(1, holder.notification);

//Removes the notification, if the 'remove notification' option is checked
            if (prefs.getInt("notification_auto")==0) {
                stopForeground(true);
        }

//Saving actual device ringtone volume level on service activate status if
//'getting actual volume level' option is active. A repeated start keeps the first one's volume.
            if(!running && prefs.getInt("deactivation_volume_auto") != 0){
                prefs.putInt("activation_volume", volumeController.getVolume());
            }
            running = true;

            // Maps the stored ringer mode to AudioManager modes: 0 gives vibrate (1), 1 gives
            // normal (2), -1 gives silent (0); any other value leaves the ringer as it is.
            switch (prefs.getInt("ringer_mode")) {
                case  0:
                    volumeController.setMode(1);
                    break;
                case 1:
                    volumeController.setMode(2);
                    break;
                case -1:
                    volumeController.setMode(0);
                    break;
            }
            updateWidget();
            // Monitoring starts only after the ringer mode has been applied.
            callMonitor.start();

//Releases the wake lock in a new thread after 3 seconds, if it is still held
            Thread wlRelease = new Thread(new DelayedCleanupTask(this));
            wlRelease.start();
        }
        return startMode;
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE straight to the Widget receiver so it redraws the service
     * state.
     */
    private void updateWidget() {
        Intent appWidgetUpdateIntent = new Intent(this, Widget.class);
        appWidgetUpdateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        appWidgetUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {R.layout.widget});
        sendBroadcast(appWidgetUpdateIntent);
    }
}
