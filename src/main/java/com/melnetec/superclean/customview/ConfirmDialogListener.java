/*
 * Callback pair that ConfirmDialog calls from its two buttons, one method per button.
 */
package com.melnetec.superclean.customview;

/** Button callbacks of {@link ConfirmDialog}; the dialog stays open until the callback dismisses it. */
public interface ConfirmDialogListener {
    void onConfirm();

    void onCancel();
}
