/*
 * Tests the quick-settings tile service: setupService creates it, onStartListening and onClick are
 * called directly, and the tile label and the system timeout are read back. A click cycles the
 * active widget's saved list when there is one and a default list otherwise, then has the widgets
 * redraw through an update broadcast.
 */
package com.lansavan.screentimeoutwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Vector;

import unnamed.ScreenTimeoutManager;

public class QuickTileServiceTest extends AppTest {

    private QuickTileService tile;

    @Before
    public void setUp() {
        tile = Robolectric.setupService(QuickTileService.class);
    }

    private String label() {
        return tile.getQsTile().getLabel().toString();
    }

    @Test
    public void listening_showsSystemTimeout() {
        setSystemTimeout(30000);

        tile.onStartListening();

        assertEquals("30 seconds", label());
        assertNotNull(tile.getQsTile().getIcon());
    }

    @Test
    public void tapTile_cyclesActiveWidgetListAndUpdatesWidgets() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(AppWidget.class, R.layout.app_widget);
        // A two-entry list of 15000 and 120000, with the system at 15000, so one click must move
        // to 120000.
        ScreenTimeoutManager.saveTimeouts(app, id, new Vector<>(List.of(15000, 120000)));
        ScreenTimeoutManager.saveCurrentWidgetId(app, id);
        AppWidget.updateWidget(app, manager, id);
        setSystemTimeout(15000);

        tile.onClick();

        assertEquals(120000, systemTimeout());
        assertEquals("2 minutes", label());
        assertEquals("120000", ScreenTimeoutManager.loadCurrentTimeout(app, id));
        // The first broadcast sent after the click is the app's update action carrying this widget
        // id.
        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.lansavan.screentimeoutwidget.update", update.getAction());
        assertEquals(id, update.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void tapTile_withoutWriteSettings_opensSettingsAndShowsCurrent() {
        withholdWriteSettings();
        setSystemTimeout(60000);

        tile.onClick();

        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(60000, systemTimeout());
        // Without permission the click still refreshes the label from the unchanged system value.
        assertEquals("60 seconds", label());
    }

    @Test
    public void tapTile_withoutWidget_cyclesDefaultListWithWrapAndUnknownValue() {
        // Never wraps to the first entry; a timeout not in the list moves to the second.
        int[][] cases = {{Integer.MAX_VALUE, 1000}, {45000, 5000}};
        // The tile label keeps the plural unit even for 1, unlike the "1 second" row in the
        // configuration list.
        String[] labels = {"1 seconds", "5 seconds"};
        for (int i = 0; i < cases.length; i++) {
            setSystemTimeout(cases[i][0]);
            tile.onClick();
            assertEquals(cases[i][1], systemTimeout());
            assertEquals(labels[i], label());
        }

        // Reading Integer.MAX_VALUE while listening shows the word Never and not a number.
        setSystemTimeout(Integer.MAX_VALUE);
        tile.onStartListening();
        assertEquals("Never", label());
    }
}
