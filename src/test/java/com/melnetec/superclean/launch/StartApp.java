/*
 * Prints, screen by screen, the launch a person would see. The test starts StubServer, opens
 * LaunchActivity from a MAIN/LAUNCHER intent, prints the privacy dialog's texts and taps agree. It
 * then keeps building whatever activity the current screen started until a landing screen is
 * reached. show builds each screen, pumps its main looper for about a second and prints the
 * visible texts that texts collects. The server is stopped in finally, even when a step throws.
 */
package com.melnetec.superclean.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.LaunchActivity;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * Starts the app for a person (mvn -B test -Dtest=StartApp): the server stand-in, then the real App and
 * LaunchActivity on a fresh install, agreeing to the privacy dialog and following each screen the app
 * starts up to the landing screen, printing what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = TestSupport.startServer();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity screen = show(LaunchActivity.class, intent);
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("   dialog " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
            System.out.println("   tap: 同意并继续");
            dialog.findViewById(R.id.tv_agree).performClick();
            // Stops at ChoosePayActivity or MainActivity. Each pass waits until the current screen
            // has started another, takes that intent and builds the activity it names.
            while (!(screen instanceof ChoosePayActivity || screen instanceof MainActivity)) {
                Activity from = screen;
                TestSupport.await(() -> shadowOf(from).peekNextStartedActivity() != null);
                intent = shadowOf(from).getNextStartedActivity();
                // asSubclass throws if the named class is not an Activity.
                screen = show(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            }
            // A fresh install without a paid order must end on ChoosePayActivity; reaching
            // MainActivity fails here.
            assertEquals(ChoosePayActivity.class, screen.getClass());
        } finally {
            server.stop();
        }
    }

    /** Starts the screen, lets its first requests answer, then prints its visible texts and any toast. */
    private static Activity show(Class<? extends Activity> type, Intent intent) throws InterruptedException {
        System.out.println("== " + type.getName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs for about one second of wall time, idling the main looper every 20 ms so that
        // answers arriving from background threads are handled before the texts are read.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        System.out.println("   shows " + texts(activity.getWindow().getDecorView(), new ArrayList<>()));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast " + ShadowToast.getTextOfLatestToast());
        }
        return activity;
    }

    private static List<String> texts(View view, List<String> texts) {
        // Walks depth first, parent before children. Views that are not shown are skipped together
        // with their whole subtree, and empty texts are skipped too. Results accumulate in the
        // list passed in, which is also returned.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
