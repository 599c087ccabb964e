/*
 * Steps the picker's hour field up by one on each click, wrapping past the end of the day, and
 * writes it back with two digits.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.EditText;

final class HourUpClickListener implements View.OnClickListener {

    final TimeTriggerPanel owner;
    final EditText hourField;

    HourUpClickListener(TimeTriggerPanel owner, EditText hourField) {

        this.owner = owner;
        this.hourField = hourField;
    }

    @Override
    public final void onClick(View v) {

        // A field that is not a number, such as an empty one, is left as it is.
        int hour;
        try {
            hour = Integer.parseInt(hourField.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }

        // Wraps 23 to 0, which is then shown as "00".
        if (hour == 23) {
            hour = 0;
        } else {
            hour = hour + 1;
        }

        // Single digits are padded: 8 steps to 9 and shows as "09", while 9 steps to 10 and shows
        // as "10".
        if (hour >= 10) {
            hourField.setText(Integer.toString(hour));
        } else {
            hourField.setText("0" + Integer.toString(hour));
        }
    }
}
