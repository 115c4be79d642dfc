/*
 * Scans a set of WeChat folders on a background thread for files a subclass accepts. It then lists
 * them with tick boxes through a WeChatVoiceAdapter that swaps in the subclass's icon. The
 * select-all box, the per-row ticks and the delete button all share the files list and its check
 * flags, and showSelected recomputes the ticked size after each change. Deleting asks for
 * confirmation, then removes each ticked file from disk and from the list. Finally it posts an
 * ET_Clean event and shows the freed total in a toast.
 */
package com.melnetec.superclean.activity.wechat;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.util_common.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.wechat.voice.WeChatVoiceAdapter;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.base.BaseViewHolder;
import com.melnetec.superclean.bean.AudioFileBean;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.customview.ConfirmDialog;
import com.melnetec.superclean.customview.ConfirmDialogListener;
import com.melnetec.superclean.utils.VipUtil;
import com.melnetec.superclean.utils.ViewAnimUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat picture, video and file pages: lists one kind of file under the WeChat folders with
 * selection, deletes the ticked ones and reports the freed size, as WeChatVoiceActivity does for voice.
 */
public abstract class WeChatFilesActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.check_box)
    CheckBox checkBox;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.iv_progress)
    ImageView ivProgress;
    /**
     * External storage root; it is protected so subclasses can build their own folder paths from
     * it.
     */
    protected final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
    private final int titleRes;
    private final int iconRes;
    /**
     * The shown rows. They are filled only on the UI thread, once the scan result is handed over.
     */
    private final List<AudioFileBean> files = new ArrayList<>();
    /**
     * Null until the scan finishes; onClick treats null as not ready.
     */
    private WeChatVoiceAdapter adapter;
    private ConfirmDialog deleteDialog;

    protected WeChatFilesActivity(int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    /**
     * Decides for each file path whether the file belongs on this page; every file found under the
     * folders passes through it.
     */
    protected abstract boolean accept(String path);

    /** The folders WeChatCleanActivity counts media in: Pictures/WeiXin and each account's video, voice2 and image. */
    protected List<String> getFolders() {
        List<String> folders = new ArrayList<>();
        folders.add(root + "/Pictures/WeiXin");
        // account folders are named by a 32-character hash
        File[] dirs = new File(root + "/Android/data/com.tencent.mm/MicroMsg").listFiles((dir, name) -> name.length() == 32);
        if (dirs != null) {
            for (File dir : dirs) {
                for (String sub : new String[]{"/video", "/voice2", "/image"}) {
                    folders.add(dir.getPath() + sub);
                }
            }
        }
        return folders;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_we_chat_voice_clean;
    }

    @Override
    protected void initData() {
        ImmersionBar.with(this).statusBarColor("#00C459").fitsSystemWindows(true).init();
        tvTitle.setText(titleRes);
        ViewAnimUtil.startAnim(ivProgress);
        // The disk walk runs off the UI thread. Results are collected into a local list and handed
        // to the views only on the UI thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            List<AudioFileBean> found = new ArrayList<>();
            for (String folder : getFolders()) {
                scan(new File(folder), found);
            }
            runOnUiThread(() -> {
                // Skipped if the page was closed during the scan, since its views are gone by
                // then.
                if (!isDestroyed()) showList(found);
            });
        });
    }

    private void scan(File dir, List<AudioFileBean> found) {
        File[] children = dir.listFiles();
        // Null for a missing or unreadable folder, which is then skipped quietly.
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                // Searches every level below the given folders.
                scan(file, found);
            } else if (accept(file.getPath())) {
                found.add(new AudioFileBean(file.getPath(), file.getName(), file.length(), file.lastModified()));
            }
        }
    }

    private void showList(List<AudioFileBean> found) {
        ivProgress.setVisibility(View.GONE);
        files.addAll(found);
        // The adapter is created only here, so it exists only once results are shown.
        adapter = new WeChatVoiceAdapter(this, files) {
            @Override
            protected void bindItem(BaseViewHolder holder, AudioFileBean bean, int position) {
                super.bindItem(holder, bean, position);
                holder.<ImageView>getView(R.id.iv_icon).setImageResource(iconRes);
            }
        };
        adapter.setOnCheckBoxChangeListener(isCheck -> {
            // Unticking any row clears the select-all box; ticking a row leaves the box as it is.
            if (!isCheck) checkBox.setChecked(false);
            showSelected();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        showSelected();
    }

    private List<AudioFileBean> selected() {
        List<AudioFileBean> list = new ArrayList<>();
        for (AudioFileBean file : files) {
            if (file.isCheck()) list.add(file);
        }
        return list;
    }

    /** Shows the ticked size on the delete button, and the empty view when nothing is left. */
    private void showSelected() {
        long size = 0;
        for (AudioFileBean file : selected()) {
            size += file.getSize();
        }
        // The size is appended only when something is ticked; with nothing chosen, the button
        // shows the plain delete label.
        tvDelete.setText(getString(R.string.delete) + (size > 0 ? " " + VipUtil.formatSize(this, size) : ""));
        llEmpty.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.iv_back, R.id.tv_delete, R.id.check_box})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (adapter == null) {
            // Before the list is ready, a tap on the select-all box is undone and delete does
            // nothing.
            checkBox.setChecked(false);
        } else if (view.getId() == R.id.check_box) {
            for (AudioFileBean file : files) {
                // Every row copies the box's new state, so select-all and unselect-all share one
                // path.
                file.setCheck(checkBox.isChecked());
            }
            adapter.notifyDataSetChanged();
            showSelected();
        } else if (selected().isEmpty()) {
            // Delete with nothing ticked only shows a prompt.
            ToastUtil.show(this, "请勾选要删除的文件");
        } else {
            // Kept in deleteDialog so the listener can dismiss the same dialog.
            deleteDialog = new ConfirmDialog(this).setTitle("删除操作").setMessage("确定将选中的文件永久删除？")
                    .setCancelText("取消").setConfirmText("删除").setListener(new ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            deleteDialog.dismiss();
                            deleteSelected();
                        }

                        @Override
                        public void onCancel() {
                            deleteDialog.dismiss();
                        }
                    });
            deleteDialog.show();
        }
    }

    /** A file that could not be deleted keeps its row and tick, and is not counted as freed. */
    private void deleteSelected() {
        long freed = 0;
        // selected() returns a new list, so removing entries from files inside the loop does not
        // disturb the iteration.
        for (AudioFileBean file : selected()) {
            if (new File(file.getPath()).delete()) {
                freed += file.getSize();
                files.remove(file);
            }
        }
        checkBox.setChecked(false);
        // Redraws once after all removals. The freed total counts only files the system actually
        // deleted.
        adapter.notifyDataSetChanged();
        showSelected();
        EventBus.getDefault().post(new ET_Clean(607));
        ToastUtil.show(this, "已清理" + VipUtil.formatSize(this, freed));
    }
}
