/*
 * Exercises the widget provider end to end under Robolectric. Widgets are created in the shadow
 * widget host and state is seeded through ScreenTimeoutManager's static save methods. The tests
 * check the drawn text, colors and backgrounds, the system timeout written on a tap, the
 * status-bar notification and the cleanup on removal. Taps click the widget root and then idle the
 * main looper, so work posted by the click has run before the assertions.
 */
package com.lansavan.screentimeoutwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.ScreenTimeoutManager;

public class AppWidgetTest extends AppTest {

    private NotificationManager notifications;

    @Before
    public void setUp() {
        notifications = app.getSystemService(NotificationManager.class);
        // A known starting value of 60000 lets the permission test prove that the tap wrote
        // nothing.
        setSystemTimeout(60000);
    }

    private TextView text(int widgetId) {
        return widgets.getViewFor(widgetId).findViewById(R.id.timeoutText);
    }

    private void tap(int widgetId) {
        widgets.getViewFor(widgetId).findViewById(R.id.widget_layout).performClick();
        // Without idling, work queued by the click would not yet have run when the assertions read
        // state.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showTimeout_drawsCurrentTimeoutActiveAndInactive() {
        int active = widgets.createWidget(AppWidget.class, R.layout.app_widget);
        int other = widgets.createWidget(AppWidget.class, R.layout.app_widget);
        // Only the active widget is seeded; the other shows 15 seconds, the value each new widget
        // starts with in these tests.
        ScreenTimeoutManager.saveCurrentTimeout(app, active, "120000");
        ScreenTimeoutManager.saveCurrentWidgetId(app, active);

        // One explicit update broadcast for both ids redraws them together, the active one with
        // the active text color and background and the other with the inactive pair.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, AppWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{active, other}));
        ShadowLooper.idleMainLooper();

        assertEquals("2\nminutes", text(active).getText().toString());
        assertEquals(0xFF2A2020, text(active).getCurrentTextColor());
        assertEquals(R.drawable.appwidget_preview_active,
                shadowOf(widgets.getViewFor(active).getBackground()).getCreatedFromResId());
        assertEquals("15\nseconds", text(other).getText().toString());
        assertEquals(0xFFAFAFAF, text(other).getCurrentTextColor());
        assertEquals(R.drawable.appwidget_preview_inactive,
                shadowOf(widgets.getViewFor(other).getBackground()).getCreatedFromResId());
    }

    @Test
    public void widgetText_formatsSecondsMinutesAndNever() {
        int id = widgets.createWidget(AppWidget.class, R.layout.app_widget);
        // 60000 stays in seconds instead of becoming one minute, while 120000 above shows as 2
        // minutes; Integer.MAX_VALUE draws as the infinity sign.
        String[][] cases = {{"60000", "60\nseconds"}, {"2147483647", "∞"}};
        for (String[] c : cases) {
            ScreenTimeoutManager.saveCurrentTimeout(app, id, c[0]);
            // Called directly and asserted without idling, so the redraw here is synchronous.
            AppWidget.updateWidget(app, AppWidgetManager.getInstance(app), id);
            assertEquals(c[1], text(id).getText().toString());
        }
    }

    @Test
    public void tapWidget_activatesThenCyclesItsList() {
        int id = widgets.createWidget(AppWidget.class, R.layout.app_widget);
        int other = widgets.createWidget(AppWidget.class, R.layout.app_widget);

        // A tap on an inactive widget makes it active and applies its stored timeout.
        tap(id);
        assertEquals(15000, systemTimeout());
        assertEquals(0xFF2A2020, text(id).getCurrentTextColor());
        assertEquals(0xFFAFAFAF, text(other).getCurrentTextColor());

        // A second tap on the now-active widget moves to the next entry, 30000, and both the
        // system setting and the stored current timeout follow it.
        tap(id);
        assertEquals(30000, systemTimeout());
        assertEquals("30000", ScreenTimeoutManager.loadCurrentTimeout(app, id));
        assertEquals("30\nseconds", text(id).getText().toString());
    }

