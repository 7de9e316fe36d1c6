package com.lansavan.screentimeoutwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;

import unnamed.ScreenTimeoutManager;

public class QuickTileService extends TileService
{

	/**
	 * Shared by onStartListening and onClick. The label is returned so the caller can log exactly
	 * what the tile shows.
	 */
	public final String refreshTile(Context ctx, int timeout)
	{
		//Update the tile...

		String labelText = ScreenTimeoutManager.formatTimeout(ctx,timeout);

		// The system can return null here while the tile is not bound, so call this only from the
		// listening or click callbacks.
		Tile qsTile = getQsTile();
		//TileService::getQsTile gets the TileService tile, NOT a particular widget

		qsTile.setLabel(labelText);
		qsTile.setIcon(Icon.createWithResource(ctx,ScreenTimeoutManager.getTimeoutIconResId(ctx, timeout)));
		qsTile.updateTile();
		return labelText;
	}

	@Override
	public void onStartListening()
	{
		super.onStartListening();

		//Show current timeout when listening

		refreshTile(this, ScreenTimeoutManager.getScreenOffTimeout(this));
	}

	@Override
	public void onClick()
	{
		super.onClick();
		Context ctx = getApplicationContext();
		Log.d("TileService","onClick");
		//Handle WRITE_SETTINGS permission...

		if (!ScreenTimeoutManager.requestWriteSettingsPermission(ctx, null))
		{
			//No permission: just show the current timeout
			refreshTile(ctx, ScreenTimeoutManager.getScreenOffTimeout(ctx));
			return;
		}

		//Cycle to the next timeout

		int nextTimeout = ScreenTimeoutManager.cycleNextTimeout(ctx);
		Log.d("TileService","Current widget ID: "+String.valueOf(ScreenTimeoutManager.CurrentWidgetID));
		//Refresh tile status (update)
		String labelText = refreshTile(ctx,nextTimeout);
		Log.d("TileService","timeout set to "+labelText);
		//Refresh widgets
		Intent updateWidgetIntent = new Intent(getApplicationContext(),AppWidget.class);
		updateWidgetIntent.setAction("com.lansavan.screentimeoutwidget.update");
		// If no widget is active this ID is 0, and AppWidget then falls back to the stored active
		// widget.
		updateWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ScreenTimeoutManager.CurrentWidgetID);
		sendBroadcast(updateWidgetIntent);
	}

	@Override
	public void onStopListening()
	{
		super.onStopListening();
		//Do nothing...
	}

	@Override
	public void onTileAdded() {
		super.onTileAdded();
		Log.d("TileService", "onTileAdded");
		///Do nothing...
	}

	@Override
	public void onTileRemoved() {
		super.onTileRemoved();
		///Do nothing...
	}
}
