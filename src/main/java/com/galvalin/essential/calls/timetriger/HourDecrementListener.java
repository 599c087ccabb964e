package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.EditText;

/**
 * Steps the hour field back by one on each click, wrapping 00 to 23 and keeping a two-digit label.
 * A field that is not an integer, such as an empty one, is left as it is.
 */
final class HourDecrementListener implements View.OnClickListener
{
	private final EditText hourEdit;
	private final TimeTriggerPanel owner;
	
	
	
	public void onClick(View v) 
	{
    		int hour;
    		try {
    			hour = Integer.parseInt(hourEdit.getText().toString());
    		} catch (NumberFormatException e) {
    			return;
    		}
	    	
	    	// Wraps below midnight, so 00 becomes 23.
	    	if(hour ==0)
	    	{
	    		hour = 23;		
	    	}
	    	else
	    	{
	    		hour=hour-1;
	    	}
	    	
	    	// Zero-pads single digits, so 9 shows as "09".
	    	if(hour >=10)
	    	{
	    		hourEdit.setText(Integer.toString(hour));
	    	}
	    	else
	    	{
	    		hourEdit.setText("0"+Integer.toString(hour));
	    	}
		
	}
	
	
	
	public HourDecrementListener(TimeTriggerPanel caller, EditText hourEdit) 
	{
		this.owner = caller;
		this.hourEdit = hourEdit;
	}
	

}
