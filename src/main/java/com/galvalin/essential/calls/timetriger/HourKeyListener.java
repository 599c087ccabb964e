/*
 * Clamps the picker's hour field on key events: a parsed value above 23 is replaced by "23" and
 * one below 0 by "00", and the event is then consumed by returning true. In-range or unparsable
 * text, such as an empty field, returns false, so the key is handled normally.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class HourKeyListener implements View.OnKeyListener {

    final TimeTriggerPanel owner;
    final EditText hourField;

    HourKeyListener(TimeTriggerPanel owner, EditText hourField) {
        this.owner = owner;
        this.hourField = hourField;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {

        try {
            if (Integer.parseInt(hourField.getText().toString()) > 23) {
                hourField.setText("23");
                return true;
            } else if (Integer.parseInt(hourField.getText().toString()) < 0) {
                hourField.setText("00");
                return true;
            } else {

                return false;
            }

        } catch (NumberFormatException nfe) {

            return false;
        }
    }
}
