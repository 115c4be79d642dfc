/*
 * Shows the scan result held by JunkScanManager as expandable groups and routes the clean button
 * to one of four outcomes. refreshData is the only path that fills the list: it runs on setup and
 * on a type-1 ScanEvent, and it shows only the scanning text while CleanManager still needs a
 * scan. Tick changes inside the adapter come back as an ET_Clean event that redraws only the
 * selected size.
 */
package com.melnetec.superclean.activity.clean;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.util_common.ToastUtil;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.activity.home.adapter.RubbishExpandableAdapter;
import com.melnetec.superclean.base.BaseFragment;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.bean.eventtypes.ScanEvent;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.bean.home.BN_RublishTitle;
import com.melnetec.superclean.manager.CleanManager;
import com.melnetec.superclean.manager.JunkScanManager;
import com.melnetec.superclean.utils.VipUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The junk the last scan found, by group, every item ticked at first. The button cleans the
 * ticked junk (non-VIP users go to the purchase page first); with nothing found it closes the page.
 */
public class PhoneRubbishFragment extends BaseFragment {
    /**
     * One icon per junk group, read by the same index as the junk_groups string array and the
     * scan's groups list, so all three must line up.
     */
    private static final int[] GROUP_ICONS = {R.drawable.icon_temp_file, R.drawable.icon_temp_file, R.drawable.icon_temp_file,
            R.drawable.icon_temp_file, R.drawable.icon_empty_file, R.drawable.icon_install_apk};

    @BindView(R.id.lv_rubbish)
    ExpandableListView lvRubbish;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.tv_clean)
    TextView tvClean;

    private RubbishExpandableAdapter adapter;

    public static PhoneRubbishFragment newInstance() {
        return new PhoneRubbishFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_rubbish;
    }

    @Override
    protected void setupContent() {
        // The adapter starts with empty lists and is filled later by refreshData, so setup needs
        // no scan result.
        adapter = new RubbishExpandableAdapter(getActivity(), new ArrayList<>(), new ArrayList<>());
        lvRubbish.setAdapter(adapter);
        refreshData();
    }

    /** Shows the last scan's junk, or waits for the running scan. */
    public void refreshData() {
        // While a scan still has to run, the button is hidden and the list is left as it was.
        // onScanEnd calls this method again when the scan finishes.
        if (CleanManager.Companion.getInstance().needScan()) {
            tvEmpty.setText(R.string.junk_scanning);
            tvClean.setVisibility(View.GONE);
            return;
        }
        JunkScanManager.ScanResult result = JunkScanManager.holder.getInstance().getScanResult();
        String[] names = getResources().getStringArray(R.array.junk_groups);
        List<BN_RublishTitle> titles = new ArrayList<>();
        List<List<BN_AppInfo>> groups = new ArrayList<>();
        // Empty groups are skipped, so adapter positions shift: if the scan's second group is
        // empty, adapter group 1 holds the scan's third group with its name and icon.
        for (int i = 0; i < names.length; i++) {
            List<BN_AppInfo> items = result.groups.get(i);
            if (!items.isEmpty()) {
                BN_RublishTitle title = new BN_RublishTitle();
                title.setTitle(names[i]);
                title.setTitleImageId(GROUP_ICONS[i]);
                title.setTotalSize(JunkScanManager.sizeOf(items, false));
                titles.add(title);
                groups.add(items);
            }
        }
        adapter.setTitles(titles);
        adapter.setGroups(groups);
        // Runs after both titles and groups are set, because it reads them together to set each
        // header's tick.
        adapter.updateSelectState();
        for (int i = 0; i < groups.size(); i++) {
            lvRubbish.expandGroup(i);
        }
        // With no junk, the button stays visible with the junk_done text, and tapping it closes
        // the page.
        tvEmpty.setText(groups.isEmpty() ? getString(R.string.junk_none) : "");
        tvTotal.setText(getString(R.string.junk_found, VipUtil.formatSize(mContext, result.getJunkSize())));
        tvClean.setVisibility(View.VISIBLE);
        showSelectedSize();
        // When takeCleanAfterPay answers true, the clean step runs at once on the rebuilt list, as
        // if the button had been tapped.
        if (CleanManager.Companion.getInstance().takeCleanAfterPay()) {
            onCleanClick();
        }
    }

    private void showSelectedSize() {
        String size = VipUtil.formatSize(mContext, CleanManager.Companion.getInstance().getRubbishSize());
        tvSelect.setText(getString(R.string.rublish_hint_7, size));
        tvClean.setText(adapter.getGroupCount() == 0 ? getString(R.string.junk_done) : getString(R.string.rublish_hint_6, size));
    }

    @OnClick(R.id.tv_clean)
    void onCleanClick() {
        // The cast requires a PhoneCleanActivity host, which starts the purchase page for a result
        // and runs the clean animation.
        PhoneCleanActivity activity = (PhoneCleanActivity) requireActivity();
        long size = CleanManager.Companion.getInstance().getRubbishSize();
        // Checked in order: an empty list closes the page, a zero selected size only shows a
        // toast, a non-VIP user goes to ChoosePayActivity, and only a VIP with a selection starts
        // the clean animation with that size.
        if (adapter.getGroupCount() == 0) {
            activity.finish();
        } else if (size <= 0) {
            ToastUtil.show(activity, "未选择清理目标");
        } else if (!VipUtil.isVip()) {
            Intent intent = new Intent(activity, ChoosePayActivity.class);
            intent.putExtra("from", 2);
            activity.startActivityForResult(intent, 10111);
        } else {
            activity.startCleanAnimation(size);
        }
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        requireActivity().onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanEnd(ScanEvent event) {
        // Only type-1 scan events rebuild the list, and other types are ignored.
        if (event.type == 1) {
            refreshData();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_Clean event) {
        if (event.taskId == ET_Clean.TASKID_REFRESH_SELECT_SIZE) {
            showSelectedSize();
        }
    }
}
