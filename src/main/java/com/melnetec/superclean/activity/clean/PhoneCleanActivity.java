/*
 * Hosts the phone clean flow in one container view, swapping a scan fragment, a rubbish list
 * fragment and a cleaning animation fragment into R.id.frame_content and tracking the visible one
 * in currentFragment. onCreate asks CleanManager whether a scan is needed and shows either the
 * scan or the list; the scan fragment and other callers then move the flow on through
 * showRubbishFragment and startCleanAnimation. Back presses and the exit dialog are routed by the
 * type of currentFragment. The dialog's continue path either starts cleaning for VIP users or
 * opens the payment screen, whose result comes back through onActivityResult with request code
 * 10111.
 */
package com.melnetec.superclean.activity.clean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_ui.AC_Base;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.customview.ConfirmDialog;
import com.melnetec.superclean.customview.ConfirmDialogListener;
import com.melnetec.superclean.manager.CleanManager;
import com.melnetec.superclean.utils.DialogUtils;
import com.melnetec.superclean.utils.EventReporter;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.melnetec.superclean.utils.VipUtil;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class PhoneCleanActivity extends AC_Base {
    private static final String EXTRA_RUBBISH_SIZE = "extra_rubbish_size";
    public static final String EXTRA_TYPE = "extra_type";

    private static final int MODE_SCAN = 0;
    private static final int MODE_RUBBISH = 1;
    private static final int MODE_RESULT = 2;

    /**
     * The fragment last put into frame_content. onBackPressed and the payment callback branch on
     * its runtime type, so every replace must also update this field.
     */
    private Fragment currentFragment;
    /**
     * Kept in a field so the listener callbacks can dismiss the same dialog they belong to.
     */
    private ConfirmDialog confirmDialog;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, PhoneCleanActivity.class));
    }

    public static void launchFromHome(Context context) {
        context.startActivity(new Intent(context, PhoneCleanActivity.class));
    }

    public static void launchFromShortcut(Context context) {
        context.startActivity(new Intent(context, PhoneCleanActivity.class));
    }

    /**
     * 判断该Activity实例是否为PhoneCleanActivity
     */
    public static boolean isPhoneCleanActivity(@Nullable Activity activity) {
        return activity instanceof PhoneCleanActivity;
    }

    /**
     * Plays the slide-out-right exit animation, which has to be set right after super.finish for
     * the system to apply it to this transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.page_out_right);
    }

    public void showExitConfirmDialog() {
        StatisticsUtil.onEvent("one_click_clear_detail_page_quit");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String sizeStr = VipUtil.formatSize(this.activity, CleanManager.Companion.getInstance().getRubbishSize());
        spannableStringBuilder.append(sizeStr).append("垃圾未清理，垃圾过多会造成手机卡顿");
        // Colors only the size prefix. The span runs from 0 to sizeStr.length(), so a
        // six-character size string tints characters 0 to 5 and leaves the warning text in the
        // default color.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ColorSerious)), 0, sizeStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        confirmDialog = new ConfirmDialog(this)
                .setTitle("确认要退出吗？")
                .setMessage(spannableStringBuilder)
                .setConfirmText("确认退出")
                .setCancelText("继续清理")
                .setListener(new ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        confirmDialog.dismiss();
                        StatisticsUtil.onEvent("one_click_clear_detail_page_confirm_quit");
                        StatisticsUtil.onEvent(StatisticsUtil.EVENT_CONFIRM_QUIT);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                        StatisticsUtil.onEvent("one_click_clear_detail_page_go_clean");
                        StatisticsUtil.onEvent(StatisticsUtil.EVENT_GO_CLEAN);
                        EventReporter.onEvent("one_clean_rubbish_click");
                        // Non-VIP users are sent to payment instead of cleaning. Request code
                        // 10111 and the extra from=2 mark this path, and onActivityResult picks it
                        // up again on success.
                        if (!VipUtil.isVip()) {
                            Intent intent = new Intent(PhoneCleanActivity.this, ChoosePayActivity.class);
                            intent.putExtra("from", 2);
                            startActivityForResult(intent, 10111);
                        } else {
                            // A rubbish size of 0 means nothing is selected, so cleaning is not
                            // started and a toast is shown instead.
                            if (CleanManager.Companion.getInstance().getRubbishSize() > 0) {
                                startCleanAnimation(CleanManager.Companion.getInstance().getRubbishSize());
                            } else {
                                ToastUtil.show(PhoneCleanActivity.this, "未选择清理目标");
                            }
                        }
                    }
                });
        confirmDialog.show();
    }

    public void startCleanAnimation(long cleanSize) {
        StatisticsUtil.onEvent("one_click_clear_animation_process");
        currentFragment = PhoneCleaningFragment.newInstance(cleanSize);
        // commitAllowingStateLoss lets the swap happen even after state was saved, but the swap
        // may then be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, currentFragment).commitAllowingStateLoss();
    }

    public void showRubbishFragment() {
        currentFragment = PhoneRubbishFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, currentFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付成功
        if (requestCode == 10111 && data != null && Objects.equals(data.getStringExtra("payStatus"), "success")) {
            // Runs only for the payment request started from onCancel, and only when the payStatus
            // extra is success. CleanManager is told first. The success dialog's callback then
            // refreshes the rubbish list if that list is still the visible fragment.
            CleanManager.Companion.getInstance().onPaySuccess();
            DialogUtils.INSTANCE.showVipPaySuccess(this, com.melnetec.superclean.base.CleanManager.getInstance().getUser(), new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    if (currentFragment instanceof PhoneRubbishFragment) {
                        ((PhoneRubbishFragment) currentFragment).refreshData();
                    }
                    return null;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled only for the list and result fragments. While the scan or cleaning
        // animation fragment is shown, the press is ignored and the activity stays open.
        if (currentFragment instanceof PhoneRubbishFragment) {
            showExitConfirmDialog();
        } else if (currentFragment instanceof PhoneCleanResultFragment) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        StatisticsUtil.onEvent("one_click_clear_detail_page");
        overridePendingTransition(R.anim.page_in_right, R.anim.no_anim);
        // When CleanManager reports that no scan is needed, the rubbish list is shown directly.
        if (CleanManager.Companion.getInstance().needScan()) {
            currentFragment = PhoneCleanScanFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, currentFragment).commitAllowingStateLoss();
        } else {
            showRubbishFragment();
        }
    }
}
