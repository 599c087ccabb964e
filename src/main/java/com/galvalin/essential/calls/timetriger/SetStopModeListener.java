/*
 * Forwards a click to the owner's showTimePicker with false and the stop button, the counterpart
 * of SetStartModeListener's call with true.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.Button;

final class SetStopModeListener implements View.OnClickListener
{
	private final Button stopButton;
	private final TimeTriggerPanel owner;
		
	
	public void onClick(View v) 
	{
		owner.showTimePicker(false,stopButton);		
	}

	
	public SetStopModeListener(TimeTriggerPanel caller, Button stopButton) 
	{
		this.owner=caller;
		this.stopButton = stopButton;
	}
}
