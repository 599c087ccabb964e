/*
 * Handles the show-notification checkbox. Checking stores notification_auto as 1 and sends signal
 * 1 to the activity while the stored service state is 1. Unchecking only opens a confirmation
 * dialog, and its yes and no handlers either store 0 or check the box again.
 */
package com.galvalin.essential.calls.screens.settings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galvalin.essential.calls.R;

final class NotificationCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;
    final View view;

    NotificationCheckListener(SettingsFragment frag, View view) {
        fragment = frag;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            fragment.preferences.putInt("notification_auto", 1);
            if (fragment.preferences.getInt("service_state") == 1) {
                fragment.listener.onSettingsSignal(1);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            // The box is looked up again in the fragment's view rather than taken from the
            // callback argument, and both dialog handlers act on it.
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_show_notification);

            builder.setTitle(fragment.getString(R.string.disable_notif_message_title));
            builder.setMessage(fragment.getString(R.string.disable_notif_message));
            builder.setPositiveButton(
                    fragment.getString(R.string.yes),
                    new DisableNotificationConfirmListener(fragment, checkBox)
            );
            builder.setNegativeButton(
                    fragment.getString(R.string.no),
                    new DisableNotificationCancelListener(fragment, checkBox)
            );
            builder.create().show();
        }
    }
}
