/*
 * Stores the ringer bar's level as ringer_volume only when a touch drag ends, so progress that
 * code sets with setProgress is not stored here.
 */
package com.galvalin.essential.calls.screens.settings;

import android.widget.SeekBar;

final class RingerVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsFragment fragment;

    RingerVolumeSeekListener(SettingsFragment frag) {
        fragment = frag;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.preferences.putInt("ringer_volume", seekBar.getProgress());
    }
}
