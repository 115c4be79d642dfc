/*
 * Screen metric helpers that read App.instance's display metrics on every call, so the application
 * instance must already be set.
 */
package com.melnetec.superclean.utils

import com.melnetec.superclean.application.App

/**
 * Adding 0.5f before toInt rounds positive values to the nearest integer: 100px at density 3 gives
 * 33.83, which becomes 33.
 */
fun pxToDp(px: Float): Int {
    return (px / App.instance.getResources().getDisplayMetrics().density + 0.5f).toInt()
}

fun dpToPx(dp: Float): Int {
    return (dp * App.instance.getResources().getDisplayMetrics().density + 0.5f).toInt()
}

fun getDensity(): Float {
    return App.instance.getResources().getDisplayMetrics().density
}

fun getScreenHeight(): Int {
    return App.instance.getResources().getDisplayMetrics().heightPixels
}

fun getScreenWidth(): Int {
    return App.instance.getResources().getDisplayMetrics().widthPixels
}

fun getScreenSizeText(): String {
    val displayMetrics = App.instance.resources.displayMetrics
    return displayMetrics.widthPixels.toString() + "X" + displayMetrics.heightPixels.toString()
}
