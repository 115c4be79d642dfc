// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.home

import android.app.Dialog
import android.content.Context

class DialogFactory {

    companion object {
        fun create(context: Context, onResult: (Boolean) -> Unit): Dialog = Dialog(context)
    }
}
