/*
 * Opens FG_FunFixed under the nav_menu_1 title by replacing its launch intent. The replacement
 * happens before super.onCreate, so creation works from the new intent.
 */
package com.melnetec.superclean.activity.setting;

import android.os.Bundle;

import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.home.FG_FunFixed;

/** The permission manager: FG_FunFixed as the drawer's "权限管理" entry opens it. */
public class PermissionActivity extends AC_ContainFGBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIntent(createIntent(this, FG_FunFixed.class.getName(), getString(R.string.nav_menu_1)));
        super.onCreate(savedInstanceState);
    }
}
