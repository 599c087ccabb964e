/*
 * Swaps a list row for the custom contact form: the row fades out and is removed at the index held
 * in the toggle's tag, then the form is inflated, appended to the same layout and handed to the
 * activity to wire up.
 */
package com.galvalin.essential.calls;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

/**
 * Clicking the toggle removes its row and opens the custom contact view.
 */
final class RemoveRowClickListener implements View.OnClickListener {
    final EssentialCalls activity;
    final RelativeLayout row;
    final RelativeLayout layout;
    final ToggleButton toggle;

    RemoveRowClickListener(EssentialCalls activity, RelativeLayout row, RelativeLayout layout, ToggleButton toggle) {
        this.activity = activity;
        this.row = row;
        this.layout = layout;
        this.toggle = toggle;
    }

    public final void onClick(View v) {
        activity.layoutAnimator.fade(row, false);
        // The tag's string form must parse as an int, or parseInt throws NumberFormatException.
        layout.removeViewAt(Integer.parseInt(toggle.getTag().toString()));
        toggle.setChecked(false);

        View content = activity.getLayoutInflater().inflate(R.layout.custom_contact_fragment, null);
        // The child count before adding is the append position, e.g. 3 children puts the form at
        // index 3; the Cancel, Save and ClearFocus listeners later remove it at this stored index.
        activity.customContactIndex = layout.getChildCount();
        layout.addView(content, activity.customContactIndex);
        activity.wireContactForm();
    }
}
