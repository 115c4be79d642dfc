/*
 * Forces the "sugarBean" preferences file to load from disk and throws away the map it returns.
 */
package startup;

import android.content.Context;

/**
 * Start-up work run on a background thread: loads the main preferences file ahead of the
 * screens, which read it on the main thread.
 */
public class StartupTask {
    public static void run(Context context) {
        // The SharedPreferences object is cached per file name, so later reads reuse the copy
        // already loaded here.
        context.getSharedPreferences("sugarBean", Context.MODE_PRIVATE).getAll();
    }
}
