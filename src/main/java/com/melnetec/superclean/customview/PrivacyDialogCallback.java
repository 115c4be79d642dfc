/*
 * Receives the two answers and the two link taps from PrivacyDialog.
 */
package com.melnetec.superclean.customview;

/** Answers of {@link PrivacyDialog}. */
public interface PrivacyDialogCallback {
    void onAgree();

    void onDisagree();

    void onUserAgreement();

    void onPrivacyPolicy();
}
