/*
 * Helpers shared by the file cleaner tests: they create files of a given length on the Robolectric
 * external storage, wait for a cleaner screen to finish loading, find list rows by the name they
 * show, tick their check boxes, and click a button and then confirm its dialog. Row lookups and
 * confirmations idle the main looper first, so posted UI work has run before anything is read.
 */
package com.melnetec.superclean.files;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Files on the Robolectric external storage and the rows of the cleaner lists. */
final class Files {
    /**
     * 1024 * 1024 = 1,048,576 bytes; the int product fits before it is widened to long.
     */
    static final long MB = 1024 * 1024;

    static File make(String path, long size) throws IOException {
        // Creates missing parent folders, then sets the length with RandomAccessFile, so
        // make("x/y.bin", 4096) gives a 4096-byte file without writing its bytes; an existing file
        // is resized, not replaced.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    static RecyclerView list(Activity activity) throws InterruptedException {
        // Waits for the loading view to be gone, so the list returned already holds the scanned
        // rows.
        TestSupport.await(() -> activity.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        return activity.findViewById(R.id.recycler_view);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row showing this name (every row fits on screen). */
    static View row(RecyclerView list, String name) {
        // Idling first binds pending adapter updates; only attached children are searched, so a
        // row that is not laid out ends in the AssertionError.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    static void tick(RecyclerView list, String... names) {
        for (String name : names) {
            // Each click toggles, so naming a row twice leaves it unticked.
            row(list, name).findViewById(R.id.check_box).performClick();
        }
    }

    static Dialog clickAndConfirm(Activity activity, int buttonId) {
        // The button posts a confirm dialog; idling shows it, tv_sure in the latest dialog
        // confirms it, and the second idle lets the action run before the caller asserts.
        activity.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }
}
