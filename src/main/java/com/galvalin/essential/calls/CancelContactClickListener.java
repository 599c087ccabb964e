/*
 * Cancels the custom contact form: it fades out, the keyboard is hidden, and the form view is
 * removed from the list layout.
 */
package com.galvalin.essential.calls;

import android.view.View;
import android.widget.RelativeLayout;

final class CancelContactClickListener implements View.OnClickListener {
    final EssentialCalls activity;
    final RelativeLayout formLayout;
    final RelativeLayout listLayout;

    CancelContactClickListener(EssentialCalls activity, RelativeLayout formLayout, RelativeLayout listLayout) {
        this.activity = activity;
        this.formLayout = formLayout;
        this.listLayout = listLayout;
    }

    public final void onClick(View v) {
        activity.layoutAnimator.fade(formLayout, false);
        activity.keyboardHelper.hideKeyboard();
        // customContactIndex is where RemoveRowClickListener inserted the form, so it must be read
        // here before the reset below.
        listLayout.removeViewAt(activity.customContactIndex);
        activity.customContactIndex = 0;
    }
}
