package com.melnetec.superclean.activity.box;

import com.common.android.library_common.util_ui.AC_ContainFGBase;

/** A fragment host like AC_ContainFGBase that App's hot-start rule leaves out (no relaunch through the splash). */
public class DetailActivity extends AC_ContainFGBase {
}