    @Test
    public void tapWidget_withoutWriteSettings_opensSettingsAndKeepsTimeout() {
        withholdWriteSettings();
        int id = widgets.createWidget(AppWidget.class, R.layout.app_widget);

        tap(id);

        // The system value is unchanged, and the settings intent points at this package through a
        // package: data URI.
        assertEquals(60000, systemTimeout());
        assertEquals(app.getString(R.string.permission_not_granted_warning), ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void notification_showsTimeoutHintAndDisableAction() {
        widgets.createWidget(AppWidget.class, R.layout.app_widget);

        // Creating the widget alone posts the notification under id 1, because notifications are
        // on by default.
        Notification n = shadowOf(notifications).getNotification(1);
        assertEquals("Screen timeout", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("15 seconds. Tap to switch", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_screen_timeout, n.getSmallIcon().getResId());
        // Tapping the notification sends the switch broadcast instead of opening an activity, and
        // the ongoing flag keeps it from being swiped away.
        assertTrue(shadowOf(n.contentIntent).isBroadcastIntent());
        assertEquals("com.lansavan.screentimeoutwidget.switch",
                shadowOf(n.contentIntent).getSavedIntent().getAction());
        assertEquals("Disable notifications", n.actions[0].title);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void notification_onlyWhenNeverAndNotInsistent() {
        // With only-when-never on, the notification exists only while the timeout is
        // Integer.MAX_VALUE, and with insistent off it is not ongoing.
        prefs.edit().putBoolean("appwidget_notification_only_when_never", true)
                .putBoolean("appwidget_notification_insistent", false).apply();
        int id = widgets.createWidget(AppWidget.class, R.layout.app_widget);
        assertNull(shadowOf(notifications).getNotification(1));

        ScreenTimeoutManager.saveCurrentTimeout(app, id, String.valueOf(Integer.MAX_VALUE));
        AppWidget.updateWidget(app, AppWidgetManager.getInstance(app), id);
        Notification n = shadowOf(notifications).getNotification(1);
        assertEquals("Never. Tap to switch", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);

        ScreenTimeoutManager.saveCurrentTimeout(app, id, "30000");
        AppWidget.updateWidget(app, AppWidgetManager.getInstance(app), id);
        // Leaving Never removes the notification again.
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void disableNotificationsAction_turnsThemOffForGood() throws Exception {
        int id = widgets.createWidget(AppWidget.class, R.layout.app_widget);

        // Sending the action's pending intent directly runs the same path as a tap on the button.
        shadowOf(notifications).getNotification(1).actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();

        assertFalse(prefs.getBoolean("appwidget_notifications", true));
        assertNull(shadowOf(notifications).getNotification(1));
        // A later redraw must not bring it back, because the preference now reads false.
        AppWidget.updateWidget(app, AppWidgetManager.getInstance(app), id);
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void removeWidget_deletesItsTimeouts() {
        int id = widgets.createWidget(AppWidget.class, R.layout.app_widget);
        assertNotNull(prefs.getString("appwidget_timeouts_" + id, null));
        ScreenTimeoutManager.saveCurrentTimeout(app, id, "30000");

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, AppWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        ShadowLooper.idleMainLooper();

        assertNull(prefs.getString("appwidget_timeouts_" + id, null));
        assertNull(prefs.getString("appwidget_timeout_" + id, null));
        // The static cache keeps an entry for the id but empties it, so get returns an empty list
        // and not null.
        assertTrue(ScreenTimeoutManager.widgetTimeouts.get(id).isEmpty());
    }

    @Test
    public void tapActiveWidget_wrapsFromNeverToFirstEntry() {
        int id = widgets.createWidget(AppWidget.class, R.layout.app_widget);
        // Seeding the widget as active with Never as its timeout sends the tap down the wrap path
        // to the list's first entry, 1000.
        ScreenTimeoutManager.saveCurrentWidgetId(app, id);
        ScreenTimeoutManager.saveCurrentTimeout(app, id, String.valueOf(Integer.MAX_VALUE));

        tap(id);

        assertEquals(1000, systemTimeout());
        assertEquals("1\nseconds", text(id).getText().toString());
    }
}
