/*
 * Shows the big files passed in the intent, grouped as archives, videos and music in a
 * pinned-header expandable list, and lets the user choose files to clean. initData builds the
 * DeepCleanAdapter over the shared titles and groups lists, then calls loadData, which splits the
 * files by type, sorts each group and fills both lists. Each tick reported by the adapter adds or
 * subtracts that file's size in selectedSize, which drives the size labels and the clean button.
 * Confirming the delete passes the selected files and selectedSize to DeepCleanAnimActivity and
 * closes this screen. Back presses open an exit dialog instead of leaving.
 */
package com.melnetec.superclean.activity.cleandeep;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.fragment.customview.PinnedHeaderExpandableListView;
import com.common.android.library_common.util_common.LogUtil;
import com.common.android.library_common.util_common.ToastUtil;
import com.melnetec.superclean.R;
import com.melnetec.superclean.application.SuperCleanApplication;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.bean.BigFileBean;
import com.melnetec.superclean.bean.home.BN_RublishTitle;
import com.melnetec.superclean.customview.ConfirmDialog;
import com.melnetec.superclean.customview.ConfirmDialogListener;
import com.melnetec.superclean.utils.AdHelper;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.melnetec.superclean.utils.VipUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DeepCleanActivity extends BaseActivity {

    @BindView(R.id.op_clean_root)
    RelativeLayout op_clean_root;

    @BindView(R.id.iv_go_select_tip)
    ImageView iv_go_select_tip;

    @BindView(R.id.tv_go_select_tip)
    TextView tv_go_select_tip;
    @BindView(R.id.phelv_rubbish)
    PinnedHeaderExpandableListView lvRubbish;

    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;
    @BindView(R.id.select_junk)
    TextView select_junk;

    @BindView(R.id.select_junk_unit)
    TextView select_junk_unit;

    @BindView(R.id.rl_select_junk)
    RelativeLayout rl_select_junk;

    @BindView(R.id.tv_find_file_size)
    TextView tv_find_file_size;

    private ConfirmDialog exitDialog;
    private ConfirmDialog deleteDialog;

    private List<BN_RublishTitle> titles = new ArrayList<>();
    private List<List<BigFileBean>> groups = new ArrayList<>();

    private DeepCleanAdapter adapter;
    /**
     * Running total changed only by the deltas the adapter reports; it is never recomputed from
     * the groups.
     */
    private long selectedSize; // 当前选中的大小


    //压缩包长度
    private long zipSize;
    //视频文件总长度
    private long videoSize;
    //音乐文件总长度
    private long musicSize;
    /**
     * These lists are the same objects added to groups, so group 0 holds archives, group 1 videos
     * and group 2 music.
     */
    private List<BigFileBean> zipFiles = new ArrayList<>();
    private List<BigFileBean> videoFiles = new ArrayList<>();
    private List<BigFileBean> musicFiles = new ArrayList<>();


    @BindView(R.id.tv_op_clean)
    TextView tv_op_clean;


    /**
     * Adds or subtracts one file's size, then refreshes the labels, splitting the large number and
     * its unit out of the formatted string.
     */
    private void updateSelectedSize(long size, boolean isSelect) {
        if (isSelect) {
            selectedSize = selectedSize + size;
        } else {
            selectedSize = selectedSize - size;
        }
        if (selectedSize > 0) {
            iv_go_select_tip.setVisibility(View.GONE);
            tv_go_select_tip.setVisibility(View.GONE);
            rl_select_junk.setVisibility(View.VISIBLE);
            String formatSize = VipUtil.formatSize(mContext, selectedSize);
            // GB, MB and KB are tested before plain B because each of them also contains "B".
            // Example: "12.5MB" gives the number "12.5" and the unit "MB". A string with none of
            // these units leaves both labels unchanged.
            if (formatSize.contains("GB")) {
                select_junk.setText(formatSize.replace("GB", ""));
                select_junk_unit.setText("GB");
            } else if (formatSize.contains("MB")) {
                select_junk.setText(formatSize.replace("MB", ""));
                select_junk_unit.setText("MB");
            } else if (formatSize.contains("KB")) {
                select_junk.setText(formatSize.replace("KB", ""));
                select_junk_unit.setText("KB");
            } else if (formatSize.contains("B")) {
                select_junk.setText(formatSize.replace("B", ""));
                select_junk_unit.setText("B");
            }
            tv_op_clean.setText("清理" + formatSize);
        }else {
            iv_go_select_tip.setVisibility(View.VISIBLE);
            tv_go_select_tip.setVisibility(View.VISIBLE);
            rl_select_junk.setVisibility(View.GONE);
            tv_op_clean.setText("选择");
        }
    }


    private void showDeleteDialog() {
        StatisticsUtil.onEvent("deep_clean_detail_page_delete_dialog");

        // Confirming closes the dialog and moves on to the animation screen; cancel only closes
        // it.
        deleteDialog = new ConfirmDialog(this)
                .setTitle("删除操作")
                .setMessage("确定将选中的文件永久删除？")
                .setCancelText("取消")
                .setConfirmText("删除")
                .setListener(new ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        deleteDialog.dismiss();
                        StatisticsUtil.onEvent("deep_clean_detail_page_ok_delete");
                        goToDeleteAnim();
                    }

                    @Override
                    public void onCancel() {

                        deleteDialog.dismiss();
                    }
                });
        deleteDialog.show();
    }

    private void goToDeleteAnim() {
        // Collects ticked files from all three groups in group order.
        List<BigFileBean> selectFiles = new ArrayList<>();
        for (List<BigFileBean> files : groups) {
            for (BigFileBean file : files) {
                if (file.isSelected()) {
                    selectFiles.add(file);
                }
            }
        }

        Intent detailIntent = new Intent(mContext, DeepCleanAnimActivity.class);
        // The cast holds because selectFiles is created as an ArrayList. "list" and "size" are the
        // extras DeepCleanAnimActivity reads.
        detailIntent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) selectFiles);
        detailIntent.putExtra("size", selectedSize);
        startActivity(detailIntent);
        // Finishing here means back navigation from the animation screen does not return to this
        // list.
        finish();
    }

    private void loadData() {
        // A missing or empty extra shows the empty view, hides the clean area and leaves the
        // adapter with no groups.
        List<BigFileBean> files = getIntent().getParcelableArrayListExtra("list");
        if (files == null || files.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
            op_clean_root.setVisibility(View.GONE);
            return;
        }
        // Other types are dropped and count toward no total.
        for (BigFileBean file : files) {
            if (file.getType() == BigFileBean.TYPE_ZIP) {
                zipFiles.add(file);
                zipSize = zipSize + file.getFileSize();
            } else if (file.getType() == BigFileBean.TYPE_VIDEO) {
                videoFiles.add(file);
                videoSize = videoSize + file.getFileSize();
            } else if (file.getType() == BigFileBean.TYPE_MUSIC) {
                musicFiles.add(file);
                musicSize = musicSize + file.getFileSize();
            }
        }


        //对每个列表进行排序并更新
        BigFileComparator fileBeanComparator = new BigFileComparator();
        // One comparator sorts each group on its own; the groups are never merged.
        Collections.sort(zipFiles, fileBeanComparator);
        Collections.sort(videoFiles, fileBeanComparator);
        Collections.sort(musicFiles, fileBeanComparator);

        //文件统一显示
        tv_find_file_size.setText("共发现 " + VipUtil.formatSize(mContext, zipSize + videoSize + musicSize));

        // All three groups are added even when empty, so the adapter always has three titles, each
        // carrying its own group's total.
        BN_RublishTitle zipTitle = new BN_RublishTitle();
        zipTitle.setTitle("压缩包文件");
        zipTitle.setTitleImageId(R.drawable.icon_deep_clean_file_zip);
        zipTitle.setTotalSize(zipSize);
        titles.add(zipTitle);
        groups.add(zipFiles);

        BN_RublishTitle videoTitle = new BN_RublishTitle();
        videoTitle.setTitle("视频文件");
        videoTitle.setTitleImageId(R.drawable.icon_deep_clean_file_video);
        videoTitle.setTotalSize(videoSize);
        titles.add(videoTitle);
        groups.add(videoFiles);

        BN_RublishTitle audioTitle = new BN_RublishTitle();
        audioTitle.setTitle("音乐文件");
        audioTitle.setTitleImageId(R.drawable.icon_deep_clean_file_music);
        audioTitle.setTotalSize(musicSize);
        titles.add(audioTitle);
        groups.add(musicFiles);

        // adapter is created in initData before loadData runs.
        adapter.setTitles(titles);
        adapter.setChildren(groups);
        adapter.notifyDataSetChanged();

        // Every group is expanded so all files show at once.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            lvRubbish.expandGroup(i);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on down and repeat events to show the exit dialog; the up event passes
        // to super.
        if (event.getKeyCode()== KeyEvent.KEYCODE_BACK && event.getAction()!=KeyEvent.ACTION_UP ){
            showExitDialog();
            LogUtil.debug("showBackHintDialog");
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_deep_clean;
    }

    @Override
    protected void initData() {
        // Clearing the group indicator hides the default expand arrow.
        lvRubbish.setGroupIndicator(null);

        View adView = LayoutInflater.from(this).inflate(R.layout.item_ad_inside_layout, null);
        // The ad header is added before setAdapter, which older platform versions require for list
        // headers.
        lvRubbish.addHeaderView(adView);

        adapter = new DeepCleanAdapter(this, titles, groups);
        lvRubbish.setAdapter(adapter);
        // Every tick reported by the adapter goes through updateSelectedSize.
        adapter.setOnSelectItemListener(new DeepCleanAdapter.OnSelectItemListener() {
            @Override
            public void onSelect(long size, boolean isSelect) {
                updateSelectedSize(size, isSelect);
            }
        });

        loadData();


        StatisticsUtil.onEvent("deep_clean_detail_page_show");
        HashMap<String, ViewGroup> adLayout = new HashMap<>();
        RelativeLayout adContainer = adView.findViewById(R.id.rl_ad);
        adLayout.put("l305", adContainer);
        // Ads load into the container inside the list header inflated above.
        AdHelper.loadAds(this, adLayout, 0);

    }

    public void showExitDialog() {
        // The cancel side carries the exit label and leaves through the exit ad, while confirm
        // only closes the dialog so cleaning can go on.
        exitDialog = new ConfirmDialog(this)
                .setTitle("确认要退出吗？")
                .setMessage("过多的文件会造成手机卡顿")
                .setCancelText("确认退出")
                .setConfirmText("继续清理")
                .setListener(new ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        exitDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        AdHelper.showExitAd(DeepCleanActivity.this, "f32", true);
                    }
                });
        exitDialog.show();
    }

    @OnClick({R.id.iv_back, R.id.tv_op_clean})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                StatisticsUtil.onEvent("deep_clean_detail_page_show_click_back");
                showExitDialog();
                break;
            case R.id.tv_op_clean:
                StatisticsUtil.onEvent("deep_clean_detail_page_clean_click");
                // A selectedSize of zero or less means nothing is ticked, so a toast is shown
                // instead of the dialog.
                if (selectedSize <= 0) {
                    ToastUtil.show(SuperCleanApplication.getInstance(), "请勾选要清理的文件");
                } else {
                    showDeleteDialog();
                }
                break;
        }
    }


}
