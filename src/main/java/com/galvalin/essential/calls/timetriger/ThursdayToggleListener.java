/*
 * Mirrors the toggle's checked state into the Thursday setting key as 1 or 0, then has the panel
 * reschedule.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.ToggleButton;

final class ThursdayToggleListener implements View.OnClickListener
{
	private final ToggleButton dayToggle;
	private final TimeTriggerPanel owner;

	@Override
	public void onClick(View v) 
	{
			// Only 1 enables Thursday in TimeTrigerScheduler, so the off branch must write 0, not
			// leave the old value.
			if(dayToggle.isChecked())
	        {
	        	owner.settings.putInt("triger_thursday", 1);
	        	owner.rescheduleAlarms();
	        }
	        else
	        {                			
	        	owner.settings.putInt("triger_thursday", 0);
	        	owner.rescheduleAlarms();
	        }
		
	}

	public ThursdayToggleListener(TimeTriggerPanel caller, ToggleButton dayToggle) 
	{
		this.owner=caller;
		this.dayToggle = dayToggle;
	}

}
