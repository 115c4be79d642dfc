/*
 * Finds voice recordings under per-account folders of an app data directory on external storage,
 * lists them with tick boxes, and deletes the ticked files after a confirmation dialog. initData
 * starts AudioScanTask on the thread pool, and the task fills audioFiles from a background thread.
 * When the task finishes, onPostExecute runs showAudioList on the main thread; it hides the
 * spinner and builds WeChatVoiceAdapter over that same list. The adapter rows, the select-all box
 * and deleteSelected all read and write the check flag on the shared AudioFileBean objects. The
 * back key and the back button both hand navigation to AdHelper.showInterstitialAd.
 */
package com.melnetec.superclean.activity.wechat.voice;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.util_common.ToastUtil;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.wechat.WeChatCleanActivity;
import com.melnetec.superclean.application.SuperCleanApplication;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.bean.AudioFileBean;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.customview.ConfirmDialog;
import com.melnetec.superclean.customview.ConfirmDialogListener;
import com.melnetec.superclean.utils.AdHelper;
import com.melnetec.superclean.utils.AudioFileUtil;
import com.melnetec.superclean.utils.DialogUtils;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.melnetec.superclean.utils.ViewAnimUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WeChatVoiceActivity extends BaseActivity {

    @BindView(R.id.rl_ad)
    RelativeLayout rlAd;

    @BindView(R.id.check_box)
    CheckBox checkBox;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    /**
     * The adapter is built over this same list object, so removals made here appear in the rows
     * once notifyDataSetChanged is called.
     */
    private List<AudioFileBean> audioFiles = new ArrayList<>();
    private WeChatVoiceAdapter adapter;
    /**
     * Read once, when the activity object is constructed; the scan path is built by appending the
     * data folder to it.
     */
    private String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    private AudioScanTask scanTask;
    @BindView(R.id.iv_progress)
    ImageView ivProgress;
    /**
     * Recomputed by each delete-button press from the row flags and cleared after a deletion.
     */
    private boolean hasSelection;

    private void loadAd() {
        HashMap<String, ViewGroup> hashMap = new HashMap<>();
        // Maps a placement key to the container the ad is loaded into; the key is passed through
        // unchanged.
        hashMap.put("l1815", rlAd);
        AdHelper.loadAds(this, hashMap, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_we_chat_voice_clean;
    }
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the down event and any repeats of the back key and shows the interstitial; only
        // the UP event reaches super, so the framework never sees the back press start.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            AdHelper.showInterstitialAd(WeChatVoiceActivity.this, "f31", "f31_2", true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initData() {
        ImmersionBar.with(this).statusBarColor("#00C459").fitsSystemWindows(true).init();
        // The listener is called from onPostExecute, on the main thread, so showAudioList can
        // touch views.
        scanTask = new AudioScanTask(new WeChatCleanActivity.ScanFinishListener() {
            @Override
            public void onFinish() {
                showAudioList();
            }
        });
        // Runs on the shared pool rather than the serial default executor, so the scan does not
        // queue behind other AsyncTasks.
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The spinner runs until showAudioList hides it.
        ViewAnimUtil.startAnim(ivProgress);
        loadAd();

        StatisticsUtil.onEvent("wechat_voice_detail_page_show");
    }

    private class AudioScanTask extends AsyncTask<Void, String, String> {

        private WeChatCleanActivity.ScanFinishListener scanListener;

        public AudioScanTask(WeChatCleanActivity.ScanFinishListener onActionListener) {
            scanListener = onActionListener;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // If this folder is missing or unreadable, listFiles returns null and the scan ends
            // with an empty list.
            File rootPath = new File(storageRoot + "/Android/data/com.tencent.mm/MicroMsg");
            // account folders are named by a 32-character hash
            File[] files = rootPath.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Only the length is tested, so a 32-character file name also passes;
                    // scanDirectory then gets null from listFiles for it and skips it.
                    return name.length() == 32;
                }
            });
            if (files == null) {
                return null;
            }
            for (File file : files) {
                // A missing voice2 subfolder is absorbed by the null check in scanDirectory.
                scanDirectory(file.getAbsolutePath() + "/voice2");
            }
            return null;
        }

        /**
         * Depth-first walk: it recurses into subfolders and keeps plain files that
         * AudioFileUtil.isAudioFile accepts. Size and modification time are captured at scan time
         * and are not refreshed later.
         */
        public void scanDirectory(String path) {
            File dir = new File(path);
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    scanDirectory(files[i].getAbsolutePath());
                } else {
                    long size = files[i].length();
                    boolean isAudio = AudioFileUtil.isAudioFile(files[i].getPath());
                    if (isAudio) {
                        AudioFileBean audioFile = new AudioFileBean(files[i].getPath(), files[i].getName(), size, files[i].lastModified());
                        // Appended on the background thread; the adapter is created over the list
                        // only after the task has finished.
                        audioFiles.add(audioFile);
                    }
                }
            }
        }


        @Override
        protected void onPostExecute(String s) {
            //当任务执行完毕后做什么
            if (scanListener != null) {
                scanListener.onFinish();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }


    private void showAudioList() {
        ivProgress.setVisibility(View. GONE);
        if (audioFiles.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
        }

        adapter = new WeChatVoiceAdapter(this, audioFiles);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Only an untick matters: it clears the select-all box so the header does not claim that
        // every row is ticked. Ticking the last row does not tick the header. setChecked does not
        // fire the click handler, so toggleSelectAll is not re-run.
        adapter.setOnCheckBoxChangeListener(new WeChatVoiceAdapter.CheckBoxChangeListener() {
            @Override
            public void onCheckChanged(boolean isCheck) {
                if (!isCheck) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    }
                }
            }
        });
    }

    private void toggleSelectAll() {
        // The CheckBox has already toggled by the time the click listener runs, so this is the new
        // state to copy onto every row. Until the scan ends there are no rows, and the scan is
        // still adding to the list, so the box stays clear.
        if (adapter == null) {
            checkBox.setChecked(false);
            return;
        }
        boolean isCheck = checkBox.isChecked();
        // Example: three rows, one ticked, header clicked to checked; all three beans become
        // ticked and the rebind below shows them.
        for (AudioFileBean file : audioFiles) {
            file.setCheck(isCheck);
        }
        // The beans are not observed, so a full rebind is needed after their flags change.
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.iv_back, R.id.tv_delete, R.id.check_box})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                StatisticsUtil.onEvent("wechat_voice_detail_page_show_click_back");
                // Uses the same placement pair as the back key.
                AdHelper.showInterstitialAd(WeChatVoiceActivity.this, "f31", "f31_2", true);
                break;
            case R.id.tv_delete:
                // Recomputed on every press from the rows themselves, not carried over from
                // earlier state. Nothing is ticked before the scan ends and shows the rows.
                hasSelection = false;
                if (adapter != null) {
                    for (AudioFileBean file : audioFiles) {
                        if (file.isCheck()) {
                            hasSelection = true;
                            break;
                        }
                    }
                }
                // Example: row A unticked and row B ticked; the loop stops at B and the dialog
                // opens. No rows, or no ticked rows, gives the toast instead.
                if (hasSelection) {
                    showDeleteDialog();
                } else {
                    ToastUtil.show(SuperCleanApplication.getInstance(), "请勾选要删除的文件");
                }
                break;
            case R.id.check_box:
                toggleSelectAll();
                break;
        }
    }

    /**
     * Held in a field so the listener callbacks can dismiss the same dialog they belong to.
     */
    private ConfirmDialog deleteDialog;

    public void showDeleteDialog() {
        StatisticsUtil.onEvent("wechat_voice_detail_page_delete_dialog");
        deleteDialog = new ConfirmDialog(this);
        deleteDialog.setTitle("删除操作")
                .setMessage("确定将选中的文件永久删除？")
                .setCancelText("取消")
                .setConfirmText("删除")
                .setListener(new ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Dismisses first, then deletes on the main thread, then shows the
                        // interstitial with the delete placement.
                        deleteDialog.dismiss();
                        StatisticsUtil.onEvent("wechat_voice_detail_page_ok_delete");
                        deleteSelected();
                        AdHelper.showInterstitialAd(WeChatVoiceActivity.this, "f31", "f31_1", false);
                    }

                    @Override
                    public void onCancel() {
                        deleteDialog.dismiss();
                    }
                })
                .show();
    }

    private void deleteSelected() {
        boolean failed = false;
        // An explicit Iterator lets ticked rows be removed during the walk; calling list.remove
        // inside a for-each would throw ConcurrentModificationException.
        Iterator<AudioFileBean> iterator = audioFiles.iterator();
        while (iterator.hasNext()) {
            AudioFileBean item = iterator.next();
            if (item.isCheck()) {
                File file = new File(item.getPath());
                // A file that stays on disk keeps its row and tick.
                if (!file.delete() && file.exists()) {
                    failed = true;
                    continue;
                }
                // Reached when the delete succeeded or the file was already gone, for example
                // removed outside the app after the scan.
                iterator.remove();
            }
        }
        hasSelection = false;
        // A single rebind after the loop instead of one notification per removed row.
        adapter.notifyDataSetChanged();
        if (audioFiles.isEmpty()) {
            llEmpty.setVisibility(View.VISIBLE);
        }
        // Posted once per confirmed deletion, whether or not any file failed.
        EventBus.getDefault().post(new ET_Clean(607));
        // One failure is enough to show the failure tips dialog instead of the success toast.
        if (failed) {
            DialogUtils.INSTANCE.showBigFileDelTips(this);
        } else {
            ToastUtil.show(SuperCleanApplication.getInstance(), "删除成功");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the task and makes AsyncTask skip onPostExecute, so the finished
        // scan does not touch views of a destroyed activity.
        scanTask.cancel(true);
    }
}
