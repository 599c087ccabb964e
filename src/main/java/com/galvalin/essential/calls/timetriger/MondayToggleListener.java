/*
 * Stores 1 or 0 under the Monday setting key to match the toggle's new checked state, then has the
 * owning panel reschedule.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.ToggleButton;

final class MondayToggleListener implements View.OnClickListener
{
	private final ToggleButton dayToggle;
	private final TimeTriggerPanel owner;

	@Override
	public void onClick(View v) 
	{
		// A ToggleButton flips its state before calling the click listener, so isChecked is the
		// new state.
		if(dayToggle.isChecked())
        {
        	owner.settings.putInt("triger_monday", 1);
        	owner.rescheduleAlarms();
        }
        else
        {                			
            owner.settings.putInt("triger_monday", 0);
            owner.rescheduleAlarms();
        }
	}

	public MondayToggleListener(TimeTriggerPanel caller, ToggleButton dayToggle) 
	{
		this.owner=caller;
		this.dayToggle = dayToggle;
	}

}
