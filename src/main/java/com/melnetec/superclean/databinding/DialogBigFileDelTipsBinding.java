// Written by hand as the Android build generates it from res/layout/dialog_big_file_del_tips.xml.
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
 * Binds the two text views of dialog_big_file_del_tips. bind is the only way to get an instance,
 * and it verifies both views before constructing one.
 */
public final class DialogBigFileDelTipsBinding implements ViewBinding {
    /**
     * This is the root view, typed as LinearLayout. bind casts to that type, so another root type
     * fails there with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvContent;

    private DialogBigFileDelTipsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvConfirm, @NonNull TextView tvContent) {
        this.rootView = rootView;
        this.tvConfirm = tvConfirm;
        this.tvContent = tvContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBigFileDelTipsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBigFileDelTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here. When attachToParent is set, the root is added to parent
        // separately, so bind still receives the layout root.
        View root = inflater.inflate(R.layout.dialog_big_file_del_tips, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBigFileDelTipsBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress; a null result breaks out of the block with id still
        // naming that view.
        missingId:
        {
            id = R.id.tv_confirm;
            TextView tvConfirm = rootView.findViewById(id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            // Only reached once tv_confirm and tv_content were both found.
            return new DialogBigFileDelTipsBinding((LinearLayout) rootView, tvConfirm, tvContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the full resource name of the first missing ID, checked in the order
        // tv_confirm, then tv_content.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
