/*
 * Extension functions that display a CharSequence as a Snackbar on the given view, or as a Toast
 * through App.instance.
 */
package com.melnetec.superclean.utils

import android.view.View
import android.widget.Toast
import com.melnetec.superclean.application.App
import com.google.android.material.snackbar.Snackbar

fun CharSequence.showSnackbar(view: View, duration: Int = Snackbar.LENGTH_SHORT) {
    Snackbar.make(view, this, duration).show()
}

fun CharSequence.showToast(duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(App.instance, this, duration).show()
}
