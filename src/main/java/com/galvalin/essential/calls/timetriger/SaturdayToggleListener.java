/*
 * Stores the Saturday toggle's checked state as 1 or 0 under "triger_saturday" and then has the
 * panel reschedule alarms and redraw its day summary, so the flag is written before
 * refreshDaysStatus reads it back.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.ToggleButton;

final class SaturdayToggleListener implements View.OnClickListener {

    final TimeTriggerPanel owner;
    final ToggleButton toggle;

    SaturdayToggleListener(TimeTriggerPanel owner, ToggleButton toggle) {

        this.owner = owner;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View v) {

        if (toggle.isChecked()) {

            owner.settings.putInt("triger_saturday", 1);
            owner.rescheduleAlarms();
        } else {
            owner.settings.putInt("triger_saturday", 0);
            owner.rescheduleAlarms();
        }
    }
}
