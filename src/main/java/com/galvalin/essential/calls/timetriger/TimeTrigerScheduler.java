/*
 * Works out, for each weekday whose stored flag is 1, the next start and stop moments. It
 * registers a wake-up alarm for each with AlarmManager, broadcasting to TimeTrigerStartReceiver or
 * TimeTrigerStopReceiver. A day whose flag is not 1 has both its alarms cancelled instead. All
 * days share the stored start and stop hour and minute. Each day has its own pair of request
 * codes: start 1 to 7 and stop 8 to 14, Monday through Sunday. So every call sets or cancels all
 * fourteen alarms, and one day never overwrites another's.
 */
package com.galvalin.essential.calls.timetriger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galvalin.essential.calls.R;
import com.galvalin.essential.calls.preferences.SettingsStore;

import java.util.Calendar;

/**
 * Holds no state; callers use the static scheduleAlarms.
 */
public final class TimeTrigerScheduler
{
	
	/**
	 * Can be called after any settings change. Setting an alarm with a PendingIntent equal to one
	 * already registered replaces it, so repeated calls do not stack duplicate alarms.
	 */
	public static void scheduleAlarms(Context context)
	{
		
		SettingsStore settings = new SettingsStore(context);
		
		// One start intent and one stop intent serve all seven days; since the intents are
		// identical, only the request code passed to getBroadcast tells the fourteen alarms apart.
		Intent timeTrigerStart = new Intent(context,TimeTrigerStartReceiver.class);
		Intent timeTrigerStop = new Intent(context,TimeTrigerStopReceiver.class);
    		
		PendingIntent startAlarmIntent;
		PendingIntent stopAlarmIntent;
		
		AlarmManager alarmManager= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Read once here and reused for every day, so all enabled days get the same clock times.
		int startHour = settings.getInt("triger_hour_start");
		int stopHour = settings.getInt("triger_hour_stop");
		
		int startMinute = settings.getInt("triger_minute_start");
		int stopMinute = settings.getInt("triger_minute_stop");	
		
		
		// A stop earlier than start means the window crosses midnight, so stop moves into the next
		// day by adding 24 hours. Example: start 22:00 and stop 6:15 give stopHour 30, and Monday
		// 30:15 resolves to Tuesday 6:15. An equal start and stop is not shifted.
		if(stopHour < startHour || (stopHour==startHour && stopMinute < startMinute))
		{	
			stopHour=stopHour+24;							
		}
		
		
		// Index 0 to 6 holds the short name of Monday to Sunday when that day is enabled; entries
		// for disabled days stay null.
		String activeDays[] = new String[7];
    	// Captured once, so every day's alarm is compared against the same instant.
    	Calendar now = Calendar.getInstance();
    	now.setTimeInMillis(System.currentTimeMillis());
		
		// Both calendars are reused for all seven days. Each day's block first resets them to the
		// current time, so no field from the previous day carries over.
		Calendar calendar_start = Calendar.getInstance();
		Calendar calendar_stop = Calendar.getInstance();
			
		if(settings.getInt("triger_monday")==1)
		{
			activeDays[0]=context.getString(R.string.monday_small);
			
			//START TRIGGER
			calendar_start.setTimeInMillis(System.currentTimeMillis());
			// Moves the date to Monday within the calendar's current week; hour and minute are
			// overwritten next.
			calendar_start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			calendar_start.set(Calendar.HOUR_OF_DAY, startHour);				
			calendar_start.set(Calendar.MINUTE, startMinute);
			calendar_start.set(Calendar.SECOND, 0);
			calendar_start.set(Calendar.MILLISECOND, 0);
			// Rewinding a week makes the loop below start from the past and step forward. Example:
			// on a Wednesday at 10:00 with start 08:00, Monday 08:00 this week becomes last week's
			// Monday. The loop adds a week (this Monday, still past), adds another (next Monday),
			// then stops.
			calendar_start.add(Calendar.WEEK_OF_YEAR, -1);
			
			
			//STOP TRIGGER
			calendar_stop.setTimeInMillis(System.currentTimeMillis());
			calendar_stop.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			// stopHour can be 24 to 47 after the midnight shift; Calendar is lenient by default,
			// so the extra hours roll into the following day.
			calendar_stop.set(Calendar.HOUR_OF_DAY, stopHour);				
			calendar_stop.set(Calendar.MINUTE, stopMinute);
			calendar_stop.set(Calendar.SECOND, 0);
			calendar_stop.set(Calendar.MILLISECOND, 0);
			// Stop is advanced on its own, so it can land before the next start. On a Tuesday at
			// 03:00, with a Monday window of 22:00 to 6:00, start moves to next Monday while stop
			// stays at this Tuesday 6:00.
			calendar_stop.add(Calendar.WEEK_OF_YEAR, -1);

			//START TRIGGER
			startAlarmIntent = PendingIntent.getBroadcast(context , 1 , timeTrigerStart, 0);
			

			// A week is added only while the date is still before now, so later passes do nothing;
			// a date equal to now is kept. The rewound date is under two weeks before now, so
			// three passes are enough.
			for(int i=0; i< 3; i++)
			{
				if(calendar_start.before(now))
				{
					calendar_start.add(Calendar.WEEK_OF_YEAR,1);
				}
			}
			
			// From API 19, set() may be deferred and batched by the system, so setExact is used
			// there to fire at the computed minute.
			if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
			{
				// RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm
				// fires.
				alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar_start.getTimeInMillis(),startAlarmIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_start.getTimeInMillis(), startAlarmIntent);
			}
			
			
			
			//STOP TRIGGER
			stopAlarmIntent = PendingIntent.getBroadcast(context , 8 , timeTrigerStop, 0);
			
			// Same forward stepping as the start alarm, applied to the stop calendar.
			for(int i=0; i< 3; i++)
			{
				if(calendar_stop.before(now))
				{
					calendar_stop.add(Calendar.WEEK_OF_YEAR,1);
				}
			}
			
			if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
			{
				alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar_stop.getTimeInMillis(),stopAlarmIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_stop.getTimeInMillis(), stopAlarmIntent);
			}

		}
		else
		{
			// Cancelling needs a PendingIntent equal to the registered one: the same request code
			// and a matching intent. Rebuilding it with codes 1 and 8 therefore removes Monday's
			// alarms.
			alarmManager.cancel(PendingIntent.getBroadcast(context, 1, timeTrigerStart, 0));
			alarmManager.cancel(PendingIntent.getBroadcast(context, 8, timeTrigerStop, 0));
		}

		
		
		
		
		
		
		// Tuesday repeats the Monday steps with request codes 2 and 9; only the weekday constant
		// and the codes differ.
		if(settings.getInt("triger_tuesday")==1)
		{
			activeDays[1]=context.getString(R.string.tuesday_small);	
			
				
			//START TRIGGER
			calendar_start.setTimeInMillis(System.currentTimeMillis());
			calendar_start.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);				
			calendar_start.set(Calendar.HOUR_OF_DAY, startHour);				
			calendar_start.set(Calendar.MINUTE, startMinute);
			calendar_start.set(Calendar.SECOND, 0);				
			calendar_start.set(Calendar.MILLISECOND, 0);
			calendar_start.add(Calendar.WEEK_OF_YEAR, -1);
			
			
			//STOP TRIGGER
			calendar_stop.setTimeInMillis(System.currentTimeMillis());				
			calendar_stop.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);			
			calendar_stop.set(Calendar.HOUR_OF_DAY, stopHour);				
			calendar_stop.set(Calendar.MINUTE, stopMinute);
			calendar_stop.set(Calendar.SECOND, 0);				
			calendar_stop.set(Calendar.MILLISECOND, 0);
			calendar_stop.add(Calendar.WEEK_OF_YEAR, -1);
				
	   		// Code 2 keeps Tuesday's start alarm apart from the other days'; reusing another day's
	   		// code would make one replace the other.
	   		startAlarmIntent = PendingIntent.getBroadcast(context , 2 , timeTrigerStart, 0);

	   		for(int i=0; i< 3; i++)
			{
				if(calendar_start.before(now))
				{
					calendar_start.add(Calendar.WEEK_OF_YEAR,1);
				}				
			}
	   
	   		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
			{
				alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar_start.getTimeInMillis(),startAlarmIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_start.getTimeInMillis(), startAlarmIntent);
			}
	   
	   		//STOP
	   		stopAlarmIntent = PendingIntent.getBroadcast(context , 9 , timeTrigerStop, 0);
	      	   		
			for(int i=0; i< 3; i++)
			{
				if(calendar_stop.before(now))
				{
					calendar_stop.add(Calendar.WEEK_OF_YEAR,1);
				}				
			}
	      
			if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
			{
				alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar_stop.getTimeInMillis(),stopAlarmIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_stop.getTimeInMillis(), stopAlarmIntent);
			}
	   
		}
		else
		{
			// Uses the same codes 2 and 9 as the set branch, so a disabled Tuesday loses exactly
			// its own alarms.
			alarmManager.cancel(PendingIntent.getBroadcast(context, 2, timeTrigerStart, 0));
			alarmManager.cancel(PendingIntent.getBroadcast(context, 9, timeTrigerStop, 0));
		}
		
		
		
		

		// Wednesday uses request codes 3 and 10.
		if(settings.getInt("triger_wednesday")==1)
		{
			activeDays[2]=context.getString(R.string.wednesday_small);	
			
				
			//START TRIGGER
			calendar_start.setTimeInMillis(System.currentTimeMillis());
			calendar_start.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);			
			calendar_start.set(Calendar.HOUR_OF_DAY, startHour);				
			calendar_start.set(Calendar.MINUTE, startMinute);
			calendar_start.set(Calendar.SECOND, 0);				
			calendar_start.set(Calendar.MILLISECOND, 0);
			calendar_start.add(Calendar.WEEK_OF_YEAR, -1);
			
			
			//STOP TRIGGER
			calendar_stop.setTimeInMillis(System.currentTimeMillis());				
			calendar_stop.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);			
			calendar_stop.set(Calendar.HOUR_OF_DAY, stopHour);				
			calendar_stop.set(Calendar.MINUTE, stopMinute);
			calendar_stop.set(Calendar.SECOND, 0);				
			calendar_stop.set(Calendar.MILLISECOND, 0);
			calendar_stop.add(Calendar.WEEK_OF_YEAR, -1);
			
	   		// A fresh getBroadcast with code 3; the shared start intent differs only by this code.
	   		startAlarmIntent = PendingIntent.getBroadcast(context , 3 , timeTrigerStart, 0);

	   		for(int i=0; i< 3; i++)
			{
				if(calendar_start.before(now))
				{
					calendar_start.add(Calendar.WEEK_OF_YEAR,1);
				}				
			}
	   
	   		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
			{
				alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar_start.getTimeInMillis(),startAlarmIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_start.getTimeInMillis(), startAlarmIntent);
			}
	   
	   		//STOP
	   		stopAlarmIntent = PendingIntent.getBroadcast(context , 10 , timeTrigerStop, 0);
	      	   		
			for(int i=0; i< 3; i++)
			{
				if(calendar_stop.before(now))
				{
					calendar_stop.add(Calendar.WEEK_OF_YEAR,1);
				}				
			}
	      
			if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
			{
				alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar_stop.getTimeInMillis(),stopAlarmIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_stop.getTimeInMillis(), stopAlarmIntent);
			}
		}
		else
		{
			// Codes 3 and 10 must match the ones used when Wednesday was enabled, or its alarms
			// would stay registered.
			alarmManager.cancel(PendingIntent.getBroadcast(context, 3, timeTrigerStart, 0));
			alarmManager.cancel(PendingIntent.getBroadcast(context, 10, timeTrigerStop, 0));
		}
		
		
		

		// Thursday uses request codes 4 and 11.
		if(settings.getInt("triger_thursday")==1)
		{
			activeDays[3]=context.getString(R.string.thursday_small);
			
			//START TRIGGER
			calendar_start.setTimeInMillis(System.currentTimeMillis());
			calendar_start.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);			
			calendar_start.set(Calendar.HOUR_OF_DAY, startHour);				
			calendar_start.set(Calendar.MINUTE, startMinute);
			calendar_start.set(Calendar.SECOND, 0);				
			calendar_start.set(Calendar.MILLISECOND, 0);
			calendar_start.add(Calendar.WEEK_OF_YEAR, -1);
			
			
			//STOP TRIGGER
			calendar_stop.setTimeInMillis(System.currentTimeMillis());				
			calendar_stop.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);			
			calendar_stop.set(Calendar.HOUR_OF_DAY, stopHour);				
			calendar_stop.set(Calendar.MINUTE, stopMinute);
			calendar_stop.set(Calendar.SECOND, 0);				
			calendar_stop.set(Calendar.MILLISECOND, 0);
			calendar_stop.add(Calendar.WEEK_OF_YEAR, -1);
			
	   		// Start alarm for Thursday under code 4.
	   		startAlarmIntent = PendingIntent.getBroadcast(context , 4 , timeTrigerStart, 0);

	   		for(int i=0; i< 3; i++)
			{
				if(calendar_start.before(now))
				{
					calendar_start.add(Calendar.WEEK_OF_YEAR,1);
				}				
			}
	   
	   		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
			{
				alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar_start.getTimeInMillis(),startAlarmIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_start.getTimeInMillis(), startAlarmIntent);
			}

	   		//STOP
	   		stopAlarmIntent = PendingIntent.getBroadcast(context , 11 , timeTrigerStop, 0);
	      	   		
			for(int i=0; i< 3; i++)
			{
				if(calendar_stop.before(now))
				{
					calendar_stop.add(Calendar.WEEK_OF_YEAR,1);
				}				
			}
	      
			if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
			{
				alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar_stop.getTimeInMillis(),stopAlarmIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_stop.getTimeInMillis(), stopAlarmIntent);
			}
		}
		else
		{
			// Removes Thursday's pair, codes 4 and 11.
			alarmManager.cancel(PendingIntent.getBroadcast(context, 4, timeTrigerStart, 0));
			alarmManager.cancel(PendingIntent.getBroadcast(context, 11, timeTrigerStop, 0));	
		}

		
		

		
		
		// Friday uses request codes 5 and 12.
		if(settings.getInt("triger_friday")==1)
		{
			activeDays[4]=context.getString(R.string.Friday_small);
			
			//START TRIGGER
			calendar_start.setTimeInMillis(System.currentTimeMillis());
			calendar_start.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);			
			calendar_start.set(Calendar.HOUR_OF_DAY, startHour);				
			calendar_start.set(Calendar.MINUTE, startMinute);
			calendar_start.set(Calendar.SECOND, 0);				
			calendar_start.set(Calendar.MILLISECOND, 0);
			calendar_start.add(Calendar.WEEK_OF_YEAR, -1);
			
			
			//STOP TRIGGER
			calendar_stop.setTimeInMillis(System.currentTimeMillis());				
			calendar_stop.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);			
			calendar_stop.set(Calendar.HOUR_OF_DAY, stopHour);					
			calendar_stop.set(Calendar.MINUTE, stopMinute);
			calendar_stop.set(Calendar.SECOND, 0);				
			calendar_stop.set(Calendar.MILLISECOND, 0);
			calendar_stop.add(Calendar.WEEK_OF_YEAR, -1);
			
	   		// Start alarm for Friday under code 5.
	   		startAlarmIntent = PendingIntent.getBroadcast(context , 5 , timeTrigerStart, 0);

	   		for(int i=0; i< 3; i++)
			{
				if(calendar_start.before(now))
				{
					calendar_start.add(Calendar.WEEK_OF_YEAR,1);
				}				
			}
	   
	   		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
			{
				alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar_start.getTimeInMillis(),startAlarmIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_start.getTimeInMillis(), startAlarmIntent);
			}

	   		//STOP
	   		stopAlarmIntent = PendingIntent.getBroadcast(context , 12 , timeTrigerStop, 0);
	      	   		
			for(int i=0; i< 3; i++)
			{
				if(calendar_stop.before(now))
				{
					calendar_stop.add(Calendar.WEEK_OF_YEAR,1);
				}				
			}
	      
			if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
			{
				alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar_stop.getTimeInMillis(),stopAlarmIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_stop.getTimeInMillis(), stopAlarmIntent);
			}
		}
		else
		{
			// Removes Friday's pair, codes 5 and 12.
			alarmManager.cancel(PendingIntent.getBroadcast(context, 5, timeTrigerStart, 0));
			alarmManager.cancel(PendingIntent.getBroadcast(context, 12, timeTrigerStop, 0));

		}

		
		
		// Saturday uses request codes 6 and 13.
		if(settings.getInt("triger_saturday")==1)
		{
			activeDays[5]=context.getString(R.string.saturday_small);
			
			//START TRIGGER
			calendar_start.setTimeInMillis(System.currentTimeMillis());
			calendar_start.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			calendar_start.set(Calendar.HOUR_OF_DAY, startHour);				
			calendar_start.set(Calendar.MINUTE, startMinute);
			calendar_start.set(Calendar.SECOND, 0);				
			calendar_start.set(Calendar.MILLISECOND, 0);
			calendar_start.add(Calendar.WEEK_OF_YEAR, -1);
			
			
			//STOP TRIGGER
			calendar_stop.setTimeInMillis(System.currentTimeMillis());	
			calendar_stop.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);				
			calendar_stop.set(Calendar.HOUR_OF_DAY, stopHour);				
			calendar_stop.set(Calendar.MINUTE, stopMinute);
			calendar_stop.set(Calendar.SECOND, 0);				
			calendar_stop.set(Calendar.MILLISECOND, 0);
			calendar_stop.add(Calendar.WEEK_OF_YEAR, -1);
			
	   		// Start alarm for Saturday under code 6.
	   		startAlarmIntent = PendingIntent.getBroadcast(context , 6 , timeTrigerStart, 0);

	   		for(int i=0; i< 3; i++)
			{
				if(calendar_start.before(now))
				{
					calendar_start.add(Calendar.WEEK_OF_YEAR,1);
				}				
			}
	   
	   		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
			{
				alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar_start.getTimeInMillis(),startAlarmIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_start.getTimeInMillis(), startAlarmIntent);
			}

	   		//STOP
	   		stopAlarmIntent = PendingIntent.getBroadcast(context , 13 , timeTrigerStop, 0);
	      	   		
			for(int i=0; i< 3; i++)
			{
				if(calendar_stop.before(now))
				{
					calendar_stop.add(Calendar.WEEK_OF_YEAR,1);
				}				
			}
	      
			if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
			{
				alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar_stop.getTimeInMillis(),stopAlarmIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_stop.getTimeInMillis(), stopAlarmIntent);
			}
		}
		else
		{
			// Removes Saturday's pair, codes 6 and 13.
			alarmManager.cancel(PendingIntent.getBroadcast(context, 6, timeTrigerStart, 0));
			alarmManager.cancel(PendingIntent.getBroadcast(context, 13, timeTrigerStop, 0));
		}
		
		
		
		
