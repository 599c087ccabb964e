/*
 * Plays or vibrates a contact's tone for an incoming call or SMS, started by CallStateListener or
 * SmsListener. onCreate builds one MediaPlayer and one thread each for RingtoneLoopTask (calls,
 * repeated play) and RingtoneOnceTask (messages, a single play). onStartCommand picks a playable
 * URI, prepares the player, and then starts the matching thread or vibrates. The tasks,
 * StopRingtoneReceiver and onDestroy share the service's fields: stopRequested ends the playback
 * loops, and the tasks release the player. For calls, CallEndListener stops the service once the
 * call is answered or ends.
 */
package com.galvalin.essential.calls.essentialservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galvalin.essential.calls.preferences.SettingsStore;
import com.galvalin.essential.calls.screens.ringtone.RingtoneUtils;

import java.io.IOException;

public class PlayRingtoneService extends Service {
    SettingsStore prefs;
    CallEndListener callListener;
    TelephonyManager telephony;
    AudioManager audioManager;
    Vibrator vibrator;
    /**
     * Vibrator pattern in milliseconds: wait 500, vibrate 1000, pause 1500. A repeat index of 0
     * loops it until cancel, and -1 plays it once.
     */
    long[] vibratePattern = {500L, 1000L, 1500L};
    MediaPlayer mediaPlayer;
    BroadcastReceiver stopReceiver;
    IntentFilter stopFilter;
    VolumeController volumeController;
    /**
     * Filled in by a playback task on its own thread: the music volume before playback, which is
     * put back at the end, plus the stream maxima and half the music maximum.
     */
    int halfVolume;
    int maxVolume;
    int maxRingVolume;
    int originalVolume;
    Uri ringtoneUri;
    /**
     * Set by StopRingtoneReceiver or onDestroy; both playback tasks poll it, then stop and release
     * the player and restore the music volume.
     */
    boolean stopRequested = false;

    Thread loopThread;
    Thread onceThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate(){
        volumeController = new VolumeController(getApplicationContext());
        mediaPlayer = new MediaPlayer();
        vibrator = (Vibrator)getSystemService("vibrator");
        callListener = new CallEndListener(this);
        telephony = (TelephonyManager)getSystemService("phone");
        // Call-state callbacks are requested only in onStartCommand for a call, so the listener
        // starts out unregistered.
        telephony.listen(callListener, PhoneStateListener.LISTEN_NONE);
        prefs = new SettingsStore(getApplicationContext());
        // A volume change or the screen turning off stops playback; a task registers this filter
        // once playback starts.
        this.stopFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        this.stopFilter.addAction("android.intent.action.SCREEN_OFF");
        this.stopReceiver = new StopRingtoneReceiver(this);
        // A Thread may be started only once, so each service instance can run each of these at
        // most once; onStartCommand ignores a request that comes after one has started.
        loopThread = new Thread(new RingtoneLoopTask(this));
        onceThread = new Thread(new RingtoneOnceTask(this));
    }

