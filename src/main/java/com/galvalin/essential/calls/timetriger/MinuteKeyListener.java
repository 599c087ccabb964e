/*
 * Clamps the picker's minute field on key events: a parsed value above 59 is replaced by "59" and
 * one below 0 by "00", and the event is then consumed by returning true. In-range or unparsable
 * text, such as an empty field, returns false, so the key is handled normally.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class MinuteKeyListener implements View.OnKeyListener {

    final TimeTriggerPanel owner;
    final EditText minuteField;

    MinuteKeyListener(TimeTriggerPanel owner, EditText minuteField) {

        this.owner = owner;
        this.minuteField = minuteField;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {

        try {
            if (Integer.parseInt(minuteField.getText().toString()) > 59) {
                minuteField.setText("59");
                return true;
            } else if (Integer.parseInt(minuteField.getText().toString()) < 0) {
                minuteField.setText("00");
                return true;
            } else {
                return false;
            }

        } catch (NumberFormatException nfe) {

            return false;
        }
    }
}
