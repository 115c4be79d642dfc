/*
 * On each view creation, deletes every file listed in the arguments, records type-0 cleans through
 * AppLaunchUtil, then animates a counter from the passed size to zero over 1.5 seconds. When the
 * counter ends, it hands the type to NavigationUtils.backToMain. Arguments come from buildArgs or
 * buildCleanArgs, and the files entry is optional.
 */
package com.melnetec.superclean.activity.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.common.android.library_common.fragment.tab.FG_Tab;
import com.melnetec.superclean.R;
import com.melnetec.superclean.bean.FileItem;
import com.melnetec.superclean.utils.AppLaunchUtil;
import com.melnetec.superclean.utils.NavigationUtils;
import com.melnetec.superclean.utils.ViewAnimUtil;
import com.melnetec.superclean.utils.VipUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The cleaning page of FG_CleanRubbishList: deletes the passed files, counts the cleaned size
 * down, then returns to the home. Type 0 is a junk clean (recorded); type 3 is speed mode.
 */
public class FG_CleanRublishing extends FG_Tab {
    private static final String ARG_TYPE = "type";
    private static final String ARG_SIZE = "size";
    private static final String ARG_FILES = "files";

    @BindView(R.id.iv_anim)
    ImageView ivAnim;
    @BindView(R.id.tv_progress)
    TextView tvProgress;

    /**
     * The size arrives as an int but is stored as a long, which is the type onCreateView reads.
     */
    public static Bundle buildArgs(int type, int size) {
        Bundle b = new Bundle();
        b.putInt(ARG_TYPE, type);
        b.putLong(ARG_SIZE, size);
        return b;
    }

    public static Bundle buildCleanArgs(int type, long totalSize, ArrayList<FileItem> files) {
        // Reuses buildArgs for the type, then overwrites its zero size with the long total, so
        // totals beyond the int range are kept.
        Bundle b = buildArgs(type, 0);
        b.putLong(ARG_SIZE, totalSize);
        b.putSerializable(ARG_FILES, files);
        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = setupContentView(inflateView(R.layout.fragment_phone_cleaning, container), "");
        Bundle b = requireArguments();
        int type = b.getInt(ARG_TYPE);
        long size = b.getLong(ARG_SIZE);
        // Without a files entry nothing is deleted. With one, every element must be a FileItem, or
        // the cast throws.
        ArrayList<?> files = (ArrayList<?>) b.getSerializable(ARG_FILES);
        if (files != null) {
            for (Object file : files) {
                new File(((FileItem) file).mFilePath).delete();
            }
        }
        // Only type 0 is recorded, with the size as passed.
        if (type == 0) {
            AppLaunchUtil.recordJunkClean(requireContext(), size);
        }
        ViewAnimUtil.startAnim(ivAnim);
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(1500);
        animator.addUpdateListener(a -> {
            // The value falls from 1 to 0. In speed mode (type 3) the size is shown as a percent,
            // so a size of 80 at 0.5 reads "40%", and other types show a formatted byte count.
            long left = (long) (size * (float) a.getAnimatedValue());
            tvProgress.setText(type == 3 ? left + "%" : VipUtil.formatSize(getContext(), left));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                NavigationUtils.backToMain(getActivity(), type);
            }
        });
        animator.start();
        return view;
    }
}
