/*
 * Second step of the first-install prompts: tapping OK on the phone icon prompt hides that prompt
 * and inflates an activation prompt into the main layout. The activation prompt's OK button just
 * hides it, while its start button also clicks the activity's service switch.
 */
package com.galvalin.essential.calls;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

final class PromoteIconOkListener implements View.OnClickListener {
    final SaveContactClickListener outer;
    final RelativeLayout promoteIconLayout;

    PromoteIconOkListener(SaveContactClickListener outer, RelativeLayout promoteIconLayout) {
        this.outer = outer;
        this.promoteIconLayout = promoteIconLayout;
    }

    public final void onClick(View v) {

        promoteIconLayout.setVisibility(View.INVISIBLE);
        View content = outer.activity.getLayoutInflater().inflate(R.layout.promote_activate, null);
        RelativeLayout mainLayout = (RelativeLayout) outer.activity.findViewById(R.id.main_layout);
        mainLayout.addView(content);

        // These lookups go through the activity, so they only find the buttons because the
        // inflated content was added to main_layout just above; otherwise findViewById returns
        // null.
        Button okButton = (Button) outer.activity.findViewById(R.id.promote_activate_button);
        final RelativeLayout activateLayout = (RelativeLayout) outer.activity.findViewById(R.id.promote_activate_relativelayout);
        okButton.setOnClickListener(new HideOnClickListener(this, activateLayout));

        Button turnphoneButton = (Button) outer.activity.findViewById(R.id.promote_service_start_switch);
        turnphoneButton.setOnClickListener(new PromoteStartSwitchListener(this, activateLayout));

        // Runs after both buttons are wired; SaveContactClickListener only starts this prompt
        // chain while activity.newInstall is set.
        outer.activity.endNewInstall();
    }
}
