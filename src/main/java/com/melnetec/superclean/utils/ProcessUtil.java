/*
 * Looks up the current process name through ActivityManager, with a platform fallback, and reads
 * the status bar height from the system's dimension resources.
 */
package com.melnetec.superclean.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class ProcessUtil {

    /** Name of the current process, or null when it can't be found. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or a null process list skips the search and goes straight to
        // the fallback.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            // Entries are matched by pid, since the list can hold several processes of the same
            // app.
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Application.getProcessName exists from API 28 on; older systems get null here.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
    }

    /** Status bar height in px, 0 if the system doesn't define it. */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // Looked up by name in the framework's resources; an id of 0 means the system does not
        // define it.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
