/*
 * Picks a label by testing the name in order, and the first match wins: an .apk ending in any
 * case, then an image, then the big-file kinds, else the generic file label.
 */
package com.melnetec.superclean.manager

import com.melnetec.superclean.bean.BigFileBean
import com.melnetec.superclean.utils.FileScanUtils
import com.melnetec.superclean.utils.FileTypeUtils

/** Words for a file's kind, as the delete confirmation names it. */
object FileInfoManager {
    fun getTipText(content: String): String = when {
        content.lowercase().endsWith(".apk") -> "安装包"
        FileTypeUtils.isImage(content) -> "图片"
        else -> when (FileScanUtils.bigFileType(content)) {
            BigFileBean.TYPE_ZIP -> "压缩包"
            BigFileBean.TYPE_VIDEO -> "视频"
            BigFileBean.TYPE_MUSIC -> "音频"
            else -> "文件"
        }
    }
}
