/*
 * Ties view animations to a lifecycle so they stop with their screen.
 */
package com.melnetec.superclean.utils

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

object Animtors {

    /** A looping scale pulse on the button, stopped when the lifecycle is destroyed. */
    fun startButtonAnimation(lifecycle: Lifecycle, view: View) {
        val animator = ViewAnimUtil.startScaleAnim(view)
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    animator.cancel()
                    // Removing itself after cancelling drops the lifecycle's hold on the animator
                    // and view, so this work runs once.
                    lifecycle.removeObserver(this)
                }
            }
        })
    }
}
