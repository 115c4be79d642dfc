/*
 * Measures groups of files under the com.tencent.mm folders on external storage and under
 * Pictures/WeiXin, shows each group's size, and on confirmation deletes the two checkable groups:
 * the cache folder and the wxanewfiles/wxafiles folders. initData starts a spinner and a ScanTask.
 * The task's worker thread fills the size fields through scanCaches, then onPostExecute runs
 * onScanFinished on the main thread, which sums, formats and displays the sizes and sets
 * scanFinished so taps are honoured. The checkbox listeners, the clean button and
 * cleanSelectedJunk all read the cacheSize and miniAppSize values the last scan left. An ET_Clean
 * event with a matching task id reruns the scan from zero.
 */
package com.melnetec.superclean.activity.wechat;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.util_common.LogUtil;
import com.common.android.library_common.util_common.SpHelper;
import com.common.android.library_common.util_common.ToastUtil;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.NotificationHelper;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.activity.wechat.file.WeChatFileActivity;
import com.melnetec.superclean.activity.wechat.picture.WeChatPictureCleanActivity;
import com.melnetec.superclean.activity.wechat.video.WeChatVideoCleanActivity;
import com.melnetec.superclean.activity.wechat.voice.WeChatVoiceActivity;
import com.melnetec.superclean.application.App;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.customview.ConfirmDialog;
import com.melnetec.superclean.customview.ConfirmDialogListener;
import com.melnetec.superclean.utils.AdHelper;
import com.melnetec.superclean.utils.FileSizeUtils;
import com.melnetec.superclean.utils.FileTypeUtils;
import com.melnetec.superclean.utils.VipUtil;
import com.melnetec.superclean.utils.SafUtils;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信清理界面
 */
public class WeChatCleanActivity extends BaseActivity {

    @BindView(R.id.cb_small_app_junk)
    CheckBox cbSmallAppJunk;
    @BindView(R.id.tv_voice_size)
    TextView tvVoiceSize;
    @BindView(R.id.cb_app_junk)
    CheckBox cbAppJunk;
    @BindView(R.id.tv_has_select_size)
    TextView tvHasSelectSize;
    @BindView(R.id.tv_op_clean)
    TextView tvOpClean;
    @BindView(R.id.ll_video)
    LinearLayout llVideo;
    @BindView(R.id.ll_pic)
    LinearLayout llPic;
    @BindView(R.id.ll_file)
    LinearLayout llFile;
    @BindView(R.id.ll_voice)
    LinearLayout llVoice;
    @BindView(R.id.rl_ad)
    RelativeLayout rlAd;
    @BindView(R.id.iv_progress)
    ImageView ivProgress;
    @BindView(R.id.tv_small_app_junk_size)
    TextView tvSmallAppJunkSize;
    @BindView(R.id.tv_app_junk_size)
    TextView tvAppJunkSize;
    @BindView(R.id.tv_pic_size)
    TextView tvPicSize;
    @BindView(R.id.tv_file_size)
    TextView tvFileSize;
    @BindView(R.id.tv_video_size)
    TextView tvVideoSize;
    @BindView(R.id.tv_total_size)
    TextView tvTotalSize;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    /**
     * Spinner animator created by startRotateAnimation and cancelled by onScanFinished, so it must
     * exist before any scan can finish.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Bytes under the cache folder. It is written on the worker thread during the scan and read on
     * the main thread once onPostExecute has run. countDocumentSize also adds to it.
     */
    private long cacheSize;
    /**
     * Combined bytes of the wxanewfiles and wxafiles folders, treated as one checkable group.
     */
    private long miniAppSize;
    /**
     * Becomes true when a scan completes; until then onClick ignores every tap.
     */
    private boolean scanFinished;
    /**
     * Resolved once when the activity object is built; every scanned path is formed from it.
     */
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private ConfirmDialog dialog;
    /**
     * picSize, videoSize and voiceSize are only ever increased by countMediaFiles, so they depend
     * on startScan zeroing them first.
     */
    private long picSize;
    private long videoSize;
    private long voiceSize;
    /**
     * Size of the MicroMsg/Download folder, measured whole rather than by file type.
     */
    private long fileSize;
    /**
     * Sum of all six group sizes, computed only in onScanFinished.
     */
    private long totalSize;
    /**
     * Kept so onDestroy can cancel it; each startScan replaces it with a new task.
     */
    private ScanTask scanTask;

