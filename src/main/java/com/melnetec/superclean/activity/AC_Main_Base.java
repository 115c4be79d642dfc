/*
 * onCreate fills the shared fields right after super.onCreate, so subclass code that runs after
 * its own super call can use them. mHandler and handler are the same main-looper handler.
 * requestTag and lifecycleSubject are the same new object.
 */
package com.melnetec.superclean.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the home and pay screens. Subclasses set their own content view; this class gives them
 * the activity, a main-thread handler and the tag of their server requests, and keeps them
 * registered on EventBus while they live.
 */
public abstract class AC_Main_Base extends AppCompatActivity {
    protected Activity mActivity;
    protected Context context;
    protected Handler mHandler;
    protected Handler handler;
    protected Object requestTag;
    protected Object lifecycleSubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        context = this;
        mHandler = new Handler(Looper.getMainLooper());
        handler = mHandler;
        requestTag = new Object();
        lifecycleSubject = requestTag;
        // EventBus throws here if the subclass declares no @Subscribe method.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued runnables so none of them run on the destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
