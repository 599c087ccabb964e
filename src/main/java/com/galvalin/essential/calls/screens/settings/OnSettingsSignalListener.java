/*
 * The hosting activity implements this callback to receive numeric signals from the settings
 * screen.
 */
package com.galvalin.essential.calls.screens.settings;

public interface OnSettingsSignalListener {
    void onSettingsSignal(int signalType);
}
