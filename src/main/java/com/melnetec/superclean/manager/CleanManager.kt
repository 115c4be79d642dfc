/*
 * Runs one-key junk cleaning on top of the shared JunkScanManager, which it reaches through
 * scanner(). enable starts CleanService and a scan, and needScan tells the UI whether to wait for
 * a finished scan. clean deletes the ticked items of that scan's live result, then records and
 * broadcasts the bytes freed. cleanAfterPay carries one pending request from onPaySuccess to
 * takeCleanAfterPay.
 */
package com.melnetec.superclean.manager

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.common.android.library_common.application.BaseApplication
import com.melnetec.superclean.service.CleanService
import com.melnetec.superclean.utils.AppLaunchUtil
import java.io.File

/**
 * The junk clean engine: scans while storage access is granted (with the notification service
 * running), and cleans the one-key clean's selection, the ticked items of the last scan.
 */
class CleanManager {

    class ApkScanner {
        fun getTotalSize(): Long = scanner().getScanResult().apkSize
    }

    private val apkScanner = ApkScanner()
    private var cleanAfterPay = false

    fun enable(context: Context) {
        ContextCompat.startForegroundService(context, Intent(context, CleanService::class.java))
        scanner().startScan(context)
    }

    fun disable(context: Context) {
        context.stopService(Intent(context, CleanService::class.java))
    }

    /** True while no finished scan is at hand; starts one when none runs. */
    fun needScan(): Boolean {
        val scanner = scanner()
        if (!scanner.hasResult()) {
            scanner.startScan(BaseApplication.getContext())
        }
        // Example: with no result yet, a call starts a scan and returns true. After that scan
        // finishes, calls return false until another scan runs.
        return scanner.isScanning || !scanner.hasResult()
    }

    /** Bytes of the selected junk. */
    fun getRubbishSize(): Long = scanner().getScanResult().selectedSize

    /** A purchase made from the junk list: the clean goes on once the list refreshes. */
    fun onPaySuccess() {
        cleanAfterPay = true
    }

    /**
     * Returns the flag and clears it, so one onPaySuccess yields true once, then false.
     */
    fun takeCleanAfterPay(): Boolean = cleanAfterPay.also { cleanAfterPay = false }

    fun getApkScanner(): ApkScanner = apkScanner

    /** Deletes the selected junk, drops it from the scan result and records the bytes freed. */
    fun clean(context: Context): Long {
        var freed = 0L
        for (group in scanner().getScanResult().groups) {
            val iterator = group.iterator()
            for (item in iterator) {
                val file = File(item.apkFile)
                // An item counts as freed once its file is deleted or is already gone. A file that
                // still exists keeps its row and adds nothing.
                if (item.isSelected && (file.delete() || !file.exists())) {
                    freed += item.apkSize
                    iterator.remove()
                }
            }
        }
        AppLaunchUtil.recordJunkClean(context, freed)
        // Stores the junk still listed after the removals above, whether selected or not.
        AppLaunchUtil.saveScannedJunkSize(context, scanner().getScanResult().junkSize)
        CleanService.sendCleanBroadcast(context)
        return freed
    }

    companion object {
        private val instance = CleanManager()

        fun getInstance(): CleanManager = instance

        private fun scanner(): JunkScanManager = JunkScanManager.holder.instance
    }
}
