/*
 * The hosting activity implements this callback to receive the confirmed ringtone and its type.
 */
package com.galvalin.essential.calls.screens.ringtone;

public interface OnRingtoneSelectedListener {
    void onRingtoneSelected(Ringtone ringtone, int ringtoneType);
}
