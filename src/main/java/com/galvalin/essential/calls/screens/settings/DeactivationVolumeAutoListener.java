/*
 * Keeps the deactivation volume controls and their stored flags in step with the auto checkbox.
 * Checking auto stores auto as 1 and silent as 0, and hides the silent checkbox and the volume
 * bar. Unchecking brings back the silent checkbox from the stored flag and, when not silent, shows
 * the bar at its stored level.
 */
package com.galvalin.essential.calls.screens.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

final class DeactivationVolumeAutoListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;
    final CheckBox deactivationSilentCheck;
    final SeekBar deactivationSeekBar;

    DeactivationVolumeAutoListener(
            SettingsFragment frag,
            CheckBox silentCheck,
            SeekBar seekBar
    ) {
        fragment = frag;
        deactivationSilentCheck = silentCheck;
        deactivationSeekBar = seekBar;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.preferences.putInt("deactivation_volume_auto", 1);
            fragment.preferences.putInt("deactivation_volume_silent", 0);
            deactivationSilentCheck.setVisibility(View.GONE);
            deactivationSeekBar.setVisibility(View.INVISIBLE);
            deactivationSeekBar.setEnabled(false);
        } else {
            fragment.preferences.putInt("deactivation_volume_auto", 0);
            deactivationSilentCheck.setVisibility(View.VISIBLE);
            if ((fragment.preferences.getInt("deactivation_volume_silent")) == 1) {
                // setChecked notifies the silent listener only when the box's state changes;
                // either way the bar stays hidden, since auto had hidden it.
                deactivationSilentCheck.setChecked(true);
            } else {
                fragment.showVolumeBar(deactivationSeekBar, "deactivation_volume");
                deactivationSilentCheck.setChecked(false);
            }
        }
    }
}
