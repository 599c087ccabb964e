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
        // Silent hides the bar but keeps the stored deactivation_volume, so unchecking restores
        // it.
        if (isChecked) {
            fragment.preferences.putInt("deactivation_volume_silent", 1);
            deactivationSeekBar.setVisibility(View.INVISIBLE);
            deactivationSeekBar.setEnabled(false);
        } else {
            fragment.preferences.putInt("deactivation_volume_silent", 0);
            deactivationSeekBar.setVisibility(View.VISIBLE);
            deactivationSeekBar.setEnabled(true);
            // -1 means no stored deactivation volume, so the bar keeps its current position and
            // that is stored.
            if ((fragment.preferences.getInt2("deactivation_volume")) != -1) {
                deactivationSeekBar.setProgress(
                        fragment.preferences.getInt2("deactivation_volume")
                );
            } else {
                fragment.preferences.putInt("deactivation_volume", deactivationSeekBar.getProgress());
            }
        }
    }
}
