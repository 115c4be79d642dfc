/*
 * Supplies FileManagerActivity with one row per APK found by FileScanUtils, labelled from the
 * archive itself, and records the freed bytes through AppLaunchUtil.
 */
package com.melnetec.superclean.activity.apk

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.melnetec.superclean.R
import com.melnetec.superclean.activity.bigfile.FileManagerActivity
import com.melnetec.superclean.utils.AppLaunchUtil
import com.melnetec.superclean.utils.FileScanUtils

/** 安装包清理: the APK files on storage with their app name, version and whether it is installed; ends on result page 124. */
class PhoneApkManagerActivity : FileManagerActivity() {

    override val titleRes = R.string.home_apk_file
    override val resultType = 124
    override val event = "package_list"

    override fun scan() = FileScanUtils.scanApkFiles(this).map { item ->
        val info = packageManager.getPackageArchiveInfo(item.mFilePath, 0)
        // Pointing the source paths at the file lets loadLabel read the label from the archive
        // even though it is not installed. An unreadable archive leaves info null, and the file
        // name is shown instead.
        val app = info?.applicationInfo?.apply {
            sourceDir = item.mFilePath
            publicSourceDir = item.mFilePath
        }
        // getPackageInfo throws NameNotFoundException when no app with that package is installed;
        // a null info also counts as not installed.
        val installed = info != null && try {
            packageManager.getPackageInfo(info.packageName, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        val desc = "版本 ${info?.versionName ?: "未知"}  ${if (installed) "已安装" else "未安装"}"
        // No group is given, so the list shows no headers.
        Row(item.mFilePath, app?.loadLabel(packageManager)?.toString() ?: item.mFileName, desc, item.mFileSize.toLong(), R.drawable.icon_install_apk)
    }

    override fun record(size: Long) = AppLaunchUtil.recordApkClean(this, size)

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PhoneApkManagerActivity::class.java))
        }
    }
}
