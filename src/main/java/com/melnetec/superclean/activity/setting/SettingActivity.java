/*
 * Opens SettingFragment under the menu_setting title. The intent naming it is swapped in before
 * super.onCreate, so creation uses it.
 */
package com.melnetec.superclean.activity.setting;

import android.os.Bundle;

import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.main.SettingFragment;

/** The settings page: the mine tab's rows (SettingFragment) under a "设置" title bar. */
public class SettingActivity extends AC_ContainFGBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIntent(createIntent(this, SettingFragment.class.getName(), getString(R.string.menu_setting)));
        super.onCreate(savedInstanceState);
    }
}
