/*
 * Plays a message tone once on a PlayRingtoneService thread. It sets the music volume as
 * RingtoneLoopTask does, starts the prepared player, adds a looping vibration when the system
 * vibrate-when-ringing setting is "1", and polls every 100 ms. When the tone ends or a stop is
 * requested, it releases the player, restores the music volume and stops the service, whose
 * onDestroy cancels the vibration.
 */
package com.galvalin.essential.calls.essentialservice;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

final class RingtoneOnceTask implements Runnable {
    final PlayRingtoneService service;

    RingtoneOnceTask(PlayRingtoneService service) {
        this.service = service;
    }

    @Override
    public final void run() {
            //Adjusts the media volume for playback
        this.service.audioManager = (AudioManager) this.service.getSystemService(Context.AUDIO_SERVICE);
        this.service.maxRingVolume = this.service.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        this.service.originalVolume = this.service.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.service.maxVolume = this.service.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // With ringer_auto, a music maximum of 15 gives 7, so a volume of 3 is raised to 7, while
        // 7 or more goes to 15.
        this.service.halfVolume = this.service.maxVolume / 2;
        if (this.service.prefs.getInt("ringer_auto") != 0) {
            if (this.service.halfVolume > this.service.originalVolume) {
                this.service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.service.halfVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                } else {
                this.service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.service.maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
        } else {
            this.service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (this.service.prefs.getInt("ringer_volume") * this.service.maxVolume) / this.service.maxRingVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        this.service.registerReceiver(this.service.stopReceiver, this.service.stopFilter);
        this.service.mediaPlayer.start();
            if("1".equals(Settings.System.getString(this.service.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING))) {
                this.service.vibrator.vibrate(this.service.vibratePattern, 0);
            }
        // The loop leaves as soon as playback completes on its own, or after the next poll once a
        // stop is requested.
        while(!this.service.stopRequested) {
            if(this.service.mediaPlayer.isPlaying()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
            } else {
                break;
            }
        }
        this.service.mediaPlayer.stop();
        this.service.mediaPlayer.release();
        this.service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.service.originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        // Both threads have left the NEW state by now, so onDestroy does not release the player a
        // second time.
        this.service.stopSelf();
    }
}
