/*
 * Two-button confirmation dialog. The constructor inflates the layout and wires both buttons to
 * forward taps to the listener set at tap time; the chained setters fill in the texts.
 */
package com.melnetec.superclean.customview;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.melnetec.superclean.R;

/** Title, message and two buttons (cancel, confirm); setters chain. */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelView;
    private final TextView confirmView;
    /**
     * Read when a button is tapped rather than when it is wired, so setListener may be called
     * before or after show. With no listener set, taps do nothing and the dialog stays open.
     */
    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.view_dialog_confirm);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirmView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    /**
     * An overload of Dialog's setTitle taking a String. It writes into the layout's own title view
     * and returns the dialog for chaining.
     */
    public ConfirmDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public ConfirmDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        cancelView.setText(text);
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        confirmView.setText(text);
        return this;
    }

    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
