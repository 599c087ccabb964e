/*
 * Closes the time picker without saving anything. It hides the keyboard, fades the picker panel
 * out and removes the picker from the main layout at the child index the panel recorded when it
 * added the view, then resets that index to 0.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.RelativeLayout;

final class PickerCancelClickListener implements View.OnClickListener {

    final TimeTriggerPanel owner;
    final RelativeLayout pickerLayout;
    final RelativeLayout mainLayout;

    PickerCancelClickListener(TimeTriggerPanel owner, RelativeLayout pickerLayout, RelativeLayout mainLayout) {

        this.owner = owner;
        this.pickerLayout = pickerLayout;
        this.mainLayout = mainLayout;
    }

    @Override
    public final void onClick(View v) {
        owner.keyboardHelper.hideKeyboard();
        owner.layoutAnimator.fade(pickerLayout, false);
        // The removal uses the index saved in showTimePicker, so it has to run before viewIndex is
        // reset.
        mainLayout.removeViewAt(owner.viewIndex);
        owner.viewIndex = 0;
    }
}
