/*
 * Validates the hour and minute typed into a picker row and stores them as the trigger's start or
 * stop time. It refuses a time equal to the other end. After a save it reschedules and relabels
 * the start and stop buttons as H:MM, adding the next-day text to the stop label when stop falls
 * before start. It then hides the keyboard, fades the row and removes it from the list. Invalid or
 * equal input only shows a toast and leaves the row open.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.galvalin.essential.calls.R;

final class SaveTimeListener implements View.OnClickListener
{
	private final EditText hourEdit;
	private final EditText minuteEdit;
	/**
	 * True when the row edits the start time, false when it edits the stop time.
	 */
	private final Boolean isStartMode;
	private final Button timeButton;
	private final RelativeLayout rowLayout;
	/**
	 * Parent layout that holds the picker row at owner.viewIndex.
	 */
	private final RelativeLayout listLayout;
	private final TimeTriggerPanel owner;
	
	public void onClick(View v) 
	{
		int hour;
		int minute;
		
		try
		{
    		// Both fields are parsed in one try, so an empty or non-numeric hour or minute shows
    		// the short toast and stores nothing.
    		hour = Integer.parseInt(hourEdit.getText().toString());
    		minute = Integer.parseInt(minuteEdit.getText().toString());
		}
		catch(NumberFormatException e)
		{
			owner.toastHelper.showShort();
			return;
		}
    		
    		
        	// Out-of-range values such as 24 or 60 also get the short toast, in the else branch
        	// below.
        	if(hour <=23 && hour >=0 && minute<=59 && minute>=0)
        	{
        		String hourString;
        		String minuteString;
        		
        		// The hour is unpadded and the minute padded, so 7 and 5 render as "7:05".
        		hourString=Integer.toString(hour);
        		
        		if(minute<10)
        		{
        			minuteString="0"+Integer.toString(minute);
        		}
        		else
        		{
        			minuteString=Integer.toString(minute);
        		}
        		
        		
        		if(isStartMode==true)
        		{
        			int timeTrigerStopHour = owner.settings.getInt("triger_hour_stop");        			
        			int timeTrigerStopMinute = owner.settings.getInt("triger_minute_stop");
        			
        			// An equal start and stop would put both alarms on the same minute; such input
        			// shows the long toast and returns before anything is stored.
        			if(timeTrigerStopHour==hour && timeTrigerStopMinute==minute)
        			{
        				//cancel
        				owner.toastHelper.showLong();
                		return;
        			}
        			
        			owner.settings.putInt("triger_hour_start", hour);
        			owner.settings.putInt("triger_minute_start", minute);
        			
        			// updateTimes and rescheduleAlarms run only after both new values are stored.
        			owner.updateTimes();
        			owner.rescheduleAlarms();
        			    
        			
        			timeButton.setText(hourString+":"+minuteString);
        			
        			
        			
	        		// This listener holds only the button being edited, so the stop button is
	        		// found in the window's view tree. Its label is rebuilt from the stored stop
	        		// time so the next-day mark follows the new start.
	        		Button timeTrigerStopButton = (Button)owner.decorView.findViewById(R.id.button_time_trigger_stop);
	        		
	        		
	        		
	        		String stopHourString;
	        		String stopMinuteString;
	        		
	        		stopHourString=Integer.toString(timeTrigerStopHour);
	        		
	        		if(timeTrigerStopMinute<10)
	        		{
	        			stopMinuteString="0"+Integer.toString(timeTrigerStopMinute);
	        		}
	        		else
	        		{
	        			stopMinuteString=Integer.toString(timeTrigerStopMinute);
	        		}
        			
	        		timeTrigerStopButton.setText(stopHourString+":"+stopMinuteString);
        			
        			
        			// Example: a new start of 22:30 with a stored stop of 6:15 gives "6:15 (" plus
        			// the next-day text plus ")". This is the same rule the scheduler uses to
        			// shift stop by 24 hours.
        			if(timeTrigerStopHour < hour || (timeTrigerStopHour==hour && timeTrigerStopMinute < minute))
        			{
        				timeTrigerStopButton.setText(timeTrigerStopButton.getText()+" ("+owner.context.getString(R.string.nextday)+")");
        			}
        		}
        		else
        		{
        			
        			int timeTrigerStartHour = owner.settings.getInt("triger_hour_start");
        			int timeTrigerStartMinute =owner.settings.getInt("triger_minute_start");
        			
        			if(timeTrigerStartHour==hour && timeTrigerStartMinute==minute)
        			{
        				//cancel
        				owner.toastHelper.showLong();
                		return;        				
        			}
        			
            		owner.settings.putInt("triger_hour_stop", hour);
            		owner.settings.putInt("triger_minute_stop", minute);
            		
            		owner.updateTimes();
        			owner.rescheduleAlarms();
            		
            		timeButton.setText(hourString+":"+minuteString);
        			
            		
            		// Compares the new stop with the start read back from settings; when stop is
            		// earlier, the edited button itself gets the next-day mark.
            		if(hour < owner.settings.getInt("triger_hour_start") || 
            				(hour==owner.settings.getInt("triger_hour_start") && minute < owner.settings.getInt("triger_minute_start")))
        			{
        				timeButton.setText(timeButton.getText()+" ("+owner.context.getString(R.string.nextday)+")");
        			}
		   	        		
        		}
        		
        		// Cleanup runs only on a successful save; every error path returns or shows a
        		// toast with the row still visible.
        		owner.keyboardHelper.hideKeyboard();     		
        		
        		owner.layoutAnimator.fade(rowLayout,false);
        		
        		// Expects owner.viewIndex to still point at this row's slot in listLayout; it is
        		// reset to 0 afterwards.
        		listLayout.removeViewAt(owner.viewIndex);
        		owner.viewIndex=0;
        		
        	}
        	else
        	{
        		owner.toastHelper.showShort();           	
        	}
	}


	

	public SaveTimeListener(TimeTriggerPanel caller, EditText hourEdit, EditText minuteEdit,Boolean isStartMode, Button timeButton,RelativeLayout rowLayout,RelativeLayout listLayout) 
	{
		this.owner=caller;
		this.hourEdit = hourEdit;
		this.minuteEdit = minuteEdit;
		this.isStartMode=isStartMode;
		this.timeButton=timeButton;
		this.rowLayout=rowLayout;
		this.listLayout = listLayout;
	}
	

}
