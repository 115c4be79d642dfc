/*
 * Base for content fragments, tied to the view lifecycle rather than the fragment's. onCreateView
 * inflates and binds, onViewCreated registers on the event bus and calls setupContent, and
 * onDestroyView unregisters. A fragment therefore hears clean events only while its view exists.
 * mContext is the host context captured in onAttach.
 */
package com.melnetec.superclean.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melnetec.superclean.bean.eventtypes.ET_Clean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;

/**
 * Template for content fragments: inflates getLayoutId(), binds the ButterKnife views, registers
 * on EventBus while the view lives, then calls setupContent().
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration comes after binding, so main-thread handlers can use bound views. Because
        // it is paired with onDestroyView, a fragment whose view is rebuilt registers once for
        // each view.
        EventBus.getDefault().register(this);
        setupContent();
    }

    protected abstract int getLayoutId();

    protected void setupContent() {
    }

    /**
     * Gives every fragment a subscriber method, so registering never fails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_Clean event) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
