/*
 * Unchecks all seven weekday toggles and stores 0 under each day's setting key, then asks the
 * owning panel to reschedule once. It touches only the panel's settings store and its
 * rescheduleAlarms. The toggles change only visually: setChecked does not run their own click
 * listeners, so no per-day reschedule happens.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.ToggleButton;

final class ClearAllDaysListener implements View.OnClickListener
{
	private final ToggleButton mondayToggle;
	private final ToggleButton tuesdayToggle;
	private final ToggleButton wednesdayToggle;
	private final ToggleButton thursdayToggle;
	private final ToggleButton fridayToggle;
	private final ToggleButton saturdayToggle;
	private final ToggleButton sundayToggle;
	private final TimeTriggerPanel owner;

	
	public void onClick(View v) 
	{
	         	// Each day clears both the toggle and the stored flag, so the screen and the
	         	// settings agree; TimeTrigerScheduler treats any value other than 1 as off.
	         	mondayToggle.setChecked(false);
        		owner.settings.putInt("triger_monday", 0);

        		tuesdayToggle.setChecked(false);
        		owner.settings.putInt("triger_tuesday", 0);
        		
        		wednesdayToggle.setChecked(false);
        		owner.settings.putInt("triger_wednesday", 0);
        		
        		thursdayToggle.setChecked(false);
        		owner.settings.putInt("triger_thursday", 0);
        		
        		fridayToggle.setChecked(false);
        		owner.settings.putInt("triger_friday", 0);
        		
        		saturdayToggle.setChecked(false);
        		owner.settings.putInt("triger_saturday", 0);
        		
        		sundayToggle.setChecked(false);
        		owner.settings.putInt("triger_sunday", 0);
        		
        		// Runs once, after all seven writes, so the alarms are rebuilt from the final
        		// all-off state rather than seven times over.
        		owner.rescheduleAlarms();
	}


	public ClearAllDaysListener(TimeTriggerPanel caller, ToggleButton mondayToggle, ToggleButton tuesdayToggle, ToggleButton wednesdayToggle,
			ToggleButton thursdayToggle, ToggleButton fridayToggle,ToggleButton saturdayToggle, ToggleButton sundayToggle) 
	{
		this.owner=caller;
		this.mondayToggle = mondayToggle;
		this.tuesdayToggle = tuesdayToggle;
		this.wednesdayToggle = wednesdayToggle;
		this.thursdayToggle = thursdayToggle;
		this.fridayToggle = fridayToggle;
		this.saturdayToggle = saturdayToggle;
		this.sundayToggle = sundayToggle;
	}

}
