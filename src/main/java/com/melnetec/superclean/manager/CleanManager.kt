// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.manager

import android.content.Context

class CleanManager {

    class ApkScanner {
        fun getTotalSize(): Long = 0L
    }

    fun enable(context: Context) {
    }

    fun disable(context: Context) {
    }

    fun needScan(): Boolean = false

    fun getRubbishSize(): Long = 0L

    fun onPaySuccess() {
    }

    fun getApkScanner(): ApkScanner = ApkScanner()

    companion object {
        private val instance = CleanManager()

        fun getInstance(): CleanManager = instance
    }
}
