package unnamed;

import com.lansavan.screentimeoutwidget.R;

/**
 * The app's drawable resource IDs, under the names the code reads.
 */
public abstract class DrawableRes {
    public static final int appwidget_preview_active = R.drawable.appwidget_preview_active;
    public static final int appwidget_preview_inactive = R.drawable.appwidget_preview_inactive;
    public static final int ic_launcher = R.drawable.ic_launcher;
}
