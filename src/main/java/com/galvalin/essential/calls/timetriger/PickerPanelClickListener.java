/*
 * Handles taps on the picker's background panel in stages. If the hour or minute field has focus,
 * the tap only hides the keyboard and clears that focus, and the picker stays open. A tap with
 * neither field focused fades the panel out, removes the picker view from the outer layout at the
 * panel's recorded index and resets that index to 0, which closes the picker without saving.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

final class PickerPanelClickListener implements View.OnClickListener {

    final TimeTriggerPanel owner;
    final EditText hourField;
    final EditText minuteField;
    final RelativeLayout contentLayout;
    final RelativeLayout overlayLayout;

    PickerPanelClickListener(TimeTriggerPanel owner, EditText hourField, EditText minuteField, RelativeLayout contentLayout, RelativeLayout overlayLayout) {
        this.owner = owner;
        this.hourField = hourField;
        this.minuteField = minuteField;
        this.contentLayout = contentLayout;
        this.overlayLayout = overlayLayout;
    }

    @Override
    public final void onClick(View v) {
        if (hourField.hasFocus()) {
            owner.keyboardHelper.hideKeyboard();
            hourField.clearFocus();
        } else if (minuteField.hasFocus()) {
            owner.keyboardHelper.hideKeyboard();
            minuteField.clearFocus();
        } else {
            owner.layoutAnimator.fade(contentLayout, false);
            overlayLayout.removeViewAt(owner.viewIndex);
            owner.viewIndex = 0;
        }
    }
}
