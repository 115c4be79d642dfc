/*
 * Shows cleanable data as an expandable list, with a selected-size total and a clean button. When
 * the view is created, initViews reads the arguments and wires the adapter. loadAppInfos then gets
 * the installed-app list, cached or scanned on a worker thread, and hands it to showRubbishData.
 * That method fills the parallel titles and groups lists, pushes them to the adapter on the UI
 * thread and posts ET_Clean events. onEventMainThread answers those events by revealing the button
 * and recomputing totals, and onClick sums the selected items and launches FG_CleanRublishing.
 */
package com.melnetec.superclean.activity.home;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.fragment.customview.PinnedHeaderExpandableListView;
import com.common.android.library_common.fragment.tab.FG_Tab;
import com.common.android.library_common.fragment.utils.AdConstants;
import com.common.android.library_common.util_common.DensityUtil;
import com.common.android.library_common.util_common.ProgressDialogUtil;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_common.util_ui.OnKeyDownListener;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.home.adapter.RubbishExpandableAdapter;
import com.melnetec.superclean.application.App;
import com.melnetec.superclean.application.SuperCleanApplication;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.bean.FileItem;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.bean.home.BN_RublishTitle;
import com.melnetec.superclean.utils.FileScanUtils;
import com.melnetec.superclean.utils.VipUtil;
import com.melnetec.superclean.utils.NavigationUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qb.adsdk.k_2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import adlistener.NativeAdLoadListener;

import screen.ScreenUtil;

import drawable.ShapeDrawableUtil;

/**
 * 可折叠的清理垃圾列表界面
 */
public class FG_CleanRubbishList extends FG_Tab implements OnKeyDownListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener, ExpandableListView.OnGroupClickListener {
    @BindView(R.id.ll_back)
    LinearLayout mLlBack;
    @BindView(R.id.lv_rublish)
    PinnedHeaderExpandableListView mLvRublish;
    @BindView(R.id.fl_root)
    FrameLayout mFlRoot;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * The total size label and its unit label get the two halves of the formatted total that
     * onEventMainThread splits on a space.
     */
    @BindView(R.id.tv_total_size)
    TextView tv_total_size;
    @BindView(R.id.tv_total_unit)
    TextView tv_total_unit;
    @BindView(R.id.tv_select_size)
    TextView tv_select_size;
    @BindView(R.id.tv_clean_result)
    TextView tv_clean_result;
    @BindView(R.id.rl_ad)
    RelativeLayout rl_ad;
    /**
     * Read from the "speed" argument; it picks the single-group memory layout, the title text and
     * where the back button navigates.
     */
    protected boolean speedMode;

    /**
     * titles and groups are parallel: title i describes group i. showRubbishData only appends to
     * both, and the adapter receives these same lists.
     */
    private List<BN_RublishTitle> titles = new ArrayList<>();
    private List<List<BN_AppInfo>> groups = new ArrayList<>();
    /**
     * Scaled copies of at most ten installed apps, forming group 0 in both modes.
     */
    List<BN_AppInfo> cacheItems = new ArrayList<>();
    /**
     * Holds the temp-file and empty-file entries that form group 1 in normal mode.
     */
    List<BN_AppInfo> fileItems = new ArrayList<>();
    protected RubbishExpandableAdapter rubbishAdapter;

    /**
     * Comes from the "cacheRublish" argument; 0 means showRubbishData asks VipUtil, and the
     * installed-app group is then rescaled to sum to this value.
     */
    protected long cacheSize;
    /**
     * Comes from the "adRublishSize" argument; 0 means showRubbishData asks VipUtil. It only sets
     * a title size, since its group is empty.
     */
    protected long adSize;

    private k_2.v_2 nativeAd;

    /**
     * The keys must match the ones initViews reads. Passing 0 for either size makes
     * showRubbishData compute that size itself.
     */
    public static Bundle newCacheArgs(long cacheSize,long adSize) {
        Bundle b = new Bundle();
        b.putLong("cacheRublish", cacheSize);
        b.putLong("adRublishSize", adSize);
        return b;
    }

