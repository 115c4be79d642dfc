// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.bigfile

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

class PhoneBigFileManagerActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
        }
    }
}
