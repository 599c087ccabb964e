/*
 * Passes a tap on the SMS notification button to the hosting activity as signal 4.
 */
package com.galvalin.essential.calls.screens.settings;

import android.view.View;

final class SmsButtonClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SmsButtonClickListener(SettingsFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.onSettingsSignal(4);
    }
}
