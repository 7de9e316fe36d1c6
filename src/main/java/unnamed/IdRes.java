package unnamed;

import com.lansavan.screentimeoutwidget.R;

/**
 * The app's id resource IDs, under the names the code reads.
 */
public abstract class IdRes {
    public static final int add_button = R.id.add_button;
    public static final int intervalsList = R.id.intervalsList;
    public static final int notificationBarEnabled = R.id.notificationBarEnabled;
    public static final int notificationBarInsistent = R.id.notificationBarInsistent;
    public static final int notificationBarOnlyWhenNeverChoosed = R.id.notificationBarOnlyWhenNeverChoosed;
    public static final int timeoutText = R.id.timeoutText;
    public static final int widget_layout = R.id.widget_layout;
}
