/*
 * Finishes turning notifications off after the user confirms: the activity gets signal 1 while the
 * stored service state is 1, and notification_auto is stored as 0.
 */
package com.galvalin.essential.calls.screens.settings;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class DisableNotificationConfirmListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final CheckBox checkBox;

    DisableNotificationConfirmListener(SettingsFragment frag, CheckBox box) {
        fragment = frag;
        checkBox = box;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The user already unchecked the box, so this call changes no state and does not reopen
        // the dialog.
        checkBox.setChecked(false);
        if (fragment.preferences.getInt("service_state") == 1) {
            fragment.listener.onSettingsSignal(1);
        }
        fragment.preferences.putInt("notification_auto", 0);
    }
}
