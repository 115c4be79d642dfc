/*
 * Hosts the app-manager list fragment in a single frame, slides in from the right on open and out
 * to the right on finish, and logs a page event when created.
 */
package com.melnetec.superclean.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.common.android.library_common.util_ui.AC_Base;
import com.melnetec.superclean.R;
import com.melnetec.superclean.utils.AppLaunchUtil;
import com.melnetec.superclean.utils.StatisticsUtil;

/**
 * Description：手机应用管理界面
 */
public class PhoneAppManagerActivity extends AC_Base
{
    private Fragment fragment;
    private long startTime;

    public static void start(Context context)
    {
        Intent intent = new Intent(context, PhoneAppManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * instanceof is false for null, so a null argument returns false.
     */
    public static boolean isPhoneAppManager(@Nullable final Activity object)
    {
        return object instanceof PhoneAppManagerActivity;
    }

    @Override
    public void finish()
    {
        // The transition is set after super.finish so the exit slide replaces the default close
        // animation.
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.page_out_right);
    }

    public void showFragment()
    {
        fragment = AppManagerListFragment.newInstance();
        // replace keeps at most one fragment in the frame if this is called again.
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        StatisticsUtil.onEvent("one_click_clear_detail_page");
        startTime = AppLaunchUtil.recordStartTime(this);

        //动画
        overridePendingTransition(R.anim.page_in_right, R.anim.no_anim);

        showFragment();
    }
}
