/*
 * Renders the on/off widget from the "service_state" value in the "settigs" preferences, and
 * offers helpers that build its click broadcast and push views. Both onUpdate and the toggle
 * receiver build fresh views, attach the toggle broadcast and push them to every instance of this
 * provider.
 */
package com.galvalin.essential.calls.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.galvalin.essential.calls.R;

public class Widget extends AppWidgetProvider
{
	/**
	 * Set on each onUpdate call and read only there to open the preferences.
	 */
	private Context context;

	public static PendingIntent createToggleIntent(Context context)
	{
		Intent i = new Intent();
		i.setAction("com.galvalin.intent.action.CHANGE_STATE");
		// Request code 0 with FLAG_UPDATE_CURRENT gives every caller the same PendingIntent, an
		// action-only broadcast with no target component.
		return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void pushWidgetUpdate(Context context, RemoteViews views)
	{
		// Naming the provider class rather than single widget ids updates all placed instances at
		// once.
		ComponentName myWidget = new ComponentName(context, Widget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(myWidget, views);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		this.context = context;

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		views.setOnClickPendingIntent(R.id.widget_on_off, Widget.createToggleIntent(context));
		try
		{
			// ketaw to state
			SharedPreferences settings = this.context.getSharedPreferences("settigs", Context.MODE_PRIVATE);
			// A missing key yields -1, so before any toggle the widget shows the activate image.
			int state = settings.getInt("service_state", -1);
			if (state == 1)
				views.setImageViewResource(R.id.widget_on_off, R.drawable.deactivate);
			else
				views.setImageViewResource(R.id.widget_on_off, R.drawable.activate);
			Widget.pushWidgetUpdate(context, views);
		}
		catch (OutOfMemoryError oome)
		{}
	}
}
