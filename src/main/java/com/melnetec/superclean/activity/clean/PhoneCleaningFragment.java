/*
 * Calls CleanManager's clean as soon as the content is set up, then plays the icon animation while
 * a 2-second counter runs the passed size down to zero. When the counter ends, it starts
 * ResultActivity through its start helper and finishes the host. The size only drives the display
 * and comes from the arguments stored by newInstance.
 */
package com.melnetec.superclean.activity.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.base.BaseFragment;
import com.melnetec.superclean.manager.CleanManager;
import com.melnetec.superclean.utils.ViewAnimUtil;
import com.melnetec.superclean.utils.VipUtil;

/** Deletes the selected junk, counts its size down, then opens result page 122. */
public class PhoneCleaningFragment extends BaseFragment {
    private static final String ARG_SIZE = "arg_clean_size";

    @BindView(R.id.iv_anim)
    ImageView ivAnim;
    @BindView(R.id.tv_progress)
    TextView tvProgress;

    /**
     * The size goes into the arguments bundle so it is still there if the fragment is recreated.
     */
    public static PhoneCleaningFragment newInstance(long cleanSize) {
        PhoneCleaningFragment fragment = new PhoneCleaningFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_SIZE, cleanSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_cleaning;
    }

    @Override
    protected void setupContent() {
        long size = requireArguments().getLong(ARG_SIZE);
        CleanManager.Companion.getInstance().clean(requireContext());
        ViewAnimUtil.startAnim(ivAnim);
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(2000);
        // The animated value falls from 1 to 0, so the text shows what is left: with a size of
        // 1,000,000 bytes, a value of 0.25 shows the formatted 250,000 bytes.
        animator.addUpdateListener(a -> tvProgress.setText(VipUtil.formatSize(mContext, (long) (size * (float) a.getAnimatedValue()))));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animator keeps running after the fragment leaves its activity, and
                // requireActivity would throw if called then.
                if (isAdded()) {
                    ResultActivity.start(requireActivity(), 122, true);
                    requireActivity().finish();
                }
            }
        });
        animator.start();
    }
}
