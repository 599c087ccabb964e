/*
 * Passes a tap on the ringtone button to the hosting activity as signal 3; the activity decides
 * what follows.
 */
package com.galvalin.essential.calls.screens.settings;

import android.view.View;

final class RingtoneButtonClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    RingtoneButtonClickListener(SettingsFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.onSettingsSignal(3);
    }
}
