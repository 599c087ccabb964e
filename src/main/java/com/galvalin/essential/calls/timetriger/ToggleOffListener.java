/*
 * Unchecks the given toggle on click; unlike the day toggle listeners, it stores no setting and
 * does not reschedule.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.ToggleButton;

final class ToggleOffListener implements View.OnClickListener
{
	private final ToggleButton toggle;
	private final TimeTriggerPanel owner;
	
	public void onClick(View v) 
	{
   		toggle.setChecked(false); 		
	}
	
	
	
	public ToggleOffListener(TimeTriggerPanel caller, ToggleButton toggle) 
	{
		this.owner = caller;
		this.toggle = toggle;
	}
}
