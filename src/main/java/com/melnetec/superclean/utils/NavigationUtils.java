/*
 * Sends the user back to MainActivity with flags that reuse its existing instance.
 */
package com.melnetec.superclean.utils;

import android.app.Activity;
import android.content.Intent;

import com.melnetec.superclean.activity.main.MainActivity;

public class NavigationUtils {

    /** Returns to the existing MainActivity (closing the screens above it) and finishes this one. */
    public static void backToMain(Activity activity, int from) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP removes the activities above MainActivity, and SINGLE_TOP hands the intent to
        // the existing instance's onNewIntent instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // These extras tell MainActivity that it was reached by going back, and from which screen
        // code.
        intent.putExtra("is_back_to_home", true);
        intent.putExtra("from", from);
        activity.startActivity(intent);
        activity.finish();
    }
}
