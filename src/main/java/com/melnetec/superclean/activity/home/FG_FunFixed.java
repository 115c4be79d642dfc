/*
 * Shows one row per permission and keeps every state current by calling refresh on resume and
 * whenever a grant flow returns. The row index, the STORAGE..NOTICE constants and the
 * settings_fix_names and settings_fix_descs arrays share one order, because refresh and fix take
 * the row index as the item. fix starts the flow for a single item, and fixFirstMissing walks the
 * items in order, so repeated taps of 一键修复 work down the list one item at a time.
 */
package com.melnetec.superclean.activity.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.common.android.library_common.fragment.FG_BtBase;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.main.OpenDocumentTreeGuideActivity;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.utils.PermissionUtil;
import com.melnetec.superclean.utils.StorageHelper;
import com.melnetec.superclean.utils.VipUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * The permissions the features need (storage, Android/data, app list, notifications), each with
 * its state and a button to grant it. Opened from the home's fix icon (fromMenu false) it also
 * offers "一键修复", which grants the first one missing.
 */
public class FG_FunFixed extends FG_BtBase {
    /**
     * Row positions. isFixed treats every value above APP_LIST as NOTICE.
     */
    private static final int STORAGE = 0, DATA = 1, APP_LIST = 2, NOTICE = 3;
    /**
     * The percent-encoded document-tree URI of primary storage's Android/data folder, given to the
     * picker as its starting place.
     */
    private static final String DATA_TREE = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata";

    @BindView(R.id.ll_rows)
    LinearLayout llRows;
    @BindView(R.id.tv_fix_all)
    View tvFixAll;

    /**
     * Both launchers are registered as field initializers, because the Activity Result API
     * requires registration before the fragment is created.
     */
    private final ActivityResultLauncher<String[]> permissions = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult);
    private final ActivityResultLauncher<Uri> dataTree = registerForActivityResult(
            new ActivityResultContracts.OpenDocumentTree(), uri -> {
                if (uri != null) {
                    // Persisting the read grant lets access to the chosen tree outlast this
                    // process. A cancelled picker gives null and only refreshes.
                    requireContext().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                refresh();
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateView(R.layout.fg_fun_fixed, container);
        String[] names = getResources().getStringArray(R.array.settings_fix_names);
        String[] descs = getResources().getStringArray(R.array.settings_fix_descs);
        for (int i = 0; i < names.length; i++) {
            View row = inflater.inflate(R.layout.item_fun_fixed, llRows, false);
            ((TextView) row.findViewById(R.id.tv_name)).setText(names[i]);
            ((TextView) row.findViewById(R.id.tv_desc)).setText(descs[i]);
            int item = i;
            row.findViewById(R.id.tv_state).setOnClickListener(v -> fix(item));
            llRows.addView(row);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private boolean isFixed(int item) {
        switch (item) {
            case STORAGE:
                // Storage counts as granted only when both read and write are granted.
                return granted(Manifest.permission.READ_EXTERNAL_STORAGE) && granted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            case DATA:
                return StorageHelper.INSTANCE.hasDataAccessPermission(requireContext());
            case APP_LIST:
                return PermissionUtil.INSTANCE.hasAppListPermission(requireContext());
            default:
                return NotificationManagerCompat.from(requireContext()).areNotificationsEnabled();
        }
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void fix(int item) {
        if (item == STORAGE) {
            permissions.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else if (item == DATA) {
            // Opens the folder picker at the Android/data tree, then starts
            // OpenDocumentTreeGuideActivity.
            dataTree.launch(DocumentFile.fromTreeUri(requireContext(), Uri.parse(DATA_TREE)).getUri());
            startActivity(new Intent(requireContext(), OpenDocumentTreeGuideActivity.class));
        } else if (item == NOTICE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.launch(new String[]{Manifest.permission.POST_NOTIFICATIONS});
        } else {
            PermissionUtil.INSTANCE.openAppListSettings(getContext());
        }
    }

    /** A refused runtime permission is then granted on the app's settings page. */
    private void onPermissionsResult(Map<String, Boolean> result) {
        // Any refusal in the batch opens the page through openAppListSettings, for example write
        // refused while read was granted.
        if (result.containsValue(false)) {
            PermissionUtil.INSTANCE.openAppListSettings(getContext());
        }
        refresh();
    }

    @OnClick(R.id.tv_fix_all)
    void fixFirstMissing() {
        // With storage granted but Android/data missing, a tap opens the folder picker and stops
        // there.
        for (int i = STORAGE; i <= NOTICE; i++) {
            if (!isFixed(i)) {
                fix(i);
                return;
            }
        }
    }

    /** Redraws the states; the home hides its fix icon (task 609) once all are granted. */
    private void refresh() {
        for (int i = 0; i < llRows.getChildCount(); i++) {
            TextView state = llRows.getChildAt(i).findViewById(R.id.tv_state);
            boolean fixed = isFixed(i);
            state.setText(fixed ? R.string.settings_fixed : R.string.settings_to_fix);
            state.setEnabled(!fixed);
        }
        // fromMenu defaults to true when there are no arguments or no key. The fix-all button
        // shows only when the arguments set it false and VipUtil.isAllFixed is false.
        boolean fromMenu = getArguments() == null || getArguments().getBoolean("fromMenu", true);
        tvFixAll.setVisibility(fromMenu || VipUtil.isAllFixed() ? View.GONE : View.VISIBLE);
        // Posted on every refresh, whether or not any state changed.
        EventBus.getDefault().post(new ET_Clean(609));
    }
}
