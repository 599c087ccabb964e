/*
 * Start button handler on the activation prompt: it clicks the activity's serviceSwitch in code,
 * which runs that switch's own click handling as if the user tapped it, then hides the prompt
 * layout.
 */
package com.galvalin.essential.calls;

import android.view.View;
import android.widget.RelativeLayout;

final class PromoteStartSwitchListener implements View.OnClickListener {
    final PromoteIconOkListener parent;
    final RelativeLayout hideLayout;

    PromoteStartSwitchListener(PromoteIconOkListener parent, RelativeLayout hideLayout) {
        this.parent = parent;
        this.hideLayout = hideLayout;
    }

    public final void onClick(View v) {
        parent.outer.activity.serviceSwitch.performClick();
        hideLayout.setVisibility(View.INVISIBLE);
    }
}
