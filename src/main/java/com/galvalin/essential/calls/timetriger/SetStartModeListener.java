/*
 * Forwards a click to the owner's showTimePicker with true and the start button;
 * SetStopModeListener makes the same call with false.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.Button;

final class SetStartModeListener implements View.OnClickListener
{
	private final Button startButton;
	private final TimeTriggerPanel owner;
		
	
	public void onClick(View v) 
	{
		owner.showTimePicker(true,startButton);		
	}

	
	public SetStartModeListener(TimeTriggerPanel caller, Button startButton) 
	{
		this.owner=caller;
		this.startButton = startButton;
	}
}
