/*
 * Stores the chosen ringer mode as an integer: -1 for silent, 0 for vibrate and 1 for normal. Any
 * other checked id leaves the stored mode unchanged, including the group's other silent option and
 * the -1 id sent when the selection is cleared.
 */
package com.galvalin.essential.calls.screens.settings;

import android.widget.RadioGroup;

import com.galvalin.essential.calls.R;

final class RingerModeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final SettingsFragment fragment;

    RingerModeChangeListener(SettingsFragment frag) {
        fragment = frag;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_silent_mode:
                fragment.preferences.putInt("ringer_mode", -1);
                break;
            case R.id.radio_vibrate_mode:
                fragment.preferences.putInt("ringer_mode", 0);
                break;
            case R.id.radio_normal_mode:
                fragment.preferences.putInt("ringer_mode", 1);
                break;
            default:
                break;
        }
    }
}