// Sunday uses request codes 7 and 14, the last of each range.
if(settings.getInt("triger_sunday")==1)
{
	activeDays[6]=context.getString(R.string.sunday_small);
	
		
//START TRIGGER
	calendar_start.setTimeInMillis(System.currentTimeMillis());
	// Rewinding a week and then stepping forward lands on the earliest weekly occurrence not
	// before now, whichever day the locale's week starts on. So Sunday needs no special handling.
	calendar_start.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
	calendar_start.set(Calendar.HOUR_OF_DAY, startHour);				
	calendar_start.set(Calendar.MINUTE, startMinute);
	calendar_start.set(Calendar.SECOND, 0);				
	calendar_start.set(Calendar.MILLISECOND, 0);
	calendar_start.add(Calendar.WEEK_OF_YEAR, -1);
			
			
//STOP TRIGGER
	calendar_stop.setTimeInMillis(System.currentTimeMillis());	
	calendar_stop.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);				
	// With a midnight-crossing window, Sunday's stop rolls into Monday through the lenient 24-plus
	// hour.
	calendar_stop.set(Calendar.HOUR_OF_DAY, stopHour);				
	calendar_stop.set(Calendar.MINUTE, stopMinute);
	calendar_stop.set(Calendar.SECOND, 0);				
	calendar_stop.set(Calendar.MILLISECOND, 0);
	calendar_stop.add(Calendar.WEEK_OF_YEAR, -1);
			
	// Start alarm for Sunday under code 7.
	startAlarmIntent = PendingIntent.getBroadcast(context , 7 , timeTrigerStart, 0);

	// Same forward stepping as the other days: at most three one-week steps past now.
	for(int i=0; i< 3; i++)
	{
		if(calendar_start.before(now))
		{
			calendar_start.add(Calendar.WEEK_OF_YEAR,1);
		}				
	}
	   
	if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
	{
		alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar_start.getTimeInMillis(),startAlarmIntent);
	}
	else
	{
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_start.getTimeInMillis(), startAlarmIntent);
	}

	//STOP
	stopAlarmIntent = PendingIntent.getBroadcast(context , 14 , timeTrigerStop, 0);
	      	   		
	for(int i=0; i< 3; i++)
	{
		if(calendar_stop.before(now))
		{
			calendar_stop.add(Calendar.WEEK_OF_YEAR,1);
		}				
	}
	      
	// Exact delivery from API 19, plain set() below, as for every other alarm here.
	if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
	{
		alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar_stop.getTimeInMillis(),stopAlarmIntent);
	}
	else
	{
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_stop.getTimeInMillis(), stopAlarmIntent);
	}
}
else
{
	// Removes Sunday's pair, codes 7 and 14.
	alarmManager.cancel(PendingIntent.getBroadcast(context, 7, timeTrigerStart, 0));
	alarmManager.cancel(PendingIntent.getBroadcast(context, 14, timeTrigerStop, 0));

}

		
		
	}
}
