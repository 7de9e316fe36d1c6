/*
 * Cycles the system screen-off timeout through a per-widget list of millisecond values, keeping
 * each widget's list and its last applied value in one shared-preferences file. cycleNextTimeout
 * reads the current system value, finds it in the current widget's list and applies the next entry
 * through setWidgetTimeout. When that list is empty it falls back to the first placed widget or to
 * the built-in timeoutValues table. getWidgetTimeouts loads lists and caches them in
 * widgetTimeouts. The statics timeoutItems, CurrentWidgetID and widgetTimeouts are shared across
 * methods, and timeoutItems must be assigned before saveAllTimeouts or a defaulting
 * loadWidgetTimeouts runs.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.lansavan.screentimeoutwidget.AppWidget;
import com.lansavan.screentimeoutwidget.R;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Helper methods for the screen timeout widget: setting the screen-off timeout, requesting the
 * WRITE_SETTINGS permission, saving and loading the timeouts of each widget and showing the notification.
 *
 * The timeout value Integer.MAX_VALUE means the screen is never switched off.
 */
public abstract class ScreenTimeoutManager {

    private static final String TAG = "ScreenTimeoutWidget";
    /**
     * Single preferences file holding every widget's keys; each per-widget key is its prefix
     * followed by the widget id, e.g. appwidget_timeouts_42.
     */
    private static final String PREF_FILENAME = "com.lansavan.screentimeoutwidget.AppWidget";
    /**
     * Prefix for the last applied timeout of one widget, stored as a string.
     */
    private static final String PREF_TIMEOUT_KEY = "appwidget_timeout_";
    private static final String PREF_TIMEOUTS_KEY = "appwidget_timeouts_";
    /**
     * Used as the whole key with no widget id appended, so only one current widget is remembered.
     */
    private static final String PREF_CURRENT_WIDGET_KEY = "appwidget_current_widget_";
    /**
     * showTimeoutNotification always posts under this id, so each new notification replaces the
     * previous one.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final int PERMISSION_REQUEST_WRITE_SETTINGS = 100;

    /**
     * Built-in timeouts in milliseconds, from 1 s to 30 min, then Integer.MAX_VALUE for never; the
     * array order is the cycling order for cycleDefaultTimeout and for the default list each
     * widget gets.
     */
    public static final int timeoutValues[] = {1000, 5000, 15000, 30000, 60000, 120000, 300000, 600000, 1800000, Integer.MAX_VALUE};

    /**
     * Starts null; saveAllTimeouts and loadWidgetTimeouts with aDefaultOnEmpty iterate it, so it
     * must be assigned before those calls.
     */
    public static ArrayList<TimeoutItem> timeoutItems = null; // list of all available timeouts

    /**
     * Zero means not known yet: cycleNextTimeout then reloads it from preferences, and
     * updateWidgetViews highlights the widget whose id equals it.
     */
    public static int CurrentWidgetID = 0; // current widget ID

    public static int widgetCount = 0;

