/*
 * Adds a click listener to views that drops repeated clicks closer together than
 * CLICK_INTERVAL_MS.
 */
package com.melnetec.superclean.utils

import android.os.SystemClock
import android.view.View

private const val CLICK_INTERVAL_MS = 500L

/** Click listener that ignores a second click within 500 ms. */
fun View.setOnClick(block: (View) -> Unit) {
    // Starting one interval back lets the very first click through, and each listener keeps its
    // own lastClick.
    var lastClick = -CLICK_INTERVAL_MS
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= CLICK_INTERVAL_MS) {
            lastClick = now
            block(it)
        }
    }
}
