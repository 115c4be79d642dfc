/*
 * Keeps a single dialog in a static field: show dismisses any earlier one first, and dismiss does
 * nothing when there is none.
 */
package com.common.android.library_common.util_common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal "loading" dialog at a time.
 */
public class ProgressDialogUtil {

    /**
     * Keeps a reference to the dialog, and through it to its activity, until dismiss clears it.
     */
    private static ProgressDialog dialog;

    public static void show(Context context, String msg) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // its activity's window is already gone
        }
        // Cleared even when dismissing failed, so the next show starts fresh.
        dialog = null;
    }
}
