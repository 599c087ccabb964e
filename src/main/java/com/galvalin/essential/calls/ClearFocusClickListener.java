/*
 * Handles taps outside the input fields of the custom contact form, so that a tap first dismisses
 * the keyboard and only a later tap with no focused field closes the form.
 */
package com.galvalin.essential.calls;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * Clears focus from the input fields, or cancels the add contact view when neither has focus.
 */
final class ClearFocusClickListener implements View.OnClickListener {
    final EssentialCalls activity;
    final EditText phoneField;
    final EditText nameField;
    final RelativeLayout formLayout;
    final RelativeLayout listLayout;

    ClearFocusClickListener(EssentialCalls activity, EditText phoneField, EditText nameField,
            RelativeLayout formLayout, RelativeLayout listLayout) {
        this.activity = activity;
        this.phoneField = phoneField;
        this.nameField = nameField;
        this.formLayout = formLayout;
        this.listLayout = listLayout;
    }

    public final void onClick(View v) {
        // The phone field is checked first, and only one view in the window holds focus at a time,
        // so at most one field is cleared per tap.
        if (phoneField.hasFocus()) {
            activity.keyboardHelper.hideKeyboard();
            phoneField.clearFocus();
        } else if (nameField.hasFocus()) {
            activity.keyboardHelper.hideKeyboard();
            nameField.clearFocus();
        } else {
            // No field has focus here, so the keyboard is left alone; the form is removed at the
            // recorded customContactIndex and the index reset, as in CancelContactClickListener.
            activity.layoutAnimator.fade(formLayout, false);
            listLayout.removeViewAt(activity.customContactIndex);
            activity.customContactIndex = 0;
        }
    }
}
