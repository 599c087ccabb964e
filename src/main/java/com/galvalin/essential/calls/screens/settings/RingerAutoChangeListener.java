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
        // INVISIBLE keeps the bar's space in the layout, unlike GONE, so the screen does not
        // shift.
        if (isChecked) {
            fragment.preferences.putInt("ringer_auto", 1);
            ringerSeekBar.setVisibility(View.INVISIBLE);
            ringerSeekBar.setEnabled(false);
        } else {
            fragment.preferences.putInt("ringer_auto", 0);
            // -1 means no stored volume, so the bar keeps its current position and that is stored.
            if ((fragment.preferences.getInt2("ringer_volume")) != -1) {
                ringerSeekBar.setProgress(fragment.preferences.getInt2("ringer_volume"));
            } else {
                fragment.preferences.putInt("ringer_volume", ringerSeekBar.getProgress());
            }
            ringerSeekBar.setVisibility(View.VISIBLE);
            ringerSeekBar.setEnabled(true);
        }
    }
}
