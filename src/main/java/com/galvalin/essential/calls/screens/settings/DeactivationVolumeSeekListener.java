/*
 * Stores the deactivation bar's level only when a touch drag ends, so one drag writes one value
 * and progress set in code is not stored here.
 */
package com.galvalin.essential.calls.screens.settings;

import android.widget.SeekBar;

final class DeactivationVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsFragment fragment;

    DeactivationVolumeSeekListener(SettingsFragment frag) {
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
        fragment.preferences.putInt("deactivation_volume", seekBar.getProgress());
    }
}
