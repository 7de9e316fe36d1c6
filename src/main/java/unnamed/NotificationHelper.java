package unnamed;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Notification types under the names ScreenTimeoutManager uses; androidx.core's NotificationCompat
 * does the work.
 */
public abstract class NotificationHelper {

    public static class NotificationAction extends NotificationCompat.Action {

        public NotificationAction(int icon, CharSequence title, PendingIntent intent) {
            super(icon, title, intent);
        }
    }

    public static class NotificationBuilder extends NotificationCompat.Builder {

        public NotificationBuilder(Context context, String channelId) {
            super(context, channelId);
        }
    }
}
