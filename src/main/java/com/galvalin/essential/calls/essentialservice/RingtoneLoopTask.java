/*
 * Runs on a PlayRingtoneService thread for a call. It sets the music volume, registers the stop
 * receiver and replays the prepared tone until stopRequested is set. It then stops and releases
 * the player and puts back the music volume. It reads and writes the service's fields directly, so
 * the original volume it saves is the one it restores.
 */
package com.galvalin.essential.calls.essentialservice;

import android.content.Context;
import android.media.AudioManager;

final class RingtoneLoopTask implements Runnable {

    final PlayRingtoneService service;

    RingtoneLoopTask(PlayRingtoneService service) {
        this.service = service;
    }

    @Override
    public final void run() {
    //Adjusts the media volume for playback
        this.service.audioManager = (AudioManager) this.service.getSystemService(Context.AUDIO_SERVICE);
        this.service.maxRingVolume = this.service.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        this.service.originalVolume = this.service.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.service.maxVolume = this.service.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // For example, a music maximum of 15 gives 7. With "ringer_auto" not stored as 0, a current
        // volume of 5 becomes 7, and 10 becomes 15.
        this.service.halfVolume = this.service.maxVolume / 2;
        if (this.service.prefs.getInt("ringer_auto") != 0) {
            if (this.service.halfVolume > this.service.originalVolume) {
                this.service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.service.halfVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            } else {
                this.service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.service.maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        } else {
            // Without ringer_auto, the stored ringer_volume, a ring stream level, is scaled to the
            // music range. For example, a value of 4 with a music maximum of 15 and a ring maximum
            // of 7 gives 60 / 7 = 8 after integer division.
            this.service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (this.service.prefs.getInt("ringer_volume") * this.service.maxVolume) / this.service.maxRingVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        this.service.registerReceiver(this.service.stopReceiver, this.service.stopFilter);
        //Restarts the ringtone each time it ends until a stop is requested
        while (!this.service.stopRequested && !this.service.mediaPlayer.isPlaying()) {
                this.service.mediaPlayer.start();
                // This loop polls once a second while the tone plays; when the tone ends by
                // itself, the outer loop starts it again, so the tone repeats with up to a second
                // of silence.
                while (!this.service.stopRequested && this.service.mediaPlayer.isPlaying()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {return;}
                }
       }
       this.service.mediaPlayer.stop();
       this.service.mediaPlayer.release();
       this.service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.service.originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }
}
