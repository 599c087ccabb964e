/*
 * Wraps AudioManager to read and change the ringer and the ring volume. It uses AudioManager's
 * ringer codes (0 silent, 1 vibrate, 2 normal) plus its own: 3 and 4 for Android 5.0 to 5.1 with
 * zen_mode "1" and a non-zero or zero ring volume, and 10 for normal at full volume. setMode first
 * records the current mode in ringerMode, and restoreLater later hands that value back to setMode.
 * The class also reports the ring volume and the length of the default notification tone.
 */
package com.galvalin.essential.calls.essentialservice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.galvalin.essential.calls.preferences.SettingsStore;

public final class VolumeController {

        private Context context;

        private AudioManager audioManager;
        private int savedVolume;
        private int maxVolume;
        private int halfVolume;

        private SettingsStore prefs;

        /**
         * The mode read by the last setMode call before it made its change, starting at 0;
         * RingerRestoreTask passes it back.
         */
        public int ringerMode;

    public VolumeController(Context _context) {
        context = _context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        halfVolume = maxVolume / 2;
        prefs = new SettingsStore(context);

    }

    /**
     * Returns at once; the restore runs a second later on a new thread.
     */
    public final void restoreLater() {
        new Thread(new RingerRestoreTask(this)).start();
    }

    /**
     * ringerMode is overwritten on every call, so a second change made before the restore runs
     * makes the restore put back the mode in effect between the two changes.
     */
    public final void setMode(int state) {
        ringerMode = getMode();

        switch (state) {
            case 0:
                // Nothing is done when the ringer is already silent.
                if (ringerMode != 0) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                } else { //LOLLIPOP ONWARDS
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
//Before Android 7.0 the ringer passes through normal mode before being silenced
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            }
        }
        break;
        case 1:
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        break;
        case 2:
        // The mode is set explicitly only up to Android 5.1; later versions get only the volume
        // change below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
            if ((prefs.getInt("ringer_auto") != 0)) {
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        // With "ringer_auto" not stored as 0 and a max of 7, a volume of 2 is raised to 3, and a
        // volume of 5 goes to 7.
        if (halfVolume > savedVolume) {
        audioManager.setStreamVolume(AudioManager.STREAM_RING, halfVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
        } else {
        audioManager.setStreamVolume(AudioManager.STREAM_RING, maxVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
        }
    } else {
        // Without ringer_auto, the stored ringer_volume is applied directly as the ring level.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, prefs.getInt("ringer_volume"), AudioManager.FLAG_ALLOW_RINGER_MODES);
    }
        break;
    // Codes 3 and 4 come from getMode and reach this method through a restore: both pass through
    // normal into silent, and 4 also sets the ring volume to 0, which getMode had seen.
    case 3:
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        break;
    case 4:
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_ALLOW_RINGER_MODES);
        break;
        case 10:  //Normal ringer mode with maximum ring volume
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_RING, maxVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
        break;
        }
        }

    public final int getMode() {
        // On Android 5.0 to 5.1 the answer depends on the zen_mode global setting: when it is
        // missing or "0" the plain ringer mode is returned, "1" gives 4 at a ring volume of 0 and
        // 3 otherwise, and any other value counts as silent (0).
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)&&(Build.VERSION.SDK_INT <=Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (Settings.Global.getString(context.getContentResolver(), "zen_mode") == null) {
                return audioManager.getRingerMode();
            } else if (Settings.Global.getString(context.getContentResolver(), "zen_mode").equals("0")) {
                return audioManager.getRingerMode();
            } else if (Settings.Global.getString(context.getContentResolver(), "zen_mode").equals("1")) {

                if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
                    return 4;
                } else {
                    return 3;
                }
            } else  {
                return 0;
            }
        } else {
            return audioManager.getRingerMode();

        }
    }

    public final void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_ALLOW_RINGER_MODES);
        }

    /**
     * Prepares a separate MediaPlayer on the default notification tone to read its length in
     * milliseconds and releases it on both paths; any failure gives 10000 ms.
     */
    public final int getNotificationDuration() {
        Uri notificationTone = Settings.System.DEFAULT_NOTIFICATION_URI;
        MediaPlayer mediaPlayer = new MediaPlayer();
        int notificationToneDuration;
        try {
            mediaPlayer.setDataSource(context, notificationTone);
            mediaPlayer.prepare();
            notificationToneDuration = mediaPlayer.getDuration();
            mediaPlayer.release();
        } catch (Exception e) {
            mediaPlayer.release();
            notificationToneDuration = 10000;
        }
        return notificationToneDuration;
    }

    /** Returns the current ring stream volume
     * */

    public final int getVolume () {
        return audioManager.getStreamVolume(AudioManager.STREAM_RING);
    }
}
