/*
 * Reuses the file manager layout as an app list. onCreateView hides the bulk-delete button, sets
 * the title and empty text, and binds an adapter over apps. onResume scans the installed apps on a
 * new thread and swaps the result into apps on the main thread. apps is changed only inside
 * view.post, so the adapter never sees a half-filled list.
 */
package com.melnetec.superclean.activity.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseRecyAdapter;
import com.melnetec.superclean.base.BaseViewHolder;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.utils.DateUtil;
import com.melnetec.superclean.utils.VipUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's installed apps, largest first, with size and install time; "卸载" opens the system's
 * uninstall screen. The list is read again on every resume, so an uninstalled app disappears.
 */
public class AppManagerListFragment extends Fragment {

    /**
     * Backing list the adapter reads; it stays the same instance for the fragment's whole life.
     */
    private final List<BN_AppInfo> apps = new ArrayList<>();
    private BaseRecyAdapter<BN_AppInfo> adapter;
    private View view;

    public static AppManagerListFragment newInstance() {
        return new AppManagerListFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.act_file_manager, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.home_app_manager);
        ((TextView) view.findViewById(R.id.tv_empty)).setText(R.string.files_no_app);
        // Back closes the whole host activity, not just this fragment.
        view.findViewById(R.id.iv_back).setOnClickListener(v -> requireActivity().finish());
        view.findViewById(R.id.tv_delete).setVisibility(View.GONE);
        adapter = new BaseRecyAdapter<BN_AppInfo>(getContext(), apps) {
            @Override
            protected int getItemLayout(ViewGroup parent, int viewType) {
                return R.layout.item_file_manager;
            }

            @Override
            protected void bindItem(BaseViewHolder holder, BN_AppInfo app, int position) {
                holder.<ImageView>getView(R.id.iv_icon).setImageDrawable(app.getIcon());
                holder.setText(R.id.tv_name, app.getAppName());
                // The date shown is the package's last update time, so an updated app shows the
                // date of its update.
                holder.setText(R.id.tv_desc, "安装于 " + DateUtil.format(app.getLastUpdateTime(), DateUtil.DATE_PATTERN));
                holder.setText(R.id.tv_size, VipUtil.formatSize(mContext, app.getApkSize()));
                // The shared row layout has a check box meant for files; apps use the uninstall
                // button instead.
                holder.getView(R.id.check_box).setVisibility(View.GONE);
                holder.getView(R.id.tv_uninstall).setVisibility(View.VISIBLE);
                // ACTION_DELETE with a package: URI opens the system uninstall prompt. The list
                // refreshes on the next resume after the prompt closes.
                holder.setOnClickListener(R.id.tv_uninstall, v -> startActivity(
                        new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName()))));
            }
        };
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The context is taken here on the main thread because requireContext throws once the
        // fragment is detached, and the application context outlives this screen.
        Context context = requireContext().getApplicationContext();
        new Thread(() -> {
            List<BN_AppInfo> found = VipUtil.scanInstalledApps(context, null);
            // Sorts by size, largest first: sizes 10, 50 and 30 MB end up as 50, 30, 10.
            Collections.sort(found, (a, b) -> Long.compare(b.getApkSize(), a.getApkSize()));
            view.post(() -> {
                apps.clear();
                apps.addAll(found);
                // The loading view stays visible until the first scan lands; later resumes refresh
                // the list without showing it again.
                view.findViewById(R.id.loading_progress).setVisibility(View.GONE);
                view.findViewById(R.id.tv_empty).setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }
}
