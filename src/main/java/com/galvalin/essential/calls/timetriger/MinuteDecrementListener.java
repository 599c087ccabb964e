/*
 * Steps the minute field back by one, wrapping 00 to 59 and then also stepping the hour field
 * back, wrapping 00 to 23. Both fields are rewritten as two digits.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.EditText;

final class MinuteDecrementListener implements View.OnClickListener
{
	private final EditText minuteEdit;
	private final EditText hourEdit;
	private final TimeTriggerPanel owner;
	
	
	
	public void onClick(View v) 
	{
	    	// A field that is not an integer, such as an empty one, leaves both fields as they are.
	    	int minute;
	    	try {
	    		minute = Integer.parseInt(minuteEdit.getText().toString());
	    	} catch (NumberFormatException e) {
	    		return;
	    	}
	    	
	    	// At 00 the minute wraps and borrows from the hour: 10:00 becomes 09:59, and 00:00
	    	// becomes 23:59.
	    	if(minute ==0)
	    	{
	    		minute = 59;
	    		
	    		int	hour;
	    		try {
	    			hour = Integer.parseInt(hourEdit.getText().toString());
	    		} catch (NumberFormatException e) {
	    			// Returning here leaves the minute unwritten too, so an unreadable hour stops
	    			// the wrap instead of changing the minute alone.
	    			return;
	    		}
	    		
	    		if(hour == 0)
	    		{
	    			hour = 23;
	    		}
	    		else
	    		{
	    			hour = hour-1;
	    		}	
	    		
	    		
	    		if(hour >=10)
	        	{
	    			hourEdit.setText(Integer.toString(hour));
	        	}
	        	else
	        	{
	        		hourEdit.setText("0"+Integer.toString(hour));
	        	}
	    		
	    	}
	    	else
	    	{
	    		minute=minute-1;
	    	}
	    	
	    	// Values below 10 get a leading zero, so 5 shows as "05"; the value is not
	    	// range-checked, so 75 simply becomes 74.
	    	if(minute >=10)
	    	{
	    		minuteEdit.setText(Integer.toString(minute));
	    	}
	    	else
	    	{
	    		minuteEdit.setText("0"+Integer.toString(minute));
	    	}
		
	}
	
	
	
	
	public MinuteDecrementListener(TimeTriggerPanel caller, EditText minuteEdit, EditText hourEdit) 
	{		
			this.owner = caller;
			this.minuteEdit = minuteEdit;
			this.hourEdit = hourEdit;
				
	}
	
	

}
