/*
 * A Dialog built on the given context with the platform's default dialog theme.
 */
package com.common.android.library_custom_dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The library's dialog type.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }
}