    /**
     * Cache of timeout lists by widget id, created lazily in getWidgetTimeouts; it holds the same
     * Vector objects callers passed in, so changes to them show through the cache.
     */
    public static SparseArray<Vector<Integer>> widgetTimeouts = null;


    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    public static boolean requestWriteSettingsPermission(Context context, Activity activity) {

        // Returns true at once when no grant is needed or it is already held; otherwise starts a
        // request and returns false.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !Settings.System.canWrite(context)) {
            // The explanation dialog needs a non-null activity for which a rationale should be
            // shown; every other case falls through to a toast and the system settings screen.
            if ((activity != null) && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_SETTINGS)) {
                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(context);
                dlgAlert.setCancelable(true);
                dlgAlert.setTitle(activity.getResources().getString(R.string.permission_necessary));
                dlgAlert.setMessage(activity.getResources().getString(R.string.permission_necessary_explanation));
                dlgAlert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The result is delivered to the activity with request code
                        // PERMISSION_REQUEST_WRITE_SETTINGS.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS},
                                PERMISSION_REQUEST_WRITE_SETTINGS);
                    }
                });
                dlgAlert.create().show();
            }
            else {
                Log.d(TAG, "Requesting permissions");
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                Toast.makeText(context, context.getResources().getString(R.string.permission_necessary_explanation),
                        Toast.LENGTH_LONG).show();
                ActivityLauncher.startActivitySafely(
                        context,
                        intent,
                        context.getString(R.string.launching_settings_error));
            }
            // False only means a request was started; any grant comes later, so callers must check
            // again before writing settings.
            return false;
        }

        return true;
    }

    /**
     * Replaces the contents of aTimeouts with the values of enabled items in list order; if none
     * is enabled, aTimeouts ends up empty.
     */
    public static void collectEnabledTimeouts(ArrayList<TimeoutItem> timeouts, Vector<Integer> aTimeouts)
    {
        aTimeouts.clear();

        for (TimeoutItem timeout: timeouts)
        {
            if(timeout.isEnabled())
            {
                aTimeouts.add(timeout.getTimeout());
            }
        }
    }

    public static void removeWidgetPrefs(Context context, int appWidgetId)
    {
        // Drops both per-widget keys; the shared current-widget key and the in-memory
        // widgetTimeouts entry are left, the latter being emptied by clearWidgetTimeouts.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREF_FILENAME, 0).edit();
        prefs.remove(PREF_TIMEOUT_KEY + appWidgetId);
        prefs.remove(PREF_TIMEOUTS_KEY + appWidgetId);
        prefs.apply();

    }


    /**
     * Empties the cached Vector in place instead of removing it, so cycleNextTimeout later finds a
     * non-null empty list and takes its empty-list path.
     */
    public static void clearWidgetTimeouts(int appWidgetId)
    {
        if(widgetTimeouts != null) {
            Vector<Integer> aTimeouts = widgetTimeouts.get(appWidgetId);
            if (aTimeouts != null) {
                aTimeouts.clear();
            }
        }
    }

    /**
     * Maps a timeout to a drawable by name: 30000 gives ic_screen_timeout_30, while 0, or a value
     * with no matching drawable, uses the unsuffixed ic_screen_timeout.
     */
    public static int getTimeoutIconResId(Context context, int timeoutMillis){
        String resourceName;
        if(timeoutMillis == 0) {
            resourceName = "ic_screen_timeout";
        }
        else {
            resourceName = "ic_screen_timeout_" + (timeoutMillis / 1000);
        }
        int resId = context.getResources().getIdentifier(resourceName, "drawable",context. getPackageName());

        if (resId == 0) {
            resId = getTimeoutIconResId(context, 0);
        }
        return resId;
    }

    public static int getScreenOffTimeout(Context context) {
        int to = 0;
        try {
            to = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Returns 0 when the setting is missing; 0 is in no list, so the cycling methods treat it
        // like any unknown value and move to the entry after index 0.
        return to;
    }


    // Formats timeout values for display
    public static String formatTimeout(Context context, int timeout) {
        Resources res = context.getResources();

        // Integer division truncates: 15000 gives 15 seconds, 90000 gives 1 minutes, 1800000 gives
        // 30 minutes and 7200000 gives 2 hours; only Integer.MAX_VALUE reads as never.
        if (timeout <= 60000) {
            return String.valueOf(timeout / 1000) + " " + res.getString(R.string.seconds);
        } else if (timeout <= 300000) {
            return String.valueOf(timeout / 60000) + " " +  res.getString(R.string.minutes);
        } else if (timeout < 3600000) {
            return String.valueOf(timeout / 60000) + " " +  res.getString(R.string.minutes);
        } else if (timeout < Integer.MAX_VALUE) {
            return String.valueOf(timeout / 3600000) + " " +  res.getString(R.string.hours);
        } else {
            return res.getString(R.string.never);
        }
    }

    /**
     * Replaces the contents with all ten timeoutValues in order and returns the same Vector, not a
     * copy.
     */
    public static Vector<Integer> fillDefaultTimeouts(Vector<Integer> aTimeouts)
    {
        aTimeouts.clear();
        for (int timeout : timeoutValues)
        {
            aTimeouts.add(timeout);
        }

        return aTimeouts;
    }


    // Retrieving stored timeouts for given widget ID
    public static Vector<Integer> loadWidgetTimeouts(Context context, int appWidgetId, Vector<Integer> aTimeouts, boolean aDefaultOnEmpty) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILENAME, 0);
        // A stored value like 5000,30000, splits into 5000 and 30000, because split drops the
        // trailing empty piece; a non-numeric piece makes Integer.valueOf throw
        // NumberFormatException.
        String stringTimeouts = prefs.getString(PREF_TIMEOUTS_KEY + appWidgetId, null);
        aTimeouts.clear();
        if (stringTimeouts != null)	// timeouts stored for this widget?
        {
            String[] arrayTimeouts = stringTimeouts.split(",");
            if (arrayTimeouts.length != 0)	// we've got some stored timeouts?
            {
                for(String timeout: arrayTimeouts)
                {
                    aTimeouts.add(Integer.valueOf(timeout));
                }

                return aTimeouts;
            }
        }

        // With nothing stored and aDefaultOnEmpty set, the list takes every item of timeoutItems,
        // enabled or not; otherwise it comes back empty, which getWidgetTimeouts and
        // cycleNextTimeout check for.
        if(aDefaultOnEmpty)
        {
            for (TimeoutItem timeout: timeoutItems)
            {
                aTimeouts.add(timeout.getTimeout());
            }
        }

        return aTimeouts;
    }


    // Retrieving current stored timeout for given widget ID
    public static String loadCurrentTimeout(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILENAME, 0);
        String titleValue = prefs.getString(PREF_TIMEOUT_KEY + appWidgetId, null);
        if (titleValue != null) {
            return titleValue;
        } else {
            // Falls back to 15000 as a string, the same form saveCurrentTimeout stores, so callers
            // parse the value themselves.
            return "15000";
        }
    }


    // Retrieving latest used widget ID stored
    public static void loadCurrentWidgetId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILENAME, 0);
        int savedID = prefs.getInt(PREF_CURRENT_WIDGET_KEY, 0);
        if (savedID != 0) CurrentWidgetID = savedID;
    }


    /**
     * Overwrites aTimeouts with the enabled items, so the caller's list changes too. The static
     * timeoutItems list must be set.
     */
    public static void saveAllTimeouts(Context context, int appWidgetId, Vector<Integer> aTimeouts)
    {
        collectEnabledTimeouts(timeoutItems, aTimeouts);
        // If no item is enabled, saveTimeouts writes nothing and the previously stored list stays
        // in preferences.
        saveTimeouts(context, appWidgetId,aTimeouts);
    }

    // Save current timeout displayed in widget.
    public static void saveCurrentTimeout(Context context, int appWidgetId, String text) {
        Log.d(TAG, "saveCurrentTimeout of " + String.valueOf(appWidgetId) + " widget: " + text);
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREF_FILENAME, 0).edit();
        prefs.putString(PREF_TIMEOUT_KEY + appWidgetId, text);
        prefs.apply();
    }


    // Save/remember last used widget ID in shared preferences.
    // It's used for highlighting the active widget.
    public static void saveCurrentWidgetId(Context context, int appWidgetId)
    {
        // The static is set first and synchronously, while apply() writes the preference in the
        // background.
        CurrentWidgetID = appWidgetId;
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREF_FILENAME, 0).edit();
        prefs.putInt(PREF_CURRENT_WIDGET_KEY, appWidgetId);
        prefs.apply();
    }


    public static void saveTimeouts(Context context, int appWidgetId, Vector<Integer> aTimeouts)
    {
        StringBuilder timeouts = new StringBuilder();

        for (Integer timeout: aTimeouts)
        {
            timeouts.append(timeout.intValue());
            // Every value gets a trailing comma, so [5000, 30000] is stored as 5000,30000, which
            // is the form loadWidgetTimeouts reads back.
            timeouts.append(",");
        }

        // An empty list returns early without writing or removing the key, so an older stored list
        // survives.
        if(timeouts.length() < 1) return;

        String timeoutsString= timeouts.toString();

        Log.d(TAG, "saveTimeouts of " + appWidgetId + " widget: " + timeoutsString);
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREF_FILENAME, 0).edit();

        prefs.putString(PREF_TIMEOUTS_KEY + appWidgetId, timeoutsString);
        prefs.apply();
    }

    /**
     * Builds the status notification, posts it under NOTIFICATION_ID and returns it; id is the
     * small-icon drawable, not the notification id.
     */
    public static Notification showTimeoutNotification(Context context, int id, PendingIntent clickPendingIntent, String title, String text,
            NotificationCompat.Action notificationAction, boolean ongoing)
    {
        final String NOTIFICATIONS_CHANNEL_ID = "notifications_screentimeout_channel";
        Notification notification = null;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; creating one whose id already exists keeps the user's
        // settings for that channel.
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.app_name);// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATIONS_CHANNEL_ID,
                    channelName,
                    importance);

            notificationChannel.setSound(null, null);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

            notificationManager.createNotificationChannel(notificationChannel);

        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATIONS_CHANNEL_ID);

        builder.setContentIntent(clickPendingIntent);
        builder
                .setContentTitle(title)
                .setSmallIcon(id)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setWhen(0)
                .setColor(Color.GRAY)
                .setCategory(Notification.CATEGORY_STATUS)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setAutoCancel(false)
                .setOngoing(false)
        ;

        builder.addAction(notificationAction);

        notification = builder.build();

        if(notification != null)
        {
            // The builder set ongoing to false, so the ongoing flags are added after build;
            // FLAG_NO_CLEAR keeps the notification when the user clears all.
            if(ongoing) {
                notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
            }
            // Clearing the defaults and the sound also silences the notification on versions that
            // have no channel settings.
            notification.defaults = 0;
            notification.sound = Uri.EMPTY; // switch off sound

            // Without a NotificationManager the notification is built and returned but never
            // posted.
            if(notificationManager != null) {
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }

        Log.d(TAG, "setNotification()");

        return notification;
    }

    // Sets the screen-off timeout, or asks for the WRITE_SETTINGS permission when it's not granted
    public static void setScreenOffTimeout(Context context, int timeout)
    {
        boolean canWriteSettings = true;// All permission are granted during installation up to Android 5.1 (API 22)

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            canWriteSettings = Settings.System.canWrite(context);
        }

        if(canWriteSettings ) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        }
        else
        {
            Context appContext = context.getApplicationContext();
            Toast.makeText(
                    appContext,
                    context.getString(R.string.permission_not_granted_warning),
                    Toast.LENGTH_LONG)
                    .show();
            // The timeout is not applied in this branch and nothing is returned, so callers such
            // as setWidgetTimeout carry on as if it had been.
            ActivityLauncher.startActivitySafely(context,
                    new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + appContext.getPackageName())),
                    context.getString(R.string.launching_settings_error));
        }
    }

    public static int cycleNextTimeout(Context context){
        // While the static is still 0, the last used widget id is read back from preferences
        // first.
        if(CurrentWidgetID == 0){
            loadCurrentWidgetId(context);
        }


        Vector<Integer> aTimeouts;

        // On a cache miss this loads the stored list, saving the default table when none is
        // stored, and caches it under the current widget id.
        if(widgetTimeouts == null || widgetTimeouts.get(CurrentWidgetID) == null) {
            // Creating vector with size 0 resulting empty vector
            aTimeouts = new Vector<Integer>(0);

            getWidgetTimeouts(context, CurrentWidgetID, aTimeouts);
        }
        else
        {
            aTimeouts  = widgetTimeouts.get(CurrentWidgetID);
        }

        final int timeoutsCount = aTimeouts.size();
        int nextTimeout = 0;

        if(timeoutsCount != 0){
            int currentTimeout = getScreenOffTimeout(context);
            int currentTimeoutIndex = 0; // 1st element by default

            // The search starts at 1 because index 0 is the default anyway; get(i) unboxes to int,
            // so values are compared, and a value not in the list also counts as index 0.
            for(int i = 1; i < timeoutsCount; ++i) {
                if (aTimeouts.get(i) == currentTimeout){
                    currentTimeoutIndex = i;
                    break;
                }
            }

            // Simple math.
            // Cycling [1, 2, 3, 4] array (to avoid IndexOutOfBoundsException)
            // (0+1)%4=1, (1+1)%4=2, (2+1)%4=3, (3+1)%4=0
            // Next timeout means next in timeout list for concrete widget
            if(currentTimeoutIndex < timeoutsCount) {
                // Example: with the list 15000, 60000, MAX_VALUE and a current value of 60000, the
                // index goes from 1 to 2, so MAX_VALUE is applied; a current MAX_VALUE wraps to
                // index 0, which is 15000.
                currentTimeoutIndex = (currentTimeoutIndex + 1) % timeoutsCount;
                nextTimeout = aTimeouts.get(currentTimeoutIndex);
            }
            else
            {
                nextTimeout = aTimeouts.get(0);
            }
                    Log.d(TAG, "Timeouts of " + CurrentWidgetID + ": " + aTimeouts.toString());

            // Change timeout
            setWidgetTimeout(context, CurrentWidgetID, nextTimeout);

        }
        else
        {
            // No timeouts for the current widget ID, take the first existing widget
            Log.d(TAG, "Timeouts of " + CurrentWidgetID + " widget are empty");

            // With an empty list, the first id AppWidgetManager reports for this provider becomes
            // the current widget and is persisted.
            int ids[] = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, AppWidget.class));
            if(ids.length > 0)
            {
                saveCurrentWidgetId(context, ids[0]);

                Log.d(TAG, "New widget ID: " + CurrentWidgetID);

                loadWidgetTimeouts(context, CurrentWidgetID, aTimeouts, false);

                // If no timeouts are stored for this widget
                if(aTimeouts.size() == 0)
                {
                    // This path stores the defaults but cycles the built-in table directly, so no
                    // current timeout is saved for the widget.
                    fillDefaultTimeouts(aTimeouts);
                    saveTimeouts(context, CurrentWidgetID, aTimeouts);

                    nextTimeout = cycleDefaultTimeout(context);
                }
                else
                {
                    // When a stored list exists here, its first entry is applied rather than the
                    // one after the current system value.
                    nextTimeout = aTimeouts.get(0);
                    setWidgetTimeout(context, CurrentWidgetID, nextTimeout);
                }
            }
            else
            {
                // With no widgets placed, this cycles the built-in table without saving any widget
                // preference.
                nextTimeout = cycleDefaultTimeout(context);
            }
        }

        return nextTimeout;
    }

    /**
     * Saves the value for the widget even when setScreenOffTimeout could not write it, so the
     * stored value and the system value can differ.
     */
    public static void setWidgetTimeout(Context context, int appWidgetId, int timeout){

        setScreenOffTimeout(context, timeout);
        saveCurrentTimeout(context, appWidgetId, String.valueOf(timeout));
    }

    public static int cycleDefaultTimeout(Context context)
    {
        // Uses the same search-and-advance as cycleNextTimeout, but on timeoutValues: 1800000 at
        // index 8 gives MAX_VALUE, MAX_VALUE at index 9 wraps to 1000, and an unknown value gives
        // 5000.
        int currentTimeout = getScreenOffTimeout(context);
        int currentTimeoutIndex = 0;
        int nextTimeout;

        final int timeoutCount = timeoutValues.length;

        for(int i = 1; i < timeoutCount; ++i)
        {
            if (timeoutValues[i] == currentTimeout){
                currentTimeoutIndex = i;
                break;
            }
        }
        // Simple math.
        // Cycling [1, 2, 3, 4] array (to avoid IndexOutOfBoundsException)
        // (0+1)%4=1, (1+1)%4=2, (2+1)%4=3, (3+1)%4=0
        if(currentTimeoutIndex < timeoutValues.length) {
            currentTimeoutIndex = (currentTimeoutIndex + 1) % timeoutCount;
            nextTimeout = timeoutValues[currentTimeoutIndex];
        } else {
            nextTimeout = timeoutValues[0];
        }

        setScreenOffTimeout(context, nextTimeout);

        return nextTimeout;
    }

    /**
     * Loads one widget's list into aTimeouts, storing and using the default table when none is
     * saved, then caches that same Vector object in widgetTimeouts.
     */
    public static Vector<Integer> getWidgetTimeouts(Context context, int appWidgetId, Vector<Integer> aTimeouts)
    {
        if(widgetTimeouts == null) {
            Log.d(TAG, "widgetTimeouts == null");
            widgetTimeouts = new SparseArray<Vector<Integer>>();
        }

        aTimeouts.clear();

        loadWidgetTimeouts(context, appWidgetId, aTimeouts, false);

        if(aTimeouts.size() == 0)
        {
            fillDefaultTimeouts(aTimeouts);
            saveTimeouts(context, appWidgetId, aTimeouts);
        }

        Log.d(TAG, "widgetTimeouts of ID = " + appWidgetId + ": " + aTimeouts.toString());

        widgetTimeouts.put(appWidgetId, aTimeouts);

        return aTimeouts;
    }

    /**
     * Highlights the widget whose id equals CurrentWidgetID with dark text and the active
     * background; all others get light grey text and the inactive background.
     */
    public static void updateWidgetViews(int appWidgetId, RemoteViews views){
        if (appWidgetId == CurrentWidgetID) {
            views.setTextColor(R.id.timeoutText, 0xFF2A2020);
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.appwidget_preview_active);
        } else {
            views.setTextColor(R.id.timeoutText, 0xFFAFAFAF);
            views.setInt(R.id.widget_layout, "setBackgroundResource", R.drawable.appwidget_preview_inactive);
        }
    }
}
