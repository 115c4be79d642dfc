/*
 * Shows the privacy consent layout with two tappable phrases inside its body text and two buttons.
 * The constructor finds each link phrase in the content string and attaches a ClickableSpan that
 * calls the matching callback method. LinkMovementMethod is what lets those spans receive taps.
 * Agree and disagree dismiss the dialog before notifying the callback, while link taps leave it
 * open.
 */
package com.melnetec.superclean.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melnetec.superclean.R;

/**
 * Privacy consent: the text links to the user agreement and the privacy policy; only the agree
 * and disagree buttons close it.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context, PrivacyDialogCallback callback) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.view_dialog_privacy);
        // Both calls are needed, because otherwise the back key and outside taps would close the
        // dialog without any answer reaching the callback.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        String text = context.getString(R.string.view_privacy_content);
        SpannableString spannable = new SpannableString(text);
        link(spannable, text, context.getString(R.string.view_privacy_user_agreement), callback::onUserAgreement);
        link(spannable, text, context.getString(R.string.view_privacy_policy), callback::onPrivacyPolicy);
        TextView content = findViewById(R.id.tv_content);
        content.setText(spannable);
        content.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.tv_disagree).setOnClickListener(v -> {
            dismiss();
            callback.onDisagree();
        });
        findViewById(R.id.tv_agree).setOnClickListener(v -> {
            dismiss();
            callback.onAgree();
        });
    }

    private void link(SpannableString spannable, String text, String linkText, Runnable action) {
        // Only the first occurrence of the phrase gets a span. If the string does not contain the
        // phrase, the text stays plain and that callback method is never reached.
        int start = text.indexOf(linkText);
        if (start < 0) {
            return;
        }
        int color = ContextCompat.getColor(getContext(), R.color.ColorPrimary);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                action.run();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
