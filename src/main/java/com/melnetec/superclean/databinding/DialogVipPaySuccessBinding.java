// Written by hand as the Android build generates it from res/layout/dialog_vip_pay_success.xml.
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
 * Holds direct references to the dialog layout's root and its six child views, so callers can set
 * texts and attach listeners without looking views up again. Every reference is resolved once in
 * bind and is non-null from then on.
 */
public final class DialogVipPaySuccessBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView tvMoney;

    @NonNull
    public final TextView tvOrderDetail;

    @NonNull
    public final TextView tvOrderTips;

    @NonNull
    public final TextView tvSure;

    @NonNull
    public final TextView tvValidDate;

    /**
     * Private, so every instance comes from bind, which has already found each view.
     */
    private DialogVipPaySuccessBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull TextView tvMoney, @NonNull TextView tvOrderDetail, @NonNull TextView tvOrderTips, @NonNull TextView tvSure, @NonNull TextView tvValidDate) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.tvMoney = tvMoney;
        this.tvOrderDetail = tvOrderDetail;
        this.tvOrderTips = tvOrderTips;
        this.tvSure = tvSure;
        this.tvValidDate = tvValidDate;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogVipPaySuccessBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the root unattached, for a caller that installs the
        // view itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogVipPaySuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false and adds the root by hand below, so the
        // returned root is the layout's own LinearLayout and not the parent. A given parent still
        // supplies the layout params.
        View root = inflater.inflate(R.layout.dialog_vip_pay_success, parent, false);
        // Precondition: parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogVipPaySuccessBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching. The first view not found breaks out of
        // this block, skipping the constructor, and id still names that view.
        missingId:
        {
            id = R.id.iv_close;
            ImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.tv_money;
            TextView tvMoney = rootView.findViewById(id);
            if (tvMoney == null) {
                break missingId;
            }

            id = R.id.tv_order_detail;
            TextView tvOrderDetail = rootView.findViewById(id);
            if (tvOrderDetail == null) {
                break missingId;
            }

            id = R.id.tv_order_tips;
            TextView tvOrderTips = rootView.findViewById(id);
            if (tvOrderTips == null) {
                break missingId;
            }

            id = R.id.tv_sure;
            TextView tvSure = rootView.findViewById(id);
            if (tvSure == null) {
                break missingId;
            }

            id = R.id.tv_valid_date;
            TextView tvValidDate = rootView.findViewById(id);
            if (tvValidDate == null) {
                break missingId;
            }

            // The cast holds only for this layout's LinearLayout root; binding any other root view
            // throws ClassCastException.
            return new DialogVipPaySuccessBinding((LinearLayout) rootView, ivClose, tvMoney, tvOrderDetail, tvOrderTips, tvSure, tvValidDate);
        }
        // Turns the failed ID into its full resource name for the message, so a layout lacking
        // tv_sure reports the name of R.id.tv_sure.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
