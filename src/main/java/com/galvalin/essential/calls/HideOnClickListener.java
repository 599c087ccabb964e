/*
 * Click handler for the OK button of the activation prompt that PromoteIconOkListener adds; it
 * only makes the prompt's layout invisible and leaves it attached to the main layout.
 */
package com.galvalin.essential.calls;

import android.view.View;
import android.widget.RelativeLayout;

final class HideOnClickListener implements View.OnClickListener {
    final PromoteIconOkListener parent;
    final RelativeLayout hideLayout;

    HideOnClickListener(PromoteIconOkListener parent, RelativeLayout hideLayout) {
        this.parent = parent;
        this.hideLayout = hideLayout;
    }

    public final void onClick(View v) {
        hideLayout.setVisibility(View.INVISIBLE);
    }
}
