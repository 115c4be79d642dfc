/*
 * Builds one row per tool from three parallel arrays and, on a tap, starts the activity at the
 * same index. TITLES, ICONS and SCREENS are read by one shared index, so adding or moving a tool
 * means editing all three together, along with FILE_TOOLS and DEEP_CLEAN, which hold indices into
 * them. File tools first ask MainActivity for storage access and stop if it is refused. The
 * deep-clean tool scans for big files on a background thread and passes the list to its screen,
 * while every other tool opens at once.
 */
package com.melnetec.superclean.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.apk.PhoneApkManagerActivity;
import com.melnetec.superclean.activity.app.PhoneAppManagerActivity;
import com.melnetec.superclean.activity.battery.BatteryScanActivity;
import com.melnetec.superclean.activity.bigfile.PhoneBigFileManagerActivity;
import com.melnetec.superclean.activity.boost.PhoneBoostActivity;
import com.melnetec.superclean.activity.clean.PhoneCleanActivity;
import com.melnetec.superclean.activity.cleanaudio.AudioCleanActivity;
import com.melnetec.superclean.activity.cleandeep.DeepCleanActivity;
import com.melnetec.superclean.activity.cleanpicture.PictureCleanActivity;
import com.melnetec.superclean.activity.cleanvideo.VideoCleanActivity;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.activity.netspeed.NetSpeedScanActivity;
import com.melnetec.superclean.activity.temperature.TemperatureScanActivity;
import com.melnetec.superclean.activity.wechat.WeChatCleanActivity;
import com.melnetec.superclean.bean.BigFileBean;
import com.melnetec.superclean.utils.FileScanUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 百宝箱 tab: every tool of the app as a row opening its screen. */
public class BoxFragment extends Fragment {

    /**
     * The length of this array sets how many rows onCreateView adds, so ICONS and SCREENS must be
     * at least as long.
     */
    private static final String[] TITLES = {"垃圾清理", "手机加速", "超强省电", "手机降温", "网络加速", "微信清理",
            "深度清理", "大文件管理", "安装包管理", "应用管理", "视频清理", "音频清理", "相册管理"};
    private static final int[] ICONS = {R.drawable.icon_phone_sdcard_clean, R.drawable.icon_phone_boost_clean,
            R.drawable.icon_main_status_battary, R.drawable.icon_main_status_temp, R.drawable.icon_phone_boost_clean,
            R.drawable.icon_main_tool_wechat, R.drawable.icon_deep_clean_file_zip, R.drawable.icon_phone_bigfile_clean,
            R.drawable.icon_phone_apk_clean, R.drawable.icon_tool_app, R.drawable.icon_deep_clean_file_video,
            R.drawable.icon_deep_clean_file_music, R.drawable.icon_tool_picture};
    private static final Class<?>[] SCREENS = {PhoneCleanActivity.class, PhoneBoostActivity.class,
            BatteryScanActivity.class, TemperatureScanActivity.class, NetSpeedScanActivity.class,
            WeChatCleanActivity.class, DeepCleanActivity.class, PhoneBigFileManagerActivity.class,
            PhoneApkManagerActivity.class, PhoneAppManagerActivity.class, VideoCleanActivity.class,
            AudioCleanActivity.class, PictureCleanActivity.class};
    /** Tools that read files: they wait for the storage access MainActivity asks for. */
    private static final List<Integer> FILE_TOOLS = Arrays.asList(0, 5, 6, 7, 8, 10, 11, 12);
    /**
     * The index whose screen gets the big-file scan as an intent extra instead of opening at once.
     * It must match the position of DeepCleanActivity in SCREENS.
     */
    private static final int DEEP_CLEAN = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_box, container, false);
        ViewGroup list = root.findViewById(R.id.box_list);
        for (int i = 0; i < TITLES.length; i++) {
            TextView row = (TextView) inflater.inflate(R.layout.item_box_tool, list, false);
            row.setText(TITLES[i]);
            row.setCompoundDrawablesWithIntrinsicBounds(ICONS[i], 0, 0, 0);
            // A per-iteration copy of the index, because the click lambda cannot capture the
            // changing loop variable.
            final int tool = i;
            row.setOnClickListener(v -> open(tool));
            list.addView(row);
        }
        return root;
    }

    private void open(int tool) {
        FragmentActivity activity = requireActivity();
        // Storage is requested only for tools in FILE_TOOLS hosted by MainActivity, and on any
        // other host they open without the check. A false answer, for example when tapping 大文件管理
        // (index 7) without access, ends the tap with nothing opened.
        if (FILE_TOOLS.contains(tool) && activity instanceof MainActivity
                && !((MainActivity) activity).requestStorageAccess()) {
            return;
        }
        Intent intent = new Intent(activity, SCREENS[tool]);
        if (tool != DEEP_CLEAN) {
            startActivity(intent);
            return;
        }
        // The intent is built before the thread and captured, so the scan only adds the "list"
        // extra. Each tap on this row starts its own scan thread.
        new Thread(() -> {
            ArrayList<BigFileBean> files = FileScanUtils.scanBigFiles(activity);
            activity.runOnUiThread(() -> {
                // The scan can outlast the fragment. Once it is detached, the result is dropped
                // here instead of calling startActivity.
                if (isAdded()) {
                    startActivity(intent.putParcelableArrayListExtra("list", files));
                }
            });
        }).start();
    }
}
