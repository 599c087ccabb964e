/*
 * Toggles automatic ringer volume, storing ringer_auto as 1 or 0. In auto mode the ringer volume
 * bar is hidden and disabled. Turning auto off shows the bar again through showVolumeBar, which
 * moves it to the stored volume or stores its current level when none is stored.
 */
package com.galvalin.essential.calls.screens.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

final class RingerAutoChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;
    final SeekBar ringerSeekBar;

    RingerAutoChangeListener(SettingsFragment frag, SeekBar seekBar) {
        fragment = frag;
        ringerSeekBar = seekBar;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.preferences.putInt("ringer_auto", 1);
            ringerSeekBar.setVisibility(View.INVISIBLE);
            ringerSeekBar.setEnabled(false);
        } else {
            fragment.preferences.putInt("ringer_auto", 0);
            fragment.showVolumeBar(ringerSeekBar, "ringer_volume");
        }
    }
}
