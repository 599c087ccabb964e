/*
 * Backs out of turning notifications off. Checking the box again undoes the user's uncheck, which
 * runs the notification checkbox listener and stores notification_auto as 1 again.
 */
package com.galvalin.essential.calls.screens.settings;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class DisableNotificationCancelListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final CheckBox checkBox;

    DisableNotificationCancelListener(SettingsFragment frag, CheckBox box) {
        fragment = frag;
        checkBox = box;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        checkBox.setChecked(true);
    }
}
