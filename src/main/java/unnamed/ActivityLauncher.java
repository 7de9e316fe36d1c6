/*
 * Launches an intent through the given context and catches only ActivityNotFoundException, so any
 * other failure from startActivity still reaches the caller.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public abstract class ActivityLauncher {

    /**
     * A context that is not an Activity, such as the tile's or the widget's, can only start an
     * activity in a new task. When nothing handles the intent, errorMessage is shown instead.
     */
    public static void startActivitySafely(Context context, Intent intent, String errorMessage) {

        // The flag is set on the caller's own intent object, so it is still there after this
        // method returns.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
