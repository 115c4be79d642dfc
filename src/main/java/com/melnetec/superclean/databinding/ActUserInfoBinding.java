// Written by hand as the Android build generates it from res/layout/act_user_info.xml.
package com.melnetec.superclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnetec.superclean.R;

/**
 * Holds direct references to the views of act_user_info. Instances come only from bind, which
 * checks every required view before the private constructor runs.
 */
public final class ActUserInfoBinding implements ViewBinding {
    /**
     * This is the inflated root, cast to LinearLayout in bind, so any other root element type
     * makes bind throw ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView settingLoginHint;

    @NonNull
    public final TextView settingLoginTv;

    @NonNull
    public final TextView settingLogout;

    @NonNull
    public final TextView settingUsernameTv;

    private ActUserInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull TextView settingLoginHint, @NonNull TextView settingLoginTv, @NonNull TextView settingLogout, @NonNull TextView settingUsernameTv) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.settingLoginHint = settingLoginHint;
        this.settingLoginTv = settingLoginTv;
        this.settingLogout = settingLogout;
        this.settingUsernameTv = settingUsernameTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes get no LayoutParams and nothing is
        // attached; the caller places getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false and adds the view afterwards, so the returned view is
        // the layout's own root rather than the parent, which is what bind needs.
        View root = inflater.inflate(R.layout.act_user_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActUserInfoBinding bind(@NonNull View rootView) {
        // Each lookup first stores its ID here, so when break leaves the labelled block, id names
        // the view that was missing.
        int id;
        missingId:
        {
            id = R.id.iv_back;
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.setting_login_hint;
            TextView settingLoginHint = rootView.findViewById(id);
            if (settingLoginHint == null) {
                break missingId;
            }

            id = R.id.setting_login_tv;
            TextView settingLoginTv = rootView.findViewById(id);
            if (settingLoginTv == null) {
                break missingId;
            }

            id = R.id.setting_logout;
            TextView settingLogout = rootView.findViewById(id);
            if (settingLogout == null) {
                break missingId;
            }

            id = R.id.setting_username_tv;
            TextView settingUsernameTv = rootView.findViewById(id);
            if (settingUsernameTv == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded.
            return new ActUserInfoBinding((LinearLayout) rootView, ivBack, settingLoginHint, settingLoginTv, settingLogout, settingUsernameTv);
        }
        // getResourceName gives the full package:type/entry form, so the message names the exact
        // ID that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