    @Override
    protected int getLayoutId() {
        return R.layout.act_we_chat_clean;
    }

    /**
     * Maps one ad slot key to the rlAd container and hands the map to AdHelper, which decides what
     * the key and the flag mean.
     */
    private void loadAd() {
        HashMap<String, ViewGroup> map = new HashMap<>();
        map.put("l1801", rlAd);
        AdHelper.loadAds(this, map, 0x01);
    }

    /**
     * 统计一级目录总大小
     */
    private void scanCaches() {
        // calcDirSize returns 0 for a folder that does not exist, so a group with no folder simply
        // shows zero.
        cacheSize = calcDirSize(rootPath + "/Android/data/com.tencent.mm/cache");
        long wxanewfileSize = calcDirSize(rootPath + "/Android/data/com.tencent.mm/MicroMsg/wxanewfiles");
        long wxafileSize = calcDirSize(rootPath + "/Android/data/com.tencent.mm/MicroMsg/wxafiles");
        // Both folders count as one group, e.g. 3 MB in wxanewfiles plus 2 MB in wxafiles gives a
        // miniAppSize of 5 MB.
        miniAppSize = wxanewfileSize + wxafileSize;
        fileSize = calcDirSize(rootPath + "/Android/data/com.tencent.mm/MicroMsg/Download");

        // Keeps only entries whose names are exactly 32 characters long. listFiles returns null
        // when MicroMsg is missing or cannot be read.
        File[] dirs = new File(rootPath + "/Android/data/com.tencent.mm/MicroMsg").listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.length() == 32;
            }
        });

        // A null folder list throws here and is swallowed, leaving the account media totals at 0.
        countMediaFiles(rootPath + "/Pictures/WeiXin");
        // The Pictures/WeiXin count above runs outside this try, so its totals survive even if the
        // loop fails.
        try {
            for (File dir : dirs) {
                // countMediaFiles classifies by file type, not by folder, so an image found under
                // video still goes into picSize.
                countMediaFiles(dir.getAbsolutePath() + "/video");
                countMediaFiles(dir.getAbsolutePath() + "/voice2");
                countMediaFiles(dir.getAbsolutePath() + "/image");
            }
        } catch (Exception e) {
        }

    }

    /**
     * 通过DocumentFile扫描微信缓存大小
     */
    private void scanDocumentCache() {
        // Builds a Storage Access Framework tree URI for the cache folder through SafUtils and
        // adds the sizes found there to cacheSize without resetting it first.
        String treeUri = SafUtils.buildTreeUriString("com.tencent.mm/cache");
        DocumentFile documentFile = DocumentFile.fromTreeUri(this, Uri.parse(treeUri));
        LogUtil.debug("getName---cacheSize== " + documentFile.length());
        countDocumentSize(documentFile);
    }

    /**
     * 给CheckBox添加监听，用来展示当前选中的大小
     */
    private void setCheckListeners() {
        // The flag b only decides whether cacheSize is counted. Both branches add miniAppSize when
        // the other box is ticked. Example: cache 40 MB and mini 10 MB both ticked gives 50 MB,
        // and unticking cache leaves 10 MB.
        cbAppJunk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                long allSize = 0;
                if (b) {
                    allSize += cacheSize;
                    if (cbSmallAppJunk.isChecked()) {
                        allSize += miniAppSize;
                    }
                } else {
                    if (cbSmallAppJunk.isChecked()) {
                        allSize += miniAppSize;
                    }
                }
                // The same formatted figure feeds both the selected label and the clean button
                // text.
                String p = VipUtil.formatSize(WeChatCleanActivity.this, allSize);
                tvHasSelectSize.setText("已选中 " + p);
                tvOpClean.setText("清理" + p);
            }
        });
        // Mirror of the listener above with the two groups swapped.
        cbSmallAppJunk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                long allSize = 0;
                if (b) {
                    allSize += miniAppSize;
                    if (cbAppJunk.isChecked()) {
                        allSize += cacheSize;
                    }
                } else {
                    if (cbAppJunk.isChecked()) {
                        allSize += cacheSize;
                    }
                }
                String p = VipUtil.formatSize(WeChatCleanActivity.this, allSize);
                tvHasSelectSize.setText("已选中 " + p);
                tvOpClean.setText("清理" + p);
            }
        });
    }

    /**
     * 清理选中的微信缓存、小程序缓存
     */
    private void cleanSelectedJunk() {
        // Reports the sizes measured by the last scan rather than re-measuring what was actually
        // deleted.
        long selectCacheSize = 0;
        if (cbAppJunk.isChecked()) {
            selectCacheSize += cacheSize;
            LogUtil.debug("删除微信缓存");
            FileDeleter.delete(new File(rootPath + "/Android/data/com.tencent.mm/cache"));
            // Unticking fires the listener above, which refreshes the labels. Making the box
            // unclickable stops it being ticked again before the activity finishes.
            cbAppJunk.setChecked(false);
            cbAppJunk.setClickable(false);
        }

        if (cbSmallAppJunk.isChecked()) {
            selectCacheSize += miniAppSize;
            // Resolves the same storage root as rootPath, just computed again here.
            File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.mm/MicroMsg/wxanewfiles");
            File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.mm/MicroMsg/wxafiles");
            FileDeleter.delete(file1);
            FileDeleter.delete(file2);
            cbSmallAppJunk.setChecked(false);
            cbSmallAppJunk.setClickable(false);
        }

        // The result screen receives the byte count chosen for deletion. Finishing removes this
        // page from the back stack.
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("result_act", 120);
        intent.putExtra("size", selectCacheSize);
        startActivity(intent);
        finish();
    }


    /**
     * Depth-first walk over a DocumentFile tree that adds the length of each plain file to
     * cacheSize. Entries that are neither directories nor files are skipped. Each listFiles call
     * queries the document provider on the caller's thread.
     */
    private void countDocumentSize(DocumentFile dir) {
        for (DocumentFile file : dir.listFiles()) {
            if (file.isDirectory()) {
                countDocumentSize(file);
            } else if (file.isFile()) {
                cacheSize += file.length();
                LogUtil.debug("cacheSize---" + cacheSize + "---fileName is " + file.getName());
            }
        }
    }

    /**
     * 重置统计结果并异步扫描
     */
    private void startScan() {
        // Every counter accumulates with +=, so without this reset a rescan would add on top of
        // the old totals, e.g. 20 MB of pictures would show as 40 MB.
        cacheSize = 0;
        miniAppSize = 0;
        picSize = 0;
        videoSize = 0;
        voiceSize = 0;
        fileSize = 0;
        totalSize = 0;
        // The listener is called from onPostExecute, so onScanFinished touches views on the main
        // thread.
        scanTask = new ScanTask(new ScanFinishListener() {
            @Override
            public void onFinish() {
                onScanFinished();
            }
        });
        // THREAD_POOL_EXECUTOR runs the scan alongside other AsyncTasks instead of queuing it on
        // the default serial executor.
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onScanFinished() {
        scanFinished = true;
        ivProgress.setVisibility(View.GONE);
        rotateAnimator.cancel();

        // Example: 40 MB cache plus 10 MB mini plus 50 MB of media and files gives a total of 100
        // MB.
        totalSize = (cacheSize + miniAppSize + picSize + voiceSize + videoSize + fileSize);
        String p = VipUtil.formatSize(this, totalSize);
        // Splits the formatted text into a number and a unit, e.g. 1.5GB becomes 1.5 plus GB. The
        // bare B test must stay last because GB, MB and KB all contain B. If nothing matches, both
        // labels keep their earlier text.
        if (p.contains("GB")) {
            tvTotalSize.setText(p.replace("GB", ""));
            tvUnit.setText("GB");
        } else if (p.contains("MB")) {
            tvTotalSize.setText(p.replace("MB", ""));
            tvUnit.setText("MB");
        } else if (p.contains("KB")) {
            tvTotalSize.setText(p.replace("KB", ""));
            tvUnit.setText("KB");
        } else if (p.contains("B")) {
            tvTotalSize.setText(p.replace("B", ""));
            tvUnit.setText("B");
        }

        // Starts the selected label at the combined size of both checkable groups; the checkbox
        // listeners recompute it on the next toggle.
        tvHasSelectSize.setText("已选中 " + VipUtil.formatSize(this, cacheSize + miniAppSize));
        tvOpClean.setText("清理" + VipUtil.formatSize(this, cacheSize + miniAppSize));

        // The checkboxes appear only once there are sizes to attach to them.
        cbAppJunk.setVisibility(View.VISIBLE);
        cbSmallAppJunk.setVisibility(View.VISIBLE);
        tvAppJunkSize.setText(VipUtil.formatSize(this, cacheSize));
        tvSmallAppJunkSize.setText(VipUtil.formatSize(this, miniAppSize));
        tvVideoSize.setText(VipUtil.formatSize(this, videoSize));
        tvPicSize.setText(VipUtil.formatSize(this, picSize));
        tvFileSize.setText(VipUtil.formatSize(this, fileSize));
        tvVoiceSize.setText(VipUtil.formatSize(this, voiceSize));
    }

    private void startRotateAnimation() {
        // One full turn every 500 ms, repeating forever. The linear interpolator keeps the
        // rotation speed constant across each loop.
        rotateAnimator = ObjectAnimator.ofFloat(ivProgress, "rotation", 0, 360);
        rotateAnimator.setDuration(500).setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back-key event except the release is consumed, so the system never navigates back
        // from here. Leaving the page is left to AdHelper.showExitAd.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() != KeyEvent.ACTION_UP)) {
            showExitAd();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initData() {
        // When opened from the reminder notification, cancels that notification, stores the click
        // time under the SpHelper key and logs two statistics events.
        if (getIntent() != null && getIntent().hasExtra("notificationutils")) {
            StatisticsUtil.onEventWithValue("user_active_click", "点击微信提醒通知");
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NotificationHelper.NOTIFY_ID_WECHAT);
            new SpHelper(this).putLong("notification_wechat_last_show_time", System.currentTimeMillis());
            StatisticsUtil.onEvent("wechat_alert_click");
        }
        ImmersionBar.with(this).statusBarColorInt(ContextCompat.getColor(this, R.color.ColorModular1)).fitsSystemWindows(true).init();
        // The animator must be created before startScan, because onScanFinished cancels it.
        startRotateAnimation();
        startScan();
        setCheckListeners();
        loadAd();
        StatisticsUtil.onEvent("wechat_detail_page_show");
    }

    @OnClick({R.id.ll_video, R.id.ll_pic, R.id.ll_voice, R.id.tv_op_clean, R.id.ll_file, R.id.iv_back})
    public void onClick(View view) {
        // Taps made before the scan finishes are dropped, including the back icon; the hardware
        // back key still works through dispatchKeyEvent.
        if (!scanFinished) {
            return;
        }

        switch (view.getId()) {
            case R.id.ll_video:
                // A group measured at zero shows a toast instead of opening its detail page; the
                // same check repeats for each media group below.
                if (videoSize == 0) {
                    ToastUtil.show(App.getInstance(), "无需清理");
                    return;
                }
                startActivity(new Intent(this, WeChatVideoCleanActivity.class));
                break;
            case R.id.ll_pic:
                if (picSize == 0) {
                    ToastUtil.show(App.getInstance(), "无需清理");
                    return;
                }
                startActivity(new Intent(this, WeChatPictureCleanActivity.class));
                break;
            case R.id.ll_file:
                if (fileSize == 0) {
                    ToastUtil.show(App.getInstance(), "无需清理");
                    return;
                }
                startActivity(new Intent(this, WeChatFileActivity.class));
                break;
            case R.id.ll_voice:
                if (voiceSize == 0) {
                    ToastUtil.show(App.getInstance(), "无需清理");
                    return;
                }
                startActivity(new Intent(this, WeChatVoiceActivity.class));
                break;
            case R.id.tv_op_clean:
                StatisticsUtil.onEvent("wechat_detail_page_click_clean");
                // When both checkable groups are empty this toast wins, even if a box is still
                // ticked.
                if (cacheSize == 0 && miniAppSize == 0) {
                    ToastUtil.show(App.getInstance(), "已清理干净啦");
                    return;
                }
                if (cbAppJunk.isChecked() || cbSmallAppJunk.isChecked()) {
                    showDeleteDialog();
                } else {
                    ToastUtil.show(App.getInstance(), "请勾选需要清理的文件");
                }
                break;
            case R.id.iv_back:
                StatisticsUtil.onEvent("wechat_detail_page_click_back");
                showExitAd();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the worker thread. A cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so onScanFinished is not run on a destroyed page.
        scanTask.cancel(true);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_Clean event) {
        LogUtil.debug("onEventMainThread" + event.taskId);
        // Only this task id triggers a rescan; any other event is logged and ignored.
        if (event.taskId == 607) {
            startScan();
        }
    }

    public void showDeleteDialog() {
        // The dialog is kept in a field so both callbacks can dismiss it. Only confirming goes on
        // to delete the files.
        dialog = new ConfirmDialog(this).setTitle("删除操作").setMessage("确定将选中的文件永久删除？").setCancelText("取消").setConfirmText("删除").setListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                cleanSelectedJunk();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A missing path returns 0 without calling FileSizeUtils.
     */
    protected long calcDirSize(String path) {
        File dir = new File(path);
        long size = 0;
        if (dir.exists()) {
            size = FileSizeUtils.getDirSize(dir.getAbsolutePath());
        }
        return size;
    }

    /**
     * 递归统计视频、语音和图片文件的大小
     */
    public void countMediaFiles(String path) {
        // Each file is counted at most once, in the first matching category: video, then voice,
        // then image. Files of any other type are skipped.
        // A missing folder lists null and adds nothing.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        // Recurses into every subfolder with no depth limit. It runs on the ScanTask worker
        // thread, and its totals are read only after the task finishes.
        for (File file : files) {
            if (file.isDirectory()) {// 文件夹
                countMediaFiles(file.getAbsolutePath());
            } else {// 文件
                if (FileTypeUtils.isVideo(file.getPath())) {
                    videoSize += file.length();
                } else if (FileTypeUtils.isVoice(file.getPath())) {
                    voiceSize += file.length();
                } else if (FileTypeUtils.isImage(file.getPath())) {
                    picSize += file.length();
                }
            }
        }
    }

    /**
     * Shared by the back key and the back icon, so both exits behave the same way.
     */
    private void showExitAd() {
        AdHelper.showExitAd(this, "f26", true);
    }


    /**
     * Runs the scan off the main thread, then notifies the listener from onPostExecute.
     */
    private class ScanTask extends AsyncTask<Void, String, String> {

        private ScanFinishListener listener;

        public ScanTask(ScanFinishListener onActionListener) {
            super();
            this.listener = onActionListener;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // From Android 11 (API level R) onward no folders are scanned: the task opens the
            // result screen with a size of -1 and finishes the activity. Below that, scanCaches
            // runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Intent intent = new Intent(WeChatCleanActivity.this, ResultActivity.class);
                intent.putExtra("result_act", 120);
                intent.putExtra("size", -1L);
                startActivity(intent);
                finish();
            } else {
                scanCaches();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute still calls onFinish after the Android 11 branch, so onScanFinished
            // runs with the zeroed totals.
            if (listener != null) listener.onFinish();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }


    /**
     * Single callback interface that lets ScanTask report completion without knowing about the
     * activity's views.
     */
    public interface ScanFinishListener {
        void onFinish();
    }
}