   @Override
   public void onDestroy() {
        this.stopRequested = true;
        // Ends a repeating call vibration or the vibration added for a message.
        vibrator.cancel();
       // Only a playback task registers the receiver, so after a vibrate-only request
       // unregistering throws IllegalArgumentException, which is ignored.
       try {
           this.unregisterReceiver(this.stopReceiver);
       } catch (IllegalArgumentException e) {
       }
        // The playback tasks release the player themselves; after a vibrate-only request it is
        // released here.
        if (loopThread.getState() == Thread.State.NEW && onceThread.getState() == Thread.State.NEW) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Expects a "ringtone" URI string and the "call" and "audio_normal" booleans in the
        // extras. A request that arrives once a tone has played on this instance is ignored.
        if (loopThread.getState() != Thread.State.NEW || onceThread.getState() != Thread.State.NEW) {
            return START_NOT_STICKY;
        }

// listener added to stop the ringtone when the call is over
        if (intent.getExtras().getBoolean("call")) {
            telephony.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
            // For a call, a contact URI other than the system default ringtone is used if it is
            // playable. The system default is replaced by the stored
            // default_ringtone_notification_uri when that is set and playable. Every other case
            // falls back to RingtoneUtils.getRingtoneUriOrDefault for ringtones.
            if (!intent.getExtras().getString("ringtone").equals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString())) {
                if (RingtoneUtils.isPlayable(getApplicationContext(), Uri.parse(intent.getExtras().getString("ringtone")))) {
                    ringtoneUri = Uri.parse(intent.getExtras().getString("ringtone"));
                } else {
                    ringtoneUri = RingtoneUtils.getRingtoneUriOrDefault(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
                }
            } else {
                if (prefs.getString("default_ringtone_notification_uri")!=null) {
                    if (RingtoneUtils.isPlayable (getApplicationContext(), Uri.parse(prefs.getString("default_ringtone_notification_uri")))) {
                        ringtoneUri = Uri.parse(prefs.getString("default_ringtone_notification_uri"));
                    } else {
                        ringtoneUri = RingtoneUtils.getRingtoneUriOrDefault(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
                    }
                 } else {
                    ringtoneUri = RingtoneUtils.getRingtoneUriOrDefault(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
                }
            }
        } else {
            // For a message, the same choice is made against the default notification URI, with
            // default_sms_notification_uri and the notification fallback.
            if (!intent.getExtras().getString("ringtone").equals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())) {
                if (RingtoneUtils.isPlayable(getApplicationContext(), Uri.parse(intent.getExtras().getString("ringtone")))) {
                    ringtoneUri = Uri.parse(intent.getExtras().getString("ringtone"));
                } else {
                    ringtoneUri = RingtoneUtils.getRingtoneUriOrDefault(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
                }
            } else {
                if (prefs.getString("default_sms_notification_uri")!=null) {
                    if (RingtoneUtils.isPlayable(getApplicationContext(), Uri.parse(prefs.getString("default_sms_notification_uri")))) {
                        ringtoneUri = Uri.parse(prefs.getString("default_sms_notification_uri"));
                    } else {
                        ringtoneUri = RingtoneUtils.getRingtoneUriOrDefault(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
                    }
                } else {
                    ringtoneUri = RingtoneUtils.getRingtoneUriOrDefault(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
                }
            }
        }
        // Asks the service to stop when no playable tone was found, whether it came from the
        // contact, the stored default or the fallback.
        if((ringtoneUri == null) || (!RingtoneUtils.isPlayable(this.getApplicationContext(), ringtoneUri)))
        {
                stopSelf();
        }
        try {
            // Prepares the player synchronously so a task can start it at once; looping stays off
            // because RingtoneLoopTask restarts the tone itself.
            mediaPlayer.setDataSource(this.getApplicationContext(), ringtoneUri);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(false);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            stopSelf();
            e.printStackTrace();
        }
        // For a call, audio_normal true loops the tone and adds a repeating vibration only when
        // the system vibrate-when-ringing setting is "1", while audio_normal false vibrates in a
        // loop with no sound. Either vibration runs until onDestroy cancels it.
        if (intent.getExtras().getBoolean("call")) {
            if (intent.getExtras().getBoolean("audio_normal")) {
                loopThread.start();
            }
            if((intent.getExtras().getBoolean("audio_normal"))&&("1".equals(Settings.System.getString(this.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING)))) {
                this.vibrator.vibrate(vibratePattern, 0);
            }
            else
            {
                if(!(intent.getExtras().getBoolean("audio_normal"))) {
                    this.vibrator.vibrate(vibratePattern, 0);
                }
            }
        } else if (intent.getExtras().getBoolean("audio_normal")) {
           // For a message with sound, RingtoneOnceTask plays the tone once and stops the service
           // itself.
           this.onceThread.start();
        }
        else
        {
            // For a vibrate-only message the pattern plays once, and the 1500 ms sleep covers the
            // 500 ms wait plus the 1000 ms buzz before stopSelf leads to onDestroy.
            this.vibrator.vibrate(vibratePattern, -1);
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {}
            stopSelf();
        }
        return START_NOT_STICKY;
    }

}
