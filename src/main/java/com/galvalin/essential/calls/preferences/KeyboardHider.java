/*
 * Hides the on-screen keyboard for an activity. It asks the input method service to close input
 * tied to the window of the currently focused view.
 */
package com.galvalin.essential.calls.preferences;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardHider {

    private Context context;
    private Activity activity;

    public KeyboardHider(Activity activity) {
        this.context = activity.getBaseContext();
        this.activity = activity;
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context
            .getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focused = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so the call returns without doing
        // anything.
        if (focused == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
}
