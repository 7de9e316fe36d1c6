/*
 * Drives the widget configuration activity under Robolectric: each test builds it from an intent,
 * works its list and switches, and presses the add button. It then checks the saved preferences,
 * the drawn widget, the notifications and the activity result. The expected strings show the
 * stored format: the enabled timeouts as millisecond values in list order, each followed by a
 * comma, and the current timeout as one such value.
 */
package com.lansavan.screentimeoutwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.service.quicksettings.TileService;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AppWidgetConfigureActivityTest extends AppTest {

    /**
     * setup runs the lifecycle through resume, so the list is already laid out and its first rows
     * exist as children when the activity is returned.
     */
    private AppWidgetConfigureActivity configure(int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, AppWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(AppWidgetConfigureActivity.class, intent).setup().get();
    }

    @Test
    public void placeWidget_listsTogglesAndSavesTimeouts() {
        int id = widgets.createWidget(AppWidget.class, R.layout.app_widget);
        AppWidgetConfigureActivity activity = configure(id);

        RecyclerView list = activity.findViewById(R.id.intervalsList);
        assertEquals(10, list.getAdapter().getItemCount());
        CheckBox first = (CheckBox) list.getChildAt(0);
        CheckBox third = (CheckBox) list.getChildAt(2);
        assertEquals("1 second", first.getText().toString());
        assertFalse(first.isChecked());
        assertEquals("15 seconds", third.getText().toString());
        assertTrue(third.isChecked());
        // Each click flips a box: the first, off, becomes enabled and the third, on, is disabled,
        // so 1000 joins the saved list and 15000 leaves it.
        first.performClick();
        third.performClick();

        SwitchCompat notifications = activity.findViewById(R.id.notificationBarEnabled);
        SwitchCompat insistent = activity.findViewById(R.id.notificationBarInsistent);
        SwitchCompat onlyWhenNever = activity.findViewById(R.id.notificationBarOnlyWhenNeverChoosed);
        // Turning notifications off greys out the two dependent switches but keeps their states,
        // which are still saved: insistent on and only-when-never off.
        notifications.performClick();
        assertFalse(insistent.isEnabled());
        assertFalse(onlyWhenNever.isEnabled());
        // Placing the widget drew it once, with notifications still on by default.
        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        // Clearing here lets the last check show that confirming posts no notification once they
        // are off.
        notificationManager.cancelAll();

        activity.findViewById(R.id.add_button).performClick();

        assertEquals("1000,30000,60000,120000,300000,600000,2147483647,",
                prefs.getString("appwidget_timeouts_" + id, null));
        // The current timeout becomes the first enabled value, 1000, which the widget draws as 1
        // and seconds on two lines.
        assertEquals("1000", prefs.getString("appwidget_timeout_" + id, null));
        assertFalse(prefs.getBoolean("appwidget_notifications", true));
        assertTrue(prefs.getBoolean("appwidget_notification_insistent", false));
        assertFalse(prefs.getBoolean("appwidget_notification_only_when_never", true));
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        TextView text = widgets.getViewFor(id).findViewById(R.id.timeoutText);
        assertEquals("1\nseconds", text.getText().toString());
        // The result must carry the widget id back with RESULT_OK so the host keeps the widget.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void openedWithoutWidgetId_cancelsAndSavesNothing() {
        // The quick-settings preferences action carries no widget id, so the activity cancels and
        // no preference is written.
        Intent intent = new Intent(TileService.ACTION_QS_TILE_PREFERENCES)
                .setClass(app, AppWidgetConfigureActivity.class);
        AppWidgetConfigureActivity activity =
                Robolectric.buildActivity(AppWidgetConfigureActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void withoutWriteSettings_asksForItAndToastsTheResult() {
        // With the app-op errored, opening the activity starts the write-settings screen and
        // toasts the explanation.
        withholdWriteSettings();
        AppWidgetConfigureActivity activity = configure(widgets.createWidget(AppWidget.class, R.layout.app_widget));

        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.permission_necessary_explanation), ShadowToast.getTextOfLatestToast());

        // Calling the callback directly checks its toast for each outcome without a real
        // permission dialog.
        activity.onRequestPermissionsResult(100, new String[]{"android.permission.WRITE_SETTINGS"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        // An interrupted request, with no results, counts as denied.
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmWithNothingEnabled_savesDefaultListAnd15Seconds() {
        int id = widgets.createWidget(AppWidget.class, R.layout.app_widget);
        AppWidgetConfigureActivity activity = configure(id);
        RecyclerView list = activity.findViewById(R.id.intervalsList);
        // Rows off screen are not children, so each position is scrolled to and the looper idled
        // until its holder is bound, and only then is its box unticked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(activity.getMainLooper()).idle();
            CheckBox box = (CheckBox) list.findViewHolderForAdapterPosition(i).itemView;
            if (box.isChecked()) {
                box.performClick();
            }
        }

        // With every box off, confirming saves all ten entries as the list and 15000 as the
        // current timeout, so an empty choice falls back to a full list.
        activity.findViewById(R.id.add_button).performClick();

        assertEquals("1000,5000,15000,30000,60000,120000,300000,600000,1800000,2147483647,",
                prefs.getString("appwidget_timeouts_" + id, null));
        assertEquals("15000", prefs.getString("appwidget_timeout_" + id, null));
    }
}
