package unnamed;

import com.lansavan.screentimeoutwidget.R;

/**
 * The app's string resource IDs, under the names the code reads.
 */
public abstract class StringRes {
    public static final int app_name = R.string.app_name;
    public static final int disable_notifications = R.string.disable_notifications;
    public static final int hours = R.string.hours;
    public static final int launching_settings_error = R.string.launching_settings_error;
    public static final int minutes = R.string.minutes;
    public static final int mode_10min = R.string.mode_10min;
    public static final int mode_15sec = R.string.mode_15sec;
    public static final int mode_1sec = R.string.mode_1sec;
    public static final int mode_2min = R.string.mode_2min;
    public static final int mode_30min = R.string.mode_30min;
    public static final int mode_30sec = R.string.mode_30sec;
    public static final int mode_5min = R.string.mode_5min;
    public static final int mode_5sec = R.string.mode_5sec;
    public static final int mode_60sec = R.string.mode_60sec;
    public static final int never = R.string.never;
    public static final int never_cymbol = R.string.never_cymbol;
    public static final int notification_press = R.string.notification_press;
    public static final int notification_title = R.string.notification_title;
    public static final int permission_denied = R.string.permission_denied;
    public static final int permission_granted = R.string.permission_granted;
    public static final int permission_necessary = R.string.permission_necessary;
    public static final int permission_necessary_explanation = R.string.permission_necessary_explanation;
    public static final int permission_not_granted_warning = R.string.permission_not_granted_warning;
    public static final int seconds = R.string.seconds;
}
