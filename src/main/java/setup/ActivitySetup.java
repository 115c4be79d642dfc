/*
 * Applies shared window settings to an activity: it locks the screen to portrait and switches the
 * status bar from translucent to a background the app draws.
 */
package setup;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window setup for the home screens, run after super.onCreate and before setContentView: portrait
 * only, and the window draws the status bar background so its colour can be set.
 */
public class ActivitySetup {
    public static void apply(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window window = activity.getWindow();
        // A translucent status bar ignores a status bar colour set by the app, so this flag must
        // be cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Without this flag the system keeps drawing the bar background itself, and
        // setStatusBarColor has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
}
