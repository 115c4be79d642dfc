/*
 * Adds EventBus registration that can be called repeatedly to the base fragment; onDestroy always
 * unregisters, so subclasses need not.
 */
package com.common.android.library_common.fragment.tab;

import com.common.android.library_common.fragment.FG_BtBase;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment base of the tab and list pages. A page that subscribes calls setRegisterEventBus(true);
 * on destroy the fragment leaves EventBus however it was registered.
 */
public class FG_Tab extends FG_BtBase {

    protected void setRegisterEventBus(boolean register) {
        EventBus bus = EventBus.getDefault();
        // The isRegistered checks make repeated calls harmless; EventBus throws when the same
        // subscriber registers twice.
        if (register && !bus.isRegistered(this)) {
            bus.register(this);
        } else if (!register && bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        setRegisterEventBus(false);
        super.onDestroy();
    }
}
