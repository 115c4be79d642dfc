/*
 * Base for the app's screens. onCreate runs a fixed order: content view, view binding, event-bus
 * registration, then the subclass's initData hook. onDestroy undoes the registration. Subclasses
 * supply only the layout id and may override initData and the clean-event handler.
 */
package com.melnetec.superclean.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melnetec.superclean.bean.eventtypes.ET_Clean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;

/**
 * Template for the feature screens: sets getLayoutId() as content, binds the ButterKnife views,
 * registers on EventBus, then calls initData().
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both context fields hold the activity itself and are set before initData runs, so the
        // hook can use either.
        mContext = this;
        context = this;
        setContentView(getLayoutId());
        // Binding must follow setContentView, because the bound views are looked up in that
        // layout.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initData();
    }

    protected abstract int getLayoutId();

    protected void initData() {
    }

    /**
     * Gives every screen a subscriber method, so registering never fails; screens override it to
     * react to clean events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_Clean event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
