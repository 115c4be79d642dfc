// Written by hand as the Android build generates it from res/layout/dialog_unsubscribe_success.xml.
package com.melnetec.superclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnetec.superclean.R;

/**
 * Binding for dialog_unsubscribe_success, which needs only tv_sure besides its root.
 */
public final class DialogUnsubscribeSuccessBinding implements ViewBinding {
    /**
     * The root, which bind casts to LinearLayout without a check.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvSure;

    private DialogUnsubscribeSuccessBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSure) {
        this.rootView = rootView;
        this.tvSure = tvSure;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogUnsubscribeSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to supply LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogUnsubscribeSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false keeps the returned view as the layout root. The optional addView then
        // attaches it, and bind checks it.
        View root = inflater.inflate(R.layout.dialog_unsubscribe_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUnsubscribeSuccessBinding bind(@NonNull View rootView) {
        int id;
        // With a single lookup, the labelled block is left by break only when tv_sure is absent.
        missingId:
        {
            id = R.id.tv_sure;
            TextView tvSure = rootView.findViewById(id);
            if (tvSure == null) {
                break missingId;
            }

            return new DialogUnsubscribeSuccessBinding((LinearLayout) rootView, tvSure);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message names the full resource name of tv_sure, so a layout without it fails here
        // at bind time rather than later through a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