    /**
     * Builds arguments that switch the screen into speed mode, which initViews reads under the
     * same "speed" key.
     */
    public static Bundle newSpeedArgs(boolean speedMode) {
        Bundle b = new Bundle();
        b.putBoolean("speed", speedMode);
        return b;
    }

    /**
     * Uses the app list already held by App when present; otherwise it shows a progress dialog and
     * scans on a new thread. Either way the list goes to showRubbishData.
     */
    private void loadAppInfos() {
        List<BN_AppInfo> temp = ((App) SuperCleanApplication.getInstance()).getAppInfos();
        if (temp != null) {
            showRubbishData(temp);
        } else {
            ProgressDialogUtil.show(getActivity(), "加载中...");
            // The scan runs off the UI thread. showRubbishData routes its adapter updates through
            // runOnUiThread and dismisses the dialog there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // getActivity() is the context for the scan, so the scan is skipped once the
                    // host is finishing, destroyed or detached.
                    if (isActivityAlive()) {
                        List<BN_AppInfo> temp = VipUtil.scanInstalledApps(getActivity(), null);
                        showRubbishData(temp);
                    }
                }
            }).start();
        }
    }

    /**
     * Must run before loadAppInfos, because showRubbishData reads speedMode, cacheSize, adSize and
     * rubbishAdapter, which are all set here.
     */
    private void initViews() {
        Bundle b = getArguments();
        if (b != null) {
            speedMode = b.getBoolean("speed", false);
            cacheSize = b.getLong("cacheRublish",0);
            adSize=b.getLong("adRublishSize",0);
        }
        if (speedMode) {
            mTvTitle.setText(getResources().getString(R.string.main_tab_speed_clean));
        } else {
            mTvTitle.setText(getResources().getString(R.string.clean_hint_1));
        }

        ImmersionBar.with(getActivity()).statusBarColor(R.color.clean_red).fitsSystemWindows(true).init();

        mLvRublish.setGroupIndicator(null);
        // The adapter is built on the still-empty titles and groups lists that showRubbishData
        // fills later.
        rubbishAdapter = new RubbishExpandableAdapter(getActivity(), titles, groups);
        mLvRublish.setAdapter(rubbishAdapter);
        mLvRublish.setOnHeaderUpdateListener(this);
        mLvRublish.setOnGroupClickListener(this,true);

        GradientDrawable btn_bg_2 = ShapeDrawableUtil.createDrawable(getActivity(), ShapeDrawableUtil.Shape.RECTANGLE, getResources().getColor(R.color.color_06), getResources().getColor(R.color.color_06), 0, 22);
        tv_clean_result.setBackgroundDrawable(btn_bg_2);

        // The button stays hidden until showRubbishData posts TASKID_SHOW_CLEAN_BTN and
        // onEventMainThread makes it visible.
        tv_clean_result.setVisibility(View.GONE);
    }

    // 加载信息流广告，宽度为屏幕宽度减去左右各 12dp 的边距
    private void loadAd() {
        if (CleanManager.getInstance().isServiceEnabled()) {
            float screenWidth = ScreenUtil.getScreenWidth(getActivity());
            float margin = DensityUtil.dp2px(getActivity(), 12);
            float adWidth = DensityUtil.px2dp(getActivity(), screenWidth - margin * 2);
            try {
                k_2.D().c0(getActivity(), AdConstants.CLEAN_RUBBISH_LIST_AD_ID, adWidth, 1, new NativeAdLoadListener() {
                    @Override
                    public void onLoaded(List<k_2.v_2> ads) {
                        nativeAd = ads.get(0);
                        nativeAd.a(rl_ad);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an AC_ContainFGBase host forwards key presses to onKeyDown.
        if (getActivity() instanceof AC_ContainFGBase) {
            ((AC_ContainFGBase) getActivity()).setOnKeyDownListener(this);
        }
        // Turns on the base-class EventBus flag; the ET_Clean posts from showRubbishData reach
        // onEventMainThread through it.
        setRegisterEventBus(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflateView(R.layout.fg_clean_rublish_list, container);
        view = setupContentView(view, "");
        // Order matters: the arguments and adapter must exist before loadAppInfos can call
        // showRubbishData synchronously with cached data.
        initViews();
        loadAppInfos();
        return view;
    }

    @Override
    public void onDestroy() {
        // A load still running when the screen goes never reaches the dismiss in showRubbishData.
        ProgressDialogUtil.dismiss();
        super.onDestroy();
    }

    /**
     * Expects a non-null list and empty titles, groups, cacheItems and fileItems, since it only
     * appends. It may run on the worker thread or the UI thread.
     */
    protected void showRubbishData(List<BN_AppInfo> temp) {

        // Posted before the alive check. ThreadMode.MAIN delivers it on the main thread even when
        // this runs on the worker thread.
        EventBus.getDefault().post(new ET_Clean(ET_Clean.TASKID_SHOW_CLEAN_BTN));
        if (!isActivityAlive()) return;


        if (speedMode) {
            // Divides before multiplying, so the result is truncated per app. For example,
            // 5,000,000 bytes over 20 apps gives 250,000 × 10 = 2,500,000. An empty list divides
            // by 1.
            long totalRublish = (VipUtil.getMemoryRubbish(getActivity()) / Math.max(temp.size(), 1)) * 10;
            String[] list = getResources().getStringArray(R.array.rublish_speed_list);
            for (int i = 0; i < list.length; i++) {
                String title = list[i];
                BN_RublishTitle item = new BN_RublishTitle();
                item.setTitle(title);
                // Only the first title gets a size; the other titles in the speed array keep the
                // BN_RublishTitle default.
                if (i == 0)
                    item.setTotalSize(totalRublish);
                item.setSelect(true);
                this.titles.add(item);
            }
            List<BN_AppInfo> result = temp;
            // Caps the group at the first ten apps. subList is a view of temp, not a copy.
            if (temp.size() > 10) {
                result = temp.subList(0, 10);
            }
            long apkTotal = 0;
            for (BN_AppInfo info : result) {
                apkTotal += info.getApkSize();
            }
            // Scales each app so the copies sum to about totalRublish. For example, apps of 30 and
            // 70 MB with totalRublish 10 MB give a rate of 0.1, so 3 and 7 MB.
            float rate = totalRublish * 1f / apkTotal;
            for (BN_AppInfo info : result) {
                BN_AppInfo info2 = new BN_AppInfo();
                info2.setIcon(info.getIcon());
                info2.setApkFile(info.getApkFile());
                info2.setAppName(info.getAppName());
                info2.setPackageName(info.getPackageName());
                info2.setLastUpdateTime(info.getLastUpdateTime());
                info2.setApkSize((long) (info.getApkSize() * rate));
                info2.setSelected(true);
                cacheItems.add(info2);
            }
            groups.add(cacheItems);
        } else {//清理垃圾界面
            long apkTotal = 0;
            for (BN_AppInfo info : temp) {
                apkTotal += info.getApkSize();
            }
            List<BN_AppInfo> fileapk = new ArrayList<>();
            // Each APK found on storage becomes a selected entry. Long.parseLong throws
            // NumberFormatException if mFileSize is not a decimal number.
            List<FileItem> files = FileScanUtils.scanApkFiles(getActivity());
            long filapkTotal = 0;
            for (FileItem info : files) {
                BN_AppInfo info2 = new BN_AppInfo();
                info2.setSelected(true);
                info2.setId(info.mFileId);
                info2.setIcon(getResources().getDrawable(R.drawable.icon_install_apk));
                info2.setAppName(info.mFileName);
                info2.setApkFile(info.mFilePath);
                info2.setApkSize(Long.parseLong(info.mFileSize));
                filapkTotal += info2.getApkSize();
                fileapk.add(info2);
            }
            // Uses min(size, 10). For 4 apps, (memory / 4) × 4 is about the whole memory figure;
            // for 20 apps it is half of it.
            int rublishCount = temp.size() < 10 ? temp.size() : 10;
            long totalRublish = (VipUtil.getMemoryRubbish(getActivity()) / Math.max(temp.size(), 1)) * rublishCount;
            //临时文件
            long temp_rublish = VipUtil.getTempFileSize();

            // A size of 0 from the arguments is treated as "not supplied", so a real zero also
            // triggers the VipUtil query.
            if (cacheSize == 0) {
                cacheSize = VipUtil.getCacheSize();
            }
            if(adSize==0){
                adSize=VipUtil.getAdRubbishSize(getActivity());
            }

            String[] list = getResources().getStringArray(R.array.rublish_list);
            for (int i = 0; i < list.length; i++) {
                String title = list[i];
                BN_RublishTitle item = new BN_RublishTitle();
                item.setTitle(title);
                // Title index i pairs with group index i below: 0 memory, 1 temp files, 2
                // installed-app cache, 3 APK files, 4 the size from adSize.
                if (i == 0)
                    item.setTotalSize(totalRublish);
                else if (i == 1)
                    item.setTotalSize(temp_rublish);
                else if (i == 2)
                    item.setTotalSize(cacheSize);
                else if (i == 3)
                    item.setTotalSize(filapkTotal);
                else if (i == 4)
                    item.setTotalSize(adSize);
                item.setSelect(true);
                this.titles.add(item);
            }

            BN_AppInfo temp_info = new BN_AppInfo();
            temp_info.setAppName("临时文件");
            // Splits temp_rublish by the ratio. With a ratio of 0.6 and 1000 bytes, the temp entry
            // gets 600 and the empty entry 400; each is truncated to long.
            float rate = VipUtil.getTempFileRatio();
            temp_info.setApkSize((long) ((rate) * temp_rublish));
            temp_info.setIcon(getResources().getDrawable(R.drawable.icon_temp_file));
            temp_info.setSelected(true);
            BN_AppInfo empty_info = new BN_AppInfo();
            empty_info.setAppName("空文件");
            empty_info.setApkSize((long) ((1 - rate) * temp_rublish));
            empty_info.setIcon(getResources().getDrawable(R.drawable.icon_empty_file));
            empty_info.setSelected(true);
            fileItems.add(temp_info);
            fileItems.add(empty_info);

            // Only the first ten apps feed the memory group, the same cap the speed branch
            // applies.
            if (temp.size() > 10) {
                buildCacheGroup(temp.subList(0, 10),totalRublish);
            } else {
                buildCacheGroup(temp, totalRublish);
            }
            // Rewrites the sizes on the passed BN_AppInfo objects themselves, unlike
            // buildCacheGroup, which makes copies. The group then sums to about cacheSize.
            rate = cacheSize * 1f / apkTotal;
            for (BN_AppInfo info : temp) {
                info.setApkSize((long) (info.getApkSize() * rate));
                info.setSelected(true);
            }


            // onClick reads groups.get(3) as the APK file group, so this order must stay in step
            // with the title mapping above.
            groups.add(cacheItems);
            groups.add(fileItems);
            groups.add(temp);
            groups.add(fileapk);
            groups.add(new ArrayList<>());
        }

        // Adapter changes and group expansion must happen on the UI thread. The refresh event then
        // fills the size labels, and the dialog is closed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rubbishAdapter.setTitles(titles);
                rubbishAdapter.setGroups(groups);
                rubbishAdapter.notifyDataSetChanged();
                for (int i = 0; i < rubbishAdapter.getGroupCount(); i++) {
                    mLvRublish.expandGroup(i);
                }
                EventBus.getDefault().post(new ET_Clean(ET_Clean.TASKID_REFRESH_SELECT_SIZE));
                ProgressDialogUtil.dismiss();
            }
        });
    }

    /**
     * Appends to cacheItems scaled copies of the given apps whose sizes sum to about totalRublish,
     * each truncated to long. The input objects are not modified.
     */
    protected void buildCacheGroup(List<BN_AppInfo> temp,long totalRublish){
        long apkTotal = 0;
        for (BN_AppInfo info : temp) {
            apkTotal += info.getApkSize();
        }


        float rate = totalRublish * 1f / apkTotal;
        for (BN_AppInfo info : temp) {
            BN_AppInfo info2 = new BN_AppInfo();
            info2.setIcon(info.getIcon());
            info2.setApkFile(info.getApkFile());
            info2.setAppName(info.getAppName());
            info2.setPackageName(info.getPackageName());
            info2.setLastUpdateTime(info.getLastUpdateTime());
            info2.setApkSize((long) (info.getApkSize() * rate));
            info2.setSelected(true);

            cacheItems.add(info2);
        }
    }

    /**
     * The back button goes to the main screen in speed mode and otherwise closes the host
     * activity. The clean button sums every selected item across all groups.
     */
    @OnClick({R.id.ll_back, R.id.tv_clean_result})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                if (speedMode) {
                    NavigationUtils.backToMain(getActivity(), 7);
                } else {
                    finishActivity();
                }
                break;
            case R.id.tv_clean_result:
                // This local shadows the field and reads the adapter's current lists, which carry
                // the user's selection state.
                List<List<BN_AppInfo>> groups = rubbishAdapter.getGroups();
                long totalSize = 0;
                for (List<BN_AppInfo> group : groups) {
                    for (BN_AppInfo info : group) {
                        if (info.isSelected()) {
                            totalSize += info.getApkSize();
                        }
                    }
                }

                // With nothing selected, the total is 0 and only a toast is shown.
                if (totalSize > 0) {
                    if (speedMode) {
                        this.startActivity(AC_ContainFGBase.createIntent(this.getActivity(), FG_CleanRublishing.class.getName(), "", FG_CleanRublishing.buildArgs(3, 100)));
                    } else {
                        // Index 3 holds the APK files in normal mode. Only the selected ones are
                        // passed on, so they can be located again by id and path.
                        List<BN_AppInfo> temp = groups.get(3);
                        ArrayList<FileItem> files = new ArrayList<>();
                        for (BN_AppInfo info : temp) {
                            if (info.isSelected()) {
                                FileItem item = new FileItem();
                                item.mFileId = info.getId();
                                item.mFilePath = info.getApkFile();
                                // The size goes back into the decimal string form that
                                // showRubbishData parsed with Long.parseLong.
                                item.mFileSize = "" + info.getApkSize();
                                files.add(item);
                            }
                        }
                        this.startActivity(AC_ContainFGBase.createIntent(this.getActivity(), FG_CleanRublishing.class.getName(), "", FG_CleanRublishing.buildCleanArgs(0, totalSize, files)));
                    }
                    // The list screen closes after launching FG_CleanRublishing, so back from
                    // there does not return here.
                    finishActivity();
                } else {
                    ToastUtil.show(BaseApplication.getContext(), "请选择要清理的文件");
                }
                break;
        }
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (speedMode) {
                NavigationUtils.backToMain(getActivity(), 7);
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    @Override
    public ViewGroup getPinnedHeader() {
        return null;
    }

    @Override
    public void updatePinnedHeader(ViewGroup headerView, final int firstVisibleGroupPos) {

    }

    @Override
    public void onLayoutChanged(int l, int t, int r, int b) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_Clean entity) {
        if (entity.taskId == ET_Clean.TASKID_REFRESH_SELECT_SIZE) {
            rubbishAdapter.updateSelectState();
            List<List<BN_AppInfo>> groups = rubbishAdapter.getGroups();
            long totalSize = 0;
            long totalSelectSize = 0;
            for (List<BN_AppInfo> group : groups) {
                for (BN_AppInfo info : group) {
                    if (info.isSelected())
                        totalSelectSize += info.getApkSize();
                    totalSize += info.getApkSize();
                }
            }
            // formatSize is expected to return "number unit". For example, "12.5 MB" gives
            // "12.5MB" for the hint texts, and split(" ") gives "12.5" and "MB" for the two total
            // labels.
            String strTotalSelectSize = VipUtil.formatSize(getActivity(), totalSelectSize);
            strTotalSelectSize = strTotalSelectSize.replace(" ", "");
            String strTotalSize = VipUtil.formatSize(getActivity(), totalSize);
            String[] strings = strTotalSize.split(" ");

            tv_clean_result.setText(getResources().getString(R.string.rublish_hint_6, strTotalSelectSize));
            tv_select_size.setText(getResources().getString(R.string.rublish_hint_7, strTotalSelectSize));
            tv_total_size.setText(strings[0]);
            tv_total_unit.setText(strings[1]);
        } else if (entity.taskId==ET_Clean.TASKID_SHOW_CLEAN_BTN){
            tv_clean_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when the fragment is attached and the host activity is neither finishing
     * nor destroyed. It guards the scan thread and showRubbishData against a closing screen.
     */
    public boolean isActivityAlive() {
        return !(getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed());
    }

}
