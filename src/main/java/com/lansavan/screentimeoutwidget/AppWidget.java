package com.lansavan.screentimeoutwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.Locale;
import java.util.Vector;

import unnamed.ScreenTimeoutManager;

/**
 * Screen Timeout Widget
 *
 */
public class AppWidget extends AppWidgetProvider
{
	public static int currentTimeout;
	public static Vector<Integer> timeouts;
	public boolean notificationsEnabled = false;

	public static void updateWidget(Context ctx, AppWidgetManager appWidgetManager, int appWidgetId) {

		if (timeouts == null) {
			timeouts = new Vector<>(0);
		}

		ScreenTimeoutManager.getWidgetTimeouts(ctx, appWidgetId, timeouts);

		String currentTimeoutStr = ScreenTimeoutManager.loadCurrentTimeout(ctx, appWidgetId);

		RemoteViews widgetView = new RemoteViews(ctx.getPackageName(), R.layout.app_widget);

		// A stored value that is not an integer makes Integer.valueOf throw here. Integer division
		// drops milliseconds: 1500 becomes 1.
		int timeoutSec = Integer.valueOf(currentTimeoutStr) / 1000;
		String timeout;
		// "Never" is stored as Integer.MAX_VALUE ms, so it is detected in seconds: 2147483647 /
		// 1000 = 2147483.
		boolean isNever = (timeoutSec == Integer.MAX_VALUE / 1000);
		if (isNever) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				timeout = ctx.getString(R.string.never_cymbol);
			} else {
				timeout = ctx.getString(R.string.never);
			}
		} else {
			if (timeoutSec > 60) {
				// Above 60 s the minutes are truncated: 90 s shows 1 minute and 150 s shows 2.
				// Exactly 60 s still shows as 60 seconds.
				timeout = String.format(Locale.getDefault(), "%d\n%s", (int) (timeoutSec / 60.0f), ctx.getString(R.string.minutes));
			} else {
				timeout = String.valueOf(timeoutSec) + '\n' + ctx.getString(R.string.seconds);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				widgetView.setTextViewTextSize(R.id.timeoutText, TypedValue.COMPLEX_UNIT_DIP, 18.0f);
			}
		}

		widgetView.setTextViewText(R.id.timeoutText, timeout);

		String notifSimpleText = timeout.replace('\n', ' ');

		//Prepare intent which is triggered if the
		//notification is selected
		//(switch timeout)

		int pendingIntentFlags = 0;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
		{
			// Android 12 and later reject PendingIntents that have no mutability flag.
			pendingIntentFlags = PendingIntent.FLAG_IMMUTABLE;
		}

		Intent intent = new Intent(ctx, AppWidget.class);

		intent.setAction("com.lansavan.screentimeoutwidget.switch");
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The widget ID is the request code, which keeps one PendingIntent per widget.
		// FLAG_UPDATE_CURRENT refreshes its extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, appWidgetId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | pendingIntentFlags);
		widgetView.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);

		//Show notification

		SharedPreferences prefs = ctx.getSharedPreferences("com.lansavan.screentimeoutwidget.AppWidget", Context.MODE_PRIVATE);
		boolean showNotification = prefs.getBoolean("appwidget_notifications", true);
		if (showNotification)
        {
			boolean notifyCurrentIsNever = prefs.getBoolean("appwidget_notification_only_when_never", false);
			if (notifyCurrentIsNever && !isNever) {
				// Notification ID 1 is shared by every widget, so any widget can cancel the single
				// notification.
				ScreenTimeoutManager.cancelNotification(ctx, ScreenTimeoutManager.NOTIFICATION_ID);
			} else {
				//Create intent to disable notifications

				Intent intentCancel = new Intent(ctx, AppWidget.class);
				intentCancel.setAction("com.lansavan.screentimeoutwidget.disable_notifications");
				intentCancel.putExtra("appwidget_notifications", false);
				// This uses the same request code as the switch intent, but its different action
				// keeps the two PendingIntents apart.
				PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(ctx, appWidgetId,
						intentCancel, pendingIntentFlags);

				NotificationCompat.Action naction = new NotificationCompat.Action(
                        android.R.drawable.ic_delete,
						ctx.getString(R.string.disable_notifications),
						pendingIntentCancel);

				int iconResourceId = R.drawable.ic_launcher;
				//If Android version >=5 (APIv21) show icon corresponding to the timeout
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
				{
					// Rebuilds milliseconds from whole seconds, so 1500 ms picks the icon for 1000
					// ms.
					iconResourceId = ScreenTimeoutManager.getTimeoutIconResId(ctx, timeoutSec * 1000);
				}

				String notifyMsg = ctx.getString(R.string.notification_title);

				//Notify message including hint
				String notifyText = (isNever?ctx.getString(R.string.never):notifSimpleText);
				notifyText += ". " + ctx.getString(R.string.notification_press);

				//Show an insistent notification only if the corresponding pref. is set
				boolean insistent = prefs.getBoolean("appwidget_notification_insistent", true);

				ScreenTimeoutManager.showTimeoutNotification(ctx,
						iconResourceId, //Icon (Drawable)
						pendingIntent, //Action on click
						notifyMsg, //Notification title
						notifyText, //Notification message
						naction, //Action to disable notifications
						insistent); //Insistent notification
			}
		}

		//Inform the manager about the active widget and update it
		ScreenTimeoutManager.updateWidgetViews(appWidgetId, widgetView);
		appWidgetManager.updateAppWidget(appWidgetId, widgetView);
	}


	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// When the user deletes the widget, delete the preference associated with it.
		for (int appWidgetId : appWidgetIds) {
			ScreenTimeoutManager.clearWidgetTimeouts(appWidgetId);
			ScreenTimeoutManager.removeWidgetPrefs(context, appWidgetId);
		}
	}

	@Override
	public void onEnabled(Context context) {
		// Enter relevant functionality for when the first widget is created

	}

	@Override
	public void onDisabled(Context context) {
		// Enter relevant functionality for when the last widget is disabled
	}

	@Override
	public void onUpdate(Context ctx,
						 AppWidgetManager appWidgetManager,
						 int[] appWidgetIds)
	{
		ScreenTimeoutManager.loadCurrentWidgetId(ctx);

		for (int appWidgetId : appWidgetIds)
		{
			AppWidget.updateWidget(ctx, appWidgetManager, appWidgetId);
		}
	}

	@Override
	public void onReceive(Context ctx, Intent intent)
	{
		// Lets the base class dispatch the standard widget broadcasts to onUpdate and onDeleted.
		super.onReceive(ctx, intent);

		Bundle extras = intent.getExtras();
		String receivedAction = intent.getAction();

		//If action is our switch action or other related...
		if (receivedAction.equalsIgnoreCase("com.lansavan.screentimeoutwidget.switch")
				|| receivedAction.equalsIgnoreCase("com.lansavan.screentimeoutwidget.update")
				|| receivedAction.equalsIgnoreCase(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED))
		{
			int widgetId = 0;

			if (extras != null)
			{
				// INVALID_APPWIDGET_ID is 0, so both a missing extra and a missing bundle reach
				// the fallback below.
				widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			}

			//Load the active widget ID and update the global variable CurrentWidgetID

			ScreenTimeoutManager.loadCurrentWidgetId(ctx);

			//Fall back to the active widget if no ID was passed
			if (widgetId == 0)
			{
				widgetId = ScreenTimeoutManager.CurrentWidgetID;
			}
			if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
			{
				// This must be read before saveCurrentWidgetId overwrites the active ID. A tap on
				// a widget that is not active only makes it active and applies its stored timeout
				// instead of cycling.
				boolean isUserIntent = (ScreenTimeoutManager.CurrentWidgetID == widgetId);
				ScreenTimeoutManager.saveCurrentWidgetId(ctx, widgetId);

				//Load timeouts of the widget

				ScreenTimeoutManager.getWidgetTimeouts(ctx, widgetId, new Vector<>(0));
				String currTimeout = ScreenTimeoutManager.loadCurrentTimeout(ctx, widgetId);
				currentTimeout = Integer.parseInt(currTimeout);

				//Get widget manager and the IDs of all widgets

				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
				ComponentName widgetComponent = new ComponentName(ctx, AppWidget.class);
				int[] widgetIds = appWidgetManager.getAppWidgetIds(widgetComponent);

				//If action=switch
				if (receivedAction.equalsIgnoreCase("com.lansavan.screentimeoutwidget.switch"))
				{
					if (isUserIntent)
					{
						//Get the timeouts of the current widget and it's size

						Vector<Integer> timeouts = ScreenTimeoutManager.widgetTimeouts.get(widgetId);
						int timeoutsCount = timeouts.size();

						if (timeoutsCount != 0) {

							//Find the index of the current timeout (cyclic list)

							int x;
							for (x = 1; x < timeoutsCount; ++x) {
								// currentTimeout is an int, so the Integer unboxes and the two
								// values are compared.
								if (timeouts.get(x) == currentTimeout) {
									break;
								}
							}

							//Pick next timeout and set

							Log.d("ScreenTimeoutWidget", "Timeouts of " + widgetId + ": " + timeouts.toString());
							// The modulo wraps the cycle: with 3 entries and a match at index 2,
							// the next index is (2+1)%3 = 0.
							int nextTimeout = timeouts.get((x + 1) % timeoutsCount);
							ScreenTimeoutManager.setWidgetTimeout(ctx, widgetId, nextTimeout);
						} else {
							Log.d("ScreenTimeoutWidget", "Timeouts of " + widgetId + " widget are empty");
							// With an empty list the first placed widget becomes active. If no
							// widget is placed, the timeout falls back to 15000 ms.
							if (widgetIds.length > 0) {
								widgetId = widgetIds[0];
								Log.d("ScreenTimeoutWidget", "New widget ID: " + widgetId);
								ScreenTimeoutManager.saveCurrentWidgetId(ctx, widgetId);
							} else {
								ScreenTimeoutManager.setWidgetTimeout(ctx, widgetId, 15000);
							}
						}
					} else {
						ScreenTimeoutManager.setScreenOffTimeout(ctx, currentTimeout);
					}
				}

				//Update the current widget and refresh the other widgets

				AppWidget.updateWidget(ctx, AppWidgetManager.getInstance(ctx), widgetId);

				int widgetCount = widgetIds.length;
				if (widgetCount > 1)
				{
					// Other widgets get fresh views from the manager so their shared state matches
					// the new timeout.
					for (int cur_id : widgetIds)
					{
						if (cur_id != widgetId)
						{
							RemoteViews widgetView = new RemoteViews(ctx.getPackageName(), R.layout.app_widget);
							ScreenTimeoutManager.updateWidgetViews(cur_id, widgetView);
							appWidgetManager.updateAppWidget(cur_id, widgetView);
						}
					}
				}
			}
		}
		else if (receivedAction.equalsIgnoreCase("com.lansavan.screentimeoutwidget.disable_notifications"))
		{
			//Handle widget notifications disabling intent

			if (extras != null)
			{
				// A missing key reads as false, so this action always ends up disabling
				// notifications unless the extra says true.
				notificationsEnabled = extras.getBoolean("appwidget_notifications");
			}
			else
			{
				notificationsEnabled = false;
			}
			//Save notification prefs
			SharedPreferences prefs = ctx.getSharedPreferences("com.lansavan.screentimeoutwidget.AppWidget", Context.MODE_PRIVATE);
			// Only the preference lasts; this receiver instance and its field do not outlive the
			// broadcast.
			prefs.edit().putBoolean("appwidget_notifications", notificationsEnabled).apply();

			if (!notificationsEnabled)
			{
				ScreenTimeoutManager.cancelNotification(ctx, ScreenTimeoutManager.NOTIFICATION_ID);
			}
			Log.d("ScreenTimeoutWidget", notificationsEnabled?"Notifications enabled":"Notifications disabled");
		}
	}
}
