/*
 * Writes 1 or 0 under the Tuesday setting key to follow the toggle's checked state, then has the
 * owning panel reschedule.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.ToggleButton;

final class TuesdayToggleListener implements View.OnClickListener
{
	private final ToggleButton dayToggle;
	private final TimeTriggerPanel owner;


	@Override
	public void onClick(View v) 
	{
		// The toggle has already flipped when this listener runs, so isChecked gives the state to
		// store.
		if(dayToggle.isChecked())
        {
        	owner.settings.putInt("triger_tuesday", 1);
        	owner.rescheduleAlarms();
        }
        else
        {                			
        	owner.settings.putInt("triger_tuesday", 0);
        	owner.rescheduleAlarms();
        }
		
	}

	public TuesdayToggleListener(TimeTriggerPanel caller, ToggleButton dayToggle) 
	{
		this.owner=caller;
		this.dayToggle = dayToggle;
	}

}
