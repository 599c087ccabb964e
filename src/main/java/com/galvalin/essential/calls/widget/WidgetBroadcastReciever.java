/*
 * Flips the essential service between running and stopped when the widget's toggle broadcast
 * arrives. The stored "service_state" picks the direction, the opposite value is written back, and
 * the widget is redrawn with the image for the new state. onReceive must set the context field
 * before putIntPreference runs.
 */
package com.galvalin.essential.calls.widget;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.galvalin.essential.calls.R;
import com.galvalin.essential.calls.essentialservice.EssentialService;

public class WidgetBroadcastReciever extends BroadcastReceiver
{
	private Context context;

	private void putIntPreference(String key, int value)
	{
		// commit writes synchronously, so the new state is stored before the widget is redrawn.
		SharedPreferences settings = this.context.getSharedPreferences("settigs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		this.context = context;
		String action = intent.getAction();
		if (action.equals("com.galvalin.intent.action.CHANGE_STATE"))
		{

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
			Intent essential = new Intent(this.context, EssentialService.class);
			// Default for the start branch; the stop branch replaces it with the activate image.
			int image = R.drawable.deactivate;

			// ketaw to state
			SharedPreferences settings = this.context.getSharedPreferences("settigs", Context.MODE_PRIVATE);
			int state = settings.getInt("service_state", -1);

			// Only 1 counts as running; both 0 and a missing key (-1) start the service.
			if (state == 1)
			{
				this.context.stopService(essential);
				NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Cancels the notification with id 10 as the service stops.
				notificationManager.cancel(10);
				putIntPreference("service_state", 0);
				image = R.drawable.activate;
			}
			else
			{
				this.context.startService(essential);
				putIntPreference("service_state", 1);
				// Tells an open main screen, as the stop does through EssentialService.onDestroy.
				this.context.sendBroadcast(new Intent("android.galvalin.essential.calls.action.service.toggle").putExtra("toggleService", "1"));
			}

			views.setImageViewResource(R.id.widget_on_off, image);
			// The pushed views replace the widget's whole layout, so the click action must be set
			// again or the button would stop responding.
			views.setOnClickPendingIntent(R.id.widget_on_off, Widget.createToggleIntent(context));
			Widget.pushWidgetUpdate(context.getApplicationContext(), views);
		}

	}
}
