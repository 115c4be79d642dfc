/*
 * Shows the outcome of a clean: the size passed in through newInstance, the saved-space percentage
 * and running total read from AppLaunchUtil, and a memory usage line. The size travels in the
 * fragment arguments under ARG_CLEAN_SIZE, so it is kept when the fragment is recreated. The views
 * are filled in onActivityCreated, after onCreateView has inflated the layout.
 */
package com.melnetec.superclean.activity.clean;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.fragment.tab.FG_Tab;
import com.common.android.library_common.util_common.ToastUtil;
import com.melnetec.superclean.R;
import com.melnetec.superclean.application.SuperCleanApplication;
import com.melnetec.superclean.utils.AppLaunchUtil;
import com.melnetec.superclean.utils.VipUtil;
import com.gyf.immersionbar.ImmersionBar;

public class PhoneCleanResultFragment extends FG_Tab {
    private static final String ARG_CLEAN_SIZE = "arg_clean_size";
    @BindView(R.id.tv_result)
    TextView mTvResult;
    @BindView(R.id.tv_effect)
    TextView mTvEffect;
    @BindView(R.id.tv_rubbish)
    TextView mTvRubbish;

    /**
     * The cleaned size as passed to newInstance. It stays 0 if the fragment has no arguments.
     */
    private long cleanSize;

    public static PhoneCleanResultFragment newInstance(long cleanSize) {
        PhoneCleanResultFragment fragment = new PhoneCleanResultFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CLEAN_SIZE, cleanSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            cleanSize = getArguments().getLong(ARG_CLEAN_SIZE, 0);
        }
        // The navigation bar is set to white and the status bar to green, in two separate
        // ImmersionBar calls.
        ImmersionBar.with(getActivity()).navigationBarColorInt(ContextCompat.getColor(getActivity(), R.color.white)).fitsSystemWindows(true).init();
        ImmersionBar.with(getActivity()).statusBarColorInt(0xFF00C459).fitsSystemWindows(true).init();
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        String sizeString = VipUtil.formatSize(getActivity(), cleanSize);
        spanBuilder.append(sizeString).append("垃圾已清理");
        // Only the formatted size prefix is tinted yellow. The span ends at sizeString.length(),
        // before the fixed suffix text.
        spanBuilder.setSpan(new ForegroundColorSpan(0xFFFFE853), 0, sizeString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvResult.setText(spanBuilder);
        // Formats the percentage to two decimals with the default locale, so 12.3456 becomes
        // 12.35%, or 12,35% in locales that use a decimal comma.
        String effect = String.format("%.2f", AppLaunchUtil.getSavedSpacePercent(getActivity())) + "%";
        String total = VipUtil.formatSize(getActivity(), AppLaunchUtil.getTotalCleanedSize(getActivity()));
        mTvEffect.setText("存储空间节省" + effect + "，累计清理" + total + "垃圾");
        // 内存占用
        SpannableStringBuilder memoryBuilder = new SpannableStringBuilder();
        memoryBuilder.append("内存占用 ").append("80%").append(" ");
        // The four-character label plus a space fills indices 0 to 4, so the span from 5 to 8 (end
        // exclusive) covers exactly the three characters of 80%.
        memoryBuilder.setSpan(new ForegroundColorSpan(0xFFFF2929), 5, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvRubbish.setText(memoryBuilder);
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        // getActivity is null once the fragment is detached, and the click then does nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflateView(R.layout.fragment_phone_clean_result, container);
        return setupContentView(view, "");
    }

    @OnClick(R.id.tv_clean)
    public void onCleanClick() {
        ToastUtil.show(SuperCleanApplication.getInstance(), "立即清理");
    }
}
