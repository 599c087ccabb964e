/*
 * Switches the deactivation volume between silent and a chosen level, storing the silent flag as 1
 * or 0. Silent hides and disables the bar. Leaving silent shows the bar again through
 * showVolumeBar, which restores the stored level or stores the bar's current one.
 */
package com.galvalin.essential.calls.screens.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

final class DeactivationVolumeSilentListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;
    final SeekBar deactivationSeekBar;

    DeactivationVolumeSilentListener(SettingsFragment frag, SeekBar seekBar) {
        fragment = frag;
        deactivationSeekBar = seekBar;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.preferences.putInt("deactivation_volume_silent", 1);
            deactivationSeekBar.setVisibility(View.INVISIBLE);
            deactivationSeekBar.setEnabled(false);
        } else {
            fragment.preferences.putInt("deactivation_volume_silent", 0);
            fragment.showVolumeBar(deactivationSeekBar, "deactivation_volume");
        }
    }
}
