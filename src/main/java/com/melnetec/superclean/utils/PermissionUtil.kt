/*
 * Checks, and opens the settings page for, a ROM-specific permission guarding the installed-app
 * list. hasAppListPermission first asks PackageManager whether the permission is defined at all,
 * treats an undefined one as granted, and only then checks the grant. openAppListSettings sends
 * the user to this app's details page.
 */
package com.melnetec.superclean.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat

object PermissionUtil {

    /** Runtime permission some ROMs (MIUI, ColorOS…) require before the installed-app list can be read. */
    private const val GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS"

    /** True when the app list is readable: the ROM has no such permission, or it is granted. */
    fun hasAppListPermission(context: Context): Boolean {
        try {
            // The result is unused; the lookup only tests whether this device defines the
            // permission.
            context.packageManager.getPermissionInfo(GET_INSTALLED_APPS, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            // A device that does not define the permission needs no grant for the list.
            return true
        }
        return ContextCompat.checkSelfPermission(context, GET_INSTALLED_APPS) == PackageManager.PERMISSION_GRANTED
    }

    /** Opens this app's system settings page, where the app-list permission is granted. */
    fun openAppListSettings(context: Context?) {
        context ?: return
        // The package: URI naming this app selects its own details page.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        if (context !is Activity) {
            // A non-Activity context has no task of its own, so starting an activity from it needs
            // NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
