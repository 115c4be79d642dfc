// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.apk

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

class PhoneApkManagerActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
        }
    }
}
