/*
 * Builds a native AlertDialog from four strings and returns it already showing.
 */
package com.melnetec.superclean.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class AlertDialogUtils {

    /** texts = {title, message, left label, right label}; an empty label hides its button. */
    public static AlertDialog showDialog(Context context, String[] texts,
                                         DialogInterface.OnClickListener left,
                                         DialogInterface.OnClickListener right) {
        // texts needs at least four entries, since indices 2 and 3 are always read. A null label
        // also hides its button. left is the negative button and right the positive one.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(texts[0]).setMessage(texts[1]);
        if (!TextUtils.isEmpty(texts[2])) {
            builder.setNegativeButton(texts[2], left);
        }
        if (!TextUtils.isEmpty(texts[3])) {
            builder.setPositiveButton(texts[3], right);
        }
        return builder.show();
    }
}
