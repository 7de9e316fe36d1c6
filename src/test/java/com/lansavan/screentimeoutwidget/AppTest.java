/*
 * Base for the Robolectric tests. Before each test it resets ScreenTimeoutManager's static widget
 * state, then keeps the application, the widget preferences file and the shadow widget manager for
 * subclasses. Helpers withhold the settings-write permission and read or write the system
 * screen-off timeout, so tests can set up and check the value the app applies.
 */
package com.lansavan.screentimeoutwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.os.Process;
import android.provider.Settings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.ScreenTimeoutManager;

/**
 * The app as Robolectric hosts it: its preferences, the widget host and the system timeout.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected SharedPreferences prefs;
    protected ShadowAppWidgetManager widgets;

    @Before
    public void startApp() {
        // Static state lives as long as the app's process; each test starts as a new process.
        ScreenTimeoutManager.CurrentWidgetID = 0;
        ScreenTimeoutManager.widgetTimeouts = null;
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE; the file name must match the one the app writes, or the tests
        // would read an empty store.
        prefs = app.getSharedPreferences("com.lansavan.screentimeoutwidget.AppWidget", 0);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** Settings.System.canWrite answers with the WRITE_SETTINGS app-op. */
    protected void withholdWriteSettings() {
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    protected void setSystemTimeout(int timeout) {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
    }

    protected int systemTimeout() {
        // Returns 0 when the setting was never written, so an unset value is told apart from a set
        // one.
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }
}
