/*
 * Fetches the app config through UserRepository and reads the newest version from its app section.
 * When that code exceeds the installed one, it shows an update dialog. Parsing errors are sent to
 * onFailure, so success and failure end in the same callback, and the silent flag alone decides
 * whether the user hears of an up-to-date or failed check.
 */
package com.melnetec.superclean.upgrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.pm.PackageInfoCompat;

import com.common.android.library_common.http.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ToastUtil;
import com.melnetec.superclean.utils.AlertDialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import api.UserRepository;

/**
 * Compares the installed version code with the newest one the server's app config names
 * ("version_code" and "version_name" in its "app" section) and offers the store page when newer.
 * A silent check says nothing when up to date or when the check fails.
 */
public class UpgradeManager {
    private final Activity activity;

    private UpgradeManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new manager tied to the given activity; nothing is shared between calls.
     */
    public static UpgradeManager getInstance(Activity activity) {
        return new UpgradeManager(activity);
    }

    public void checkUpgrade(boolean silent) {
        UserRepository.getAppConfig(activity, new HttpCallback<Map<String, String>>(activity) {
            @Override
            protected void onSuccess(Map<String, String> config) {
                try {
                    JSONObject app = new JSONObject(config.get("app"));
                    // A missing version_code reads 0, so a config without one never offers an
                    // update.
                    if (app.optLong("version_code") > installedVersion()) {
                        offer(app.optString("version_name"));
                    } else if (!silent) {
                        ToastUtil.show(activity, "已是最新版本");
                    }
                } catch (JSONException | NullPointerException | PackageManager.NameNotFoundException e) {
                    onFailure(new BN_Exception(e.getMessage()));
                }
            }

            @Override
            protected void onFailure(BN_Exception e) {
                if (!silent) {
                    ToastUtil.show(activity, "检查更新失败，请稍后重试");
                }
            }
        }, false, null);
    }

    private long installedVersion() throws PackageManager.NameNotFoundException {
        return PackageInfoCompat.getLongVersionCode(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0));
    }

    /**
     * The left button has no listener and just closes the dialog. The right one opens the store
     * page for this package, with a toast when no app handles market links.
     */
    private void offer(String versionName) {
        AlertDialogUtils.showDialog(activity, new String[]{"发现新版本", "新版本 V" + versionName + " 已发布，是否立即更新？", "以后再说", "立即更新"},
                null, (dialog, which) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.show(activity, "未找到应用市场");
                    }
                });
    }
}
