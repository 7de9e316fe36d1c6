/*
 * Configuration screen for one home-screen widget. It fills the shared
 * ScreenTimeoutManager.timeoutItems list with preset timeouts in milliseconds and shows them
 * through TimeoutAdapter, reads the widget ID from the launching intent, and asks for the
 * write-settings permission. The add button's listener stores the widget's current timeout and
 * timeout list plus the notification switches, then calls AppWidget.updateWidget so the widget
 * draws at once. Only that listener sets RESULT_OK; any other exit leaves the cancelled result.
 */
package com.lansavan.screentimeoutwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.quicksettings.TileService;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.ScreenTimeoutManager;
import unnamed.TimeoutAdapter;
import unnamed.TimeoutItem;

public class AppWidgetConfigureActivity extends Activity
{
    public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	public TimeoutAdapter adapter = null;
	public RecyclerView intervalList;
	public SwitchCompat notificationSwitch;
	public SwitchCompat insistentSwitch;
	public SwitchCompat onlyWhenNeverSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that leaving by back or by the early finish below reports a cancelled setup
        // to the widget host.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.app_widget_configure);

		Intent intent = getIntent();
       	String action = intent.getAction();
       	Bundle extras = intent.getExtras();

        if (action.equals(TileService.ACTION_QS_TILE_PREFERENCES) && extras != null)
        {
        	extras.toString();
        }
        
		intervalList = findViewById(R.id.intervalsList);
		intervalList.setHasFixedSize(false);

		//Notifications prefs
		notificationSwitch = findViewById(R.id.notificationBarEnabled);
		insistentSwitch = findViewById(R.id.notificationBarInsistent);
		onlyWhenNeverSwitch = findViewById(R.id.notificationBarOnlyWhenNeverChoosed);

		notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Insistent and only-when-never matter only while notifications are on, so they
				// follow the main switch; this runs only when the checked state changes, not for
				// the layout's initial state.
				insistentSwitch.setEnabled(isChecked);
				onlyWhenNeverSwitch.setEnabled(isChecked);
			}
		});

        LinearLayoutManager mLayout = new LinearLayoutManager(this);
        intervalList.setLayoutManager(mLayout);

        // A fresh static list on every launch, shared by the adapter and confirmListener; both
        // must see this same instance. The never entry uses Integer.MAX_VALUE, which
        // AppWidget.updateWidget detects as Integer.MAX_VALUE / 1000 seconds.
        ScreenTimeoutManager.timeoutItems = new ArrayList<>(0);
        ScreenTimeoutManager.timeoutItems.add(new TimeoutItem(getString(R.string.mode_1sec), 1000, false));
		ScreenTimeoutManager.timeoutItems.add(new TimeoutItem(getString(R.string.mode_5sec), 5000, false));
		ScreenTimeoutManager.timeoutItems.add(new TimeoutItem(getString(R.string.mode_15sec), 15000, true));
		ScreenTimeoutManager.timeoutItems.add(new TimeoutItem(getString(R.string.mode_30sec), 30000, true));
		ScreenTimeoutManager.timeoutItems.add(new TimeoutItem(getString(R.string.mode_60sec), 60000, true));
		ScreenTimeoutManager.timeoutItems.add(new TimeoutItem(getString(R.string.mode_2min), 120000, true));
		ScreenTimeoutManager.timeoutItems.add(new TimeoutItem(getString(R.string.mode_5min), 300000, true));
		ScreenTimeoutManager.timeoutItems.add(new TimeoutItem(getString(R.string.mode_10min), 600000, true));
		ScreenTimeoutManager.timeoutItems.add(new TimeoutItem(getString(R.string.mode_30min), 1800000, false));
		ScreenTimeoutManager.timeoutItems.add(new TimeoutItem(getString(R.string.never), Integer.MAX_VALUE, true));

		Log.d("AppWidgetActivity","timeoutItems "+String.valueOf(ScreenTimeoutManager.timeoutItems.size()));

		adapter = new TimeoutAdapter(ScreenTimeoutManager.timeoutItems);
		intervalList.setAdapter(adapter);
		adapter.refresh();

		View addIntervalButton = findViewById(R.id.add_button);
		// Pressing this button completes the configuration rather than adding a single interval.
		addIntervalButton.setOnClickListener(confirmListener);

		// Find the widget id from the intent. 
        if (extras != null) {

            // An intent without the extra leaves INVALID_APPWIDGET_ID, which makes the activity
            // finish just below.
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If the intent doesn't have a widget id, then finish
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
        {
            finish();
            return;
        }

		//Handle WRITE_SETTINGS permission...

		Context context = getApplicationContext();
		try
		{
			// Any exception is only logged, so the screen stays open and can still be confirmed
			// without the permission.
			ScreenTimeoutManager.requestWriteSettingsPermission(context, this);
		} catch (Exception e)
		{
			Log.e("ScreenTimeoutWidget","AppWidgetConfigureActivity: Error on setting the screen off timeout to 15 s.: "+e.getMessage());
			e.printStackTrace();
		}
    }

    /**
     * Reads widgetId and the switches when clicked, so they hold the values set in onCreate and by
     * the user.
     */
    public View.OnClickListener confirmListener = new View.OnClickListener() {
    	
    	@Override
    	public void onClick(View v) {

			Context ctx = AppWidgetConfigureActivity.this;

			//If at least one interval is enabled, get it's timeout and use it to set...

			boolean validTimeoutFound = false;
			// Stops at the first enabled item in list order; e.g. with 1 s and 5 s left disabled
			// and 15 s enabled, "15000" becomes the current timeout.
			for (TimeoutItem item: ScreenTimeoutManager.timeoutItems)
			{
				if (item.isEnabled())
				{
					ScreenTimeoutManager.saveCurrentTimeout(ctx, widgetId, String.valueOf(item.value));
					validTimeoutFound = true;
					break;
				}
			}

			Vector<Integer> newTimeouts = new Vector<>(0);

			//...if none is enabled, save the default timeouts and use the default (15s)
			if (!validTimeoutFound)
			{
				// With no enabled item, default timeouts are saved and the current timeout is
				// 15000 ms, i.e. 15 s.
				ScreenTimeoutManager.saveTimeouts(ctx,widgetId,ScreenTimeoutManager.fillDefaultTimeouts(newTimeouts));
				ScreenTimeoutManager.saveCurrentTimeout(ctx,widgetId, "15000");
			}

			//Save new timeouts of the widget
			ScreenTimeoutManager.saveAllTimeouts(ctx, widgetId, newTimeouts);
			//Load the timeouts
			ScreenTimeoutManager.getWidgetTimeouts(ctx, widgetId, newTimeouts);

			//Save preferences for notifications...
			SharedPreferences prefs = ctx.getSharedPreferences("com.lansavan.screentimeoutwidget.AppWidget", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("appwidget_notifications", notificationSwitch.isChecked());
			editor.putBoolean("appwidget_notification_insistent", insistentSwitch.isChecked());
			editor.putBoolean("appwidget_notification_only_when_never", onlyWhenNeverSwitch.isChecked());
			// apply() updates the in-memory preferences before returning and writes to disk later,
			// so the updateWidget call below already sees these values.
			editor.apply();

            // updateWidget reads the notification preferences saved just above.
            AppWidget.updateWidget(ctx, AppWidgetManager.getInstance(ctx), widgetId);

            // Return the widget ID as result
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // RESULT_OK with the same widget ID tells the host to keep and place the widget.
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

	/**
	 * Permission helper method implementation
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissionArray, int[] grantResults)
	{
		switch (requestCode)
		{
			// Only the write-settings request code is handled; any other code is ignored.
			case ScreenTimeoutManager.PERMISSION_REQUEST_WRITE_SETTINGS:
			{
				String toastMessage = getString(R.string.permission_denied);
				// An empty result array, as with an interrupted request, keeps the denied message.
				if (grantResults.length > 0)
				{
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						toastMessage = getString(R.string.permission_granted);
					}
				}
				//Show the result of the permission request
				Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}
}
