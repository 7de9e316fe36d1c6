package unnamed;

import com.lansavan.screentimeoutwidget.R;

/**
 * The app's layout resource IDs, under the names the code reads.
 */
public abstract class LayoutRes {
    public static final int app_widget = R.layout.app_widget;
    public static final int app_widget_configure = R.layout.app_widget_configure;
    public static final int timeout_item = R.layout.timeout_item;
}
