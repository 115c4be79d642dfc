/*
 * Converts between file paths under Android/data on external storage and Storage Access Framework
 * URIs for the fixed Android/data tree, and requests and persists access to that tree. Conversions
 * swap string prefixes and encode or decode only the slash. rootPath is read once, when the object
 * is first used. In use, requestDataPermission comes first, then takePersistableUriPermission with
 * the result intent. After that, hasDataAccessPermission finds the grant if the user picked
 * exactly that tree.
 */
package com.melnetec.superclean.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import androidx.documentfile.provider.DocumentFileHelper

/**
 * 存储分区适配帮助类
 * 处理Android/data目录的SAF访问权限与路径转换
 */
object StorageHelper {

    // 外置存储根目录
    private val rootPath = Environment.getExternalStorageDirectory().absolutePath
    // Data目录路径
    private val androidDataPath: String = "${rootPath}/Android/data"

    /**
     * 用于从SAF转换真实路径的完整路径
     */
    fun fromSafUriString(uri: String): String? {
        // The check omits the trailing %3A that the replacement includes. Example:
        // ".../document/primary%3AAndroid%2Fdata%2Fcom.x" becomes "$rootPath/Android/data/com.x",
        // and only %2F is decoded.
        return if (uri.contains("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary")) {
            uri.replace("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary%3A", "$rootPath/")
                .replace("%2F", "/")
        } else {
            null
        }
    }

    /**
     * 将SAF的路径转换为Data目录路径
     */
    fun toRealPath(path: String?): String? {
        return path?.run {
            when {
                // Expects the decoded form with literal colons and slashes. Any other path, and a
                // null input, give null.
                contains("/tree/primary:Android/data/document/primary:") -> {
                    replace("/tree/primary:Android/data/document/primary:", "$rootPath/")
                }
                else -> null
            }
        }
    }

    /**
     * 是否已获得Data目录的访问权限（Android 11以下直接返回true）
     */
    fun hasDataAccessPermission(context: Context): Boolean {
        // From Android 11 on, this needs a persisted read grant whose URI equals the data tree. An
        // exception while listing grants counts as no access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val resolver: ContentResolver = context.contentResolver
                for (permission in resolver.persistedUriPermissions) {
                    if (permission.isReadPermission) {
                        if (isDataTreeUri(permission.uri)) {
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        } else {
            return true
        }
    }

    /**
     * 判断路径是否为Data目录下
     */
    fun isAndroidDataPath(path: String?): Boolean {
        return path?.run {
            startsWith(androidDataPath)
        } ?: false
    }

    fun getRootPath(): String {
        return rootPath
    }

    /**
     * 将普通路径转换为SAF的路径
     */
    fun toSafUriString(path: String): String {
        var processedPath = path
        // Stripping one trailing slash keeps the encoded id from ending in %2F. Example:
        // "/storage/emulated/0/Android/data/com.x/" ends in "primary%3AAndroid%2Fdata%2Fcom.x".
        if (processedPath.endsWith("/")) {
            processedPath = processedPath.substring(0, processedPath.length - 1)
        }
        return "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary%3A" +
                processedPath.replace("/storage/emulated/0/", "").replace("/", "%2F")
    }

    /**
     * 判断是否为Data目录路径
     */
    fun isDataTreeUri(uri: Uri?): Boolean {
        return uri?.run {
            // This is exact string equality, so a document URI inside the tree does not match.
            toString() == "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"
        } ?: false
    }

    /**
     * 请求访问Data目录的权限
     */
    fun requestDataPermission(activity: Activity, guideIntent: Intent, requestCode: Int) {
        // The DocumentFile only supplies the picker's initial URI; !! throws if fromTreeUri
        // returns null.
        val rootDoc: DocumentFile? = DocumentFile.fromTreeUri(activity, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"))
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, rootDoc!!.uri)
        activity.startActivityForResult(intent, requestCode) // 获取Data权限数据
        // The guide activity is started after the picker request, over it.
        activity.startActivity(guideIntent) // 引导用户选择路径节点
    }

    /**
     * 请求授权之后保存权限
     */
    @SuppressLint("WrongConstant")
    fun takePersistableUriPermission(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        val uri: Uri? = intent.data
        if (uri != null) {
            // The mode is the result flags masked to the read bit only, so any write grant is not
            // persisted.
            context.contentResolver.takePersistableUriPermission(
                uri,
                intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /**
     * 将SAF转换可操作的documentfile路径
     */
    fun getDocumentFile(context: Context, path: String): DocumentFile {
        // This uses the same trailing-slash stripping and encoding as toSafUriString; !! throws if
        // DocumentFileHelper returns null.
        var path = path
        if (path.endsWith("/")) {
            path = path.substring(0, path.length - 1)
        }
        return DocumentFileHelper.fromTreeUri(context,
            Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary%3A"
                    + path.replace("/storage/emulated/0/", "").replace("/", "%2F"))
        )!!
    }
}
