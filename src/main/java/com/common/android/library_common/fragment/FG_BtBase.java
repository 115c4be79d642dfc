/*
 * Base fragment: a subclass inflates its layout through inflateView, which also binds its
 * ButterKnife fields. It then passes the view to setupContentView to get an optional title bar.
 * onDestroyView releases the binding. Bound fields are usable only after inflateView, and only the
 * binding from the latest inflateView call is released.
 */
package com.common.android.library_common.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melnetec.superclean.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment base of the library: inflates and ButterKnife-binds the content, and can put it under
 * a title bar.
 */
public class FG_BtBase extends Fragment {

    /** Tag of the server requests this page makes (the fragment itself). */
    protected final Object lifecycleSubject = this;

    /**
     * Set by inflateView and cleared in onDestroyView, so the bound views are released with the
     * fragment's view.
     */
    private Unbinder unbinder;

    /** Inflates layout for container and binds this fragment's ButterKnife fields to it. */
    protected View inflateView(int layout, ViewGroup container) {
        // attachToRoot is false because the fragment manager adds the returned view itself;
        // container only supplies layout params.
        View view = getLayoutInflater().inflate(layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The root view to return from onCreateView: content under a title bar whose back arrow
     * finishes the activity, or content alone when title is empty.
     */
    protected View setupContentView(View content, String title) {
        if (TextUtils.isEmpty(title)) {
            return content;
        }
        // A vertical LinearLayout stacks the bar above the content.
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        View bar = getLayoutInflater().inflate(R.layout.lib_title_bar, root, false);
        ((TextView) bar.findViewById(R.id.lib_tv_title)).setText(title);
        // Goes through finishActivity, which skips the finish if the fragment is already detached
        // when the arrow is tapped.
        bar.findViewById(R.id.lib_iv_back).setOnClickListener(v -> finishActivity());
        root.addView(bar);
        // A height of 0 with weight 1 lets the content take all the height the bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    protected void finishActivity() {
        // getActivity is null once the fragment is detached, so nothing is finished then.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroyView() {
        // The unbinder is nulled after unbinding, so a second onDestroyView without a new
        // inflateView does nothing.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
