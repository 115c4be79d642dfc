/*
 * Delayed posts run on the main thread through one shared Handler. An immediate post is made
 * synchronously on the caller's thread instead.
 */
package com.melnetec.superclean.utils;

import android.os.Handler;
import android.os.Looper;

import com.melnetec.superclean.bean.eventtypes.ET_Clean;

import org.greenrobot.eventbus.EventBus;

/** Posts ET_Clean(taskId) on EventBus after a delay; a delay of 0 or less posts at once. */
public class AlarmScheduler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void schedule(final int taskId, long delayMs) {
        if (delayMs <= 0) {
            EventBus.getDefault().post(new ET_Clean(taskId));
        } else {
            HANDLER.postDelayed(() -> EventBus.getDefault().post(new ET_Clean(taskId)), delayMs);
        }
    }
}
