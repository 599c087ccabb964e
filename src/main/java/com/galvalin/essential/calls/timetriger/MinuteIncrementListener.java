/*
 * Steps the minute field forward by one; at 59 it wraps to 00 and carries into the hour field,
 * which wraps from 23 to 00. Both fields are rewritten with two digits.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.EditText;

final class MinuteIncrementListener implements View.OnClickListener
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
	    	
	    	// Example: 09:59 becomes 10:00, and 23:59 becomes 00:00.
	    	if(minute ==59)
	    	{
	    		int hour;
	    		try {
	    			hour = Integer.parseInt(hourEdit.getText().toString());
	    		} catch (NumberFormatException e) {
	    			// Returning before any write means an unreadable hour also leaves the minute
	    			// at 59.
	    			return;
	    		}
	    		
	    		if(hour==23)
	    		{
	    			minute=0;
	    			hour=0;
	    		}
	    		else
	    		{
	    			minute=0;
		    		hour=hour+1;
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
	    		minute=minute+1;
	    	}
	    	
	    	// Same zero padding as the hour: 7 shows as "07", 42 stays "42".
	    	if(minute >=10)
	    	{
	    		minuteEdit.setText(Integer.toString(minute));
	    	}
	    	else
	    	{
	    		minuteEdit.setText("0"+Integer.toString(minute));
	    	}
	}
	
	
	
	
	public MinuteIncrementListener(TimeTriggerPanel caller, EditText minuteEdit, EditText hourEdit) 
	{		
			this.owner = caller;
			this.minuteEdit = minuteEdit;
			this.hourEdit = hourEdit;				
	}

	
	

}
