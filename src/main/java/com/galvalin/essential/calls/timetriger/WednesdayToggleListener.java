/*
 * Writes 1 or 0 under the Wednesday setting key to follow the toggle's checked state, then has the
 * panel reschedule.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.ToggleButton;

final class WednesdayToggleListener implements View.OnClickListener
{
	private final ToggleButton dayToggle;
	private final TimeTriggerPanel owner;


	@Override
	public void onClick(View v) 
	{
		// Both branches reschedule, so turning Wednesday off cancels its alarms as promptly as
		// turning it on sets them.
		if(dayToggle.isChecked())
        {
        	owner.settings.putInt("triger_wednesday", 1);
        	owner.rescheduleAlarms();
        }
        else
        {                			
        	owner.settings.putInt("triger_wednesday", 0);
        	owner.rescheduleAlarms();
        }
		
	}

	public WednesdayToggleListener(TimeTriggerPanel caller, ToggleButton dayToggle) 
	{
		this.owner=caller;
		this.dayToggle = dayToggle;
	}

}
