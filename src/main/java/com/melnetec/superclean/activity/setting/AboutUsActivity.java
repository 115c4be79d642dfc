/*
 * Replaces its launch intent with one naming FG_AboutUs with an empty title. This happens before
 * super.onCreate, so creation works from the new intent.
 */
package com.melnetec.superclean.activity.setting;

import android.os.Bundle;

import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.melnetec.superclean.activity.home.FG_AboutUs;

/** Hosts FG_AboutUs, which draws its own title bar. */
public class AboutUsActivity extends AC_ContainFGBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIntent(createIntent(this, FG_AboutUs.class.getName(), ""));
        super.onCreate(savedInstanceState);
    }
}
