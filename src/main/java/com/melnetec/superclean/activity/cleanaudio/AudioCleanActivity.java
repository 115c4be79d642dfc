/*
 * Lists the device's audio files from MediaStore and lets the user tick them and delete them from
 * disk. initData starts an RxJava load that runs queryAudio on the io scheduler and returns to the
 * main thread. There, showList sorts the rows and attaches an AudioCleanListAdapter that shares
 * the same audioFiles list. Each tick comes back through the adapter's listener to getCheckedSize,
 * which sums the ticked sizes into the delete button's label, and the header check box ticks or
 * clears every row. That label also serves as the selection state, and deleteSelected removes
 * files and rows once the user confirms.
 */
package com.melnetec.superclean.activity.cleanaudio;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.util_common.LogUtil;
import com.common.android.library_common.util_common.ToastUtil;
import com.melnetec.superclean.R;
import com.melnetec.superclean.application.SuperCleanApplication;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.bean.AudioFileBean;
import com.melnetec.superclean.utils.DialogUtils;
import com.melnetec.superclean.utils.AdHelper;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.melnetec.superclean.utils.VipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AudioCleanActivity extends BaseActivity {
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.check_box)
    CheckBox checkBox;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.ll_status)
    LinearLayout llStatus;
    @BindView(R.id.loading_progress)
    ProgressBar loadingProgress;

    @BindView(R.id.rl_ad)
    RelativeLayout rlAd;

    /**
     * Assigned in queryAudio and handed as the same list object to the adapter, so removals made
     * here show once the adapter is notified. It stays null until the first load, which is why the
     * click handlers test for null.
     */
    private List<AudioFileBean> audioFiles;
    private AudioCleanListAdapter adapter;
    private Subscription subscription;
    //音频文件总大小
    private long totalSize;

    @Override
    protected int getLayoutId() {
        return com.melnetec.superclean.R.layout.act_audio_clean;
    }

    /** MediaStore table listed here; the picture and video screens list theirs. */
    protected Uri getMediaUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    private void loadAd(){
        HashMap<String, ViewGroup> adContainer = new HashMap<>();
        adContainer.put("l305", rlAd);
        AdHelper.loadAds(this, adContainer, 0   );
    }

    /**
     * Walks backwards so remove(i) never shifts an element that has not been visited yet.
     * totalSize drops by each removed file's size, so a later "select all" shows only what is
     * left. An entry whose file stays on disk stays in the list, unticked, and the user is told
     * instead of the success toast.
     */
    private void deleteSelected() {
        // Set when any ticked file could not be removed; it picks the tips dialog over the success
        // toast.
        boolean failed = false;
        for (int i = audioFiles.size()-1; i >-1 ; i--) {
            if (audioFiles.get(i).isCheck()) {
                String path = audioFiles.get(i).getPath();
                // 删除 path 对应的文件
                File file = new File(path);
                // A failed delete of a file that is already gone still counts as removed. For
                // example, delete() false and exists() false means the size is subtracted and the
                // row dropped; only a file still on disk keeps its row.
                if (!file.delete() && file.exists()) {
                    audioFiles.get(i).setCheck(false);
                    // The header box is cleared because at least one row is now unticked.
                    checkBox.setChecked(false);
                    failed = true;
                    continue;
                }

                totalSize = totalSize - audioFiles.get(i).getSize();
                audioFiles.remove(i);
            }

        }
        //当前选中文件已全部删除
        if (failed) {
            DialogUtils.INSTANCE.showBigFileDelTips(this);
        } else {
            ToastUtil.show(SuperCleanApplication.getInstance(), "删除成功");
        }

        // With no rows left, the delete button and header box are disabled and the empty view
        // replaces the list, so no later tap works on an empty list.
        if (audioFiles.size()==0){
            tvDelete.setBackground(ContextCompat.getDrawable(this,R.drawable.btn_gradient_bg_alpha40));
            tvDelete.setClickable(false);
            checkBox.setClickable(false);
            llEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            adapter.notifyDataSetChanged();
        }
        // The bare two-character label marks that nothing is ticked, and onClick reads its length
        // to decide.
        tvDelete.setText("删除");
    }

    /**
     * When ticking, the label uses totalSize, the running sum kept by queryAudio and
     * deleteSelected, instead of summing the rows again.
     */
    private void setAllChecked(boolean checked) {
        for (AudioFileBean audioFile : audioFiles) {
            audioFile.setCheck(checked);
        }
        if (checked){
            tvDelete.setText("删除"+VipUtil.formatSize(mContext,totalSize));
        }else {
            tvDelete.setText("删除");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sums the ticked sizes and, as a side effect, ticks the header box only when every row is
     * ticked. Example: rows of 3 MB ticked, 2 MB ticked and 1 MB unticked return 5 MB and clear
     * the header box.
     */
    private long getCheckedSize() {
        long lengths = 0;
        boolean isAll = true;
        for (AudioFileBean audioFile : audioFiles) {
            if (audioFile.isCheck()) {
                lengths = lengths + audioFile.getSize();
            }else {
                isAll = false;
            }
        }
        checkBox.setChecked(isAll);
        return lengths;
    }


    private void startLoading() {
        // Views change on the UI thread only; the query below runs on the io scheduler.
        loadingProgress.setVisibility(View.VISIBLE);
        // The header box stays unclickable until loading ends, so select-all cannot run on a list
        // still being built.
        checkBox.setClickable(false);
        // The subscription is kept so onDestroy can cancel it before its callbacks reach views of
        // a closed screen.
        subscription = Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                queryAudio(subscriber);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    // Delivered on the main thread after queryAudio finishes; showList then picks
                    // between the list and the empty view.
                    @Override
                    public void onCompleted() {
                        loadingProgress.setVisibility(View.GONE);

                        checkBox.setClickable(true);
                        showList();
                    }

                    // An error hides the spinner and shows what was read, or the empty view.
                    @Override
                    public void onError(Throwable e) {
                        loadingProgress.setVisibility(View.GONE);
                        checkBox.setClickable(true);
                        showList();

                    }

                    @Override
                    public void onNext(String s) {
                    }

                });
    }

    /**
     * Rebuilds audioFiles from the MediaStore table ordered by TITLE, then signals
     * completion; onNext is never called. totalSize is added to here, not reset.
     */
    private void queryAudio(Subscriber<? super String> subscriber) {
        // Assigned on the io thread; the main thread reads it only after the completion or error
        // callback is delivered.
        audioFiles = new ArrayList<>();

        Uri uri = getMediaUri();
        // A null projection returns every column. If one of the four columns read below is
        // missing, getColumnIndexOrThrow throws and the load ends through onError.
        Cursor cursor = getContentResolver().query(uri, null, null, null, MediaStore.MediaColumns.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // DATE_ADDED is in seconds and is multiplied by 1000 below to give milliseconds,
                // so 1,000,000 becomes 1,000,000,000.
                long createTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                LogUtil.debug("date == " + createTime);
                //文件大于0，才展示
                if (size > 0) {
                    File file = new File(path);
                    // Rows whose file is no longer on disk are skipped and add nothing to
                    // totalSize.
                    if (!file.exists()) {
                        continue;
                    }
                    audioFiles.add(new AudioFileBean(path, name, size, createTime*1000L));
                    totalSize = totalSize + size;
                }
            }
            cursor.close();
        }
        subscriber.onCompleted();
    }


    private void showList() {
        // An empty result disables the delete button and header box and returns before any adapter
        // is made, so adapter stays null.
        if (audioFiles == null || audioFiles.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            tvDelete.setBackground(ContextCompat.getDrawable(this,R.drawable.btn_gradient_bg_alpha40));
            tvDelete.setClickable(false);
            checkBox.setClickable(false);
            return;
        }
        llEmpty.setVisibility(View.GONE);

        // AudioFileComparator sets the display order, replacing the query's TITLE order.
        Collections.sort(audioFiles, new AudioFileComparator());

        // A new adapter wraps the same audioFiles list, so rows removed in deleteSelected
        // disappear after notifyDataSetChanged.
        adapter = new AudioCleanListAdapter(this, audioFiles);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnCheckBoxChangeListener(new AudioCleanListAdapter.OnCheckBoxChangeListener() {
            @Override
            public void onChanged(boolean checked) {
                // Unticking any row clears the header box at once; getCheckedSize below recomputes
                // both the box and the sum.
                if (!checked) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    }
                }

                long checkedSize = getCheckedSize();
                // With nothing ticked the label is just the two characters, which onClick treats
                // as no selection.
                if (checkedSize == 0) {
                    tvDelete.setText("删除");
                }else {
                    tvDelete.setText("删除" + VipUtil.formatSize(mContext,checkedSize));
                }
            }
        });
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on down and repeat events and opens the interstitial with finishing on;
        // the up event still goes to super.
        if (event.getKeyCode()== KeyEvent.KEYCODE_BACK && event.getAction()!=KeyEvent.ACTION_UP ){
            AdHelper.showInterstitialAd(this,"f38","f38_1",true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initData() {
        startLoading();

        loadAd();

        StatisticsUtil.onEvent("audio_detail_page_show");

    }

    public void showDeleteDialog() {
        StatisticsUtil.onEvent("audio_detail_page_delete_dialog");
        // Both lambdas return null because the dialog's callback types expect a return value;
        // cancelling does nothing.
        DialogUtils.INSTANCE.showFileDelTips3(this,( ) -> {
            StatisticsUtil.onEvent("audio_detail_page_ok_delete");
            deleteSelected();
            // The interstitial is shown with finishing off, so the screen stays open after a
            // delete.
            AdHelper.showInterstitialAd(this,"f38","f38_2",false);
            return null;
        },() -> {
            return null;
        });
    }


    @OnClick({R.id.iv_back, R.id.tv_delete, R.id.check_box})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                StatisticsUtil.onEvent("audio_detail_page_show_click_back");
                AdHelper.showInterstitialAd(this,"f38","f38_1",true);
                break;
            case R.id.tv_delete:
                if (audioFiles != null && audioFiles.size() > 0) {
                    // The label is "删除" with nothing ticked and has a size appended otherwise.
                    // Example: "删除" has length 2 and gives the toast, while "删除1.5MB" has length 7
                    // and opens the dialog.
                    if (tvDelete.getText().toString().length()>2){
                        showDeleteDialog();
                    }else {
                        ToastUtil.show(SuperCleanApplication.getInstance(), "请勾选要删除的文件");
                    }

                }else {
                    ToastUtil.show(SuperCleanApplication.getInstance(), "文件已清空");
                }

                break;
            case R.id.check_box:
                if (audioFiles != null && audioFiles.size() > 0) {
                    // The box has already toggled when onClick runs, so isChecked is the new
                    // state. Ticking asks for confirmation first and cancel unticks the box again;
                    // unticking clears every row directly.
                    if (checkBox.isChecked()){
                        DialogUtils.INSTANCE.showFileDelTips2(mContext,() -> {
                            setAllChecked(checkBox.isChecked());
                            return null;
                        },() -> {
                            checkBox.setChecked(false);
                            return null;
                        });
                    }else {
                        setAllChecked(checkBox.isChecked());
                    }

                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a load that is still running so its callbacks do not touch views of a destroyed
        // screen.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
