/*
 * Supplies FileManagerActivity with the big files from FileScanUtils, grouped by type. It asks for
 * confirmation naming the files and their size, and it routes deletes under Android/data through
 * StorageHelper.
 */
package com.melnetec.superclean.activity.bigfile

import android.content.Context
import android.content.Intent
import android.os.Build
import com.melnetec.superclean.R
import com.melnetec.superclean.bean.BigFileBean
import com.melnetec.superclean.utils.AppLaunchUtil
import com.melnetec.superclean.utils.DialogUtils
import com.melnetec.superclean.utils.FileScanUtils
import com.melnetec.superclean.utils.StorageHelper
import com.melnetec.superclean.utils.VipUtil
import java.io.File

/** 大文件清理: big zip, video and music files grouped by type, largest first; ends on result page 125. */
class PhoneBigFileManagerActivity : FileManagerActivity() {

    override val titleRes = R.string.home_big_file
    override val resultType = 125
    override val event = "big_file_list"

    /**
     * Sorting by type first keeps each group adjacent for its header, and within a type a 300 MB
     * file comes before a 40 MB one. The path doubles as the description.
     */
    override fun scan() = FileScanUtils.scanBigFiles(this)
        .sortedWith(compareBy<BigFileBean> { it.type }.thenByDescending { it.fileSize })
        .map { Row(it.filePath, File(it.filePath).name, it.filePath, it.fileSize, ICONS[it.type], GROUPS[it.type]) }

    override fun record(size: Long) = AppLaunchUtil.recordBigFileClean(this, size)

    /**
     * A single file is shown by its name and three files as 3个文件, each with the formatted total.
     */
    override fun confirm(selected: List<Row>, size: Long, onSure: () -> Unit) = DialogUtils.showFileDelTips(
        this, if (selected.size == 1) selected[0].name else "${selected.size}个文件", VipUtil.formatSize(this, size), onSure)

    /** From Android 11 on, files under Android/data can only be deleted through the granted SAF tree. */
    override fun delete(row: Row) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && StorageHelper.isAndroidDataPath(row.path)) {
        // Without the granted access the document lookup is skipped, and the row counts as not
        // deleted.
        StorageHelper.hasDataAccessPermission(this) && StorageHelper.getDocumentFile(this, row.path).delete()
    } else {
        super.delete(row)
    }

    companion object {
        /**
         * Both arrays are indexed by BigFileBean.type, so type must be 0, 1 or 2; any other value
         * throws during scan.
         */
        private val GROUPS = arrayOf("压缩包文件", "视频文件", "音乐文件")
        private val ICONS = intArrayOf(R.drawable.icon_deep_clean_file_zip, R.drawable.icon_deep_clean_file_video, R.drawable.icon_deep_clean_file_music)

        fun start(context: Context) {
            context.startActivity(Intent(context, PhoneBigFileManagerActivity::class.java))
        }
    }
}
