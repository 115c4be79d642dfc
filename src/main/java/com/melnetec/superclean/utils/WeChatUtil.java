/*
 * Reports whether the package named by WECHAT_PACKAGE is installed: it asks the PackageManager for
 * that package's info and takes NameNotFoundException to mean the package is absent.
 */
package com.melnetec.superclean.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class WeChatUtil {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isInstalled(Context context) {
        try {
            // Flags 0 are enough because only the package's presence matters. The returned info is
            // thrown away.
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
