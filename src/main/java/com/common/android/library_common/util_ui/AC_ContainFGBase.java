/*
 * Generic container screen: createIntent packs a fragment class name, a title and optional
 * arguments into extras. onCreate reads them back to set up the title bar and add that fragment
 * into lib_fl_content. A hosted fragment can register an OnKeyDownListener to see key presses
 * before the default handling.
 */
package com.common.android.library_common.util_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melnetec.superclean.R;

/**
 * Hosts one Fragment, named by class, under a title bar with a back arrow (no bar when the title
 * is empty).
 */
public class AC_ContainFGBase extends AC_Base {

    /**
     * These extra keys are shared by createIntent and onCreate, so changing one side alone breaks
     * the hand-off.
     */
    private static final String EXTRA_FRAGMENT = "lib_fragment_class";
    private static final String EXTRA_TITLE = "lib_title";
    private static final String EXTRA_ARGS = "lib_args";

    private OnKeyDownListener onKeyDownListener;

    public static Intent createIntent(Context context, String fragmentClassName, String title) {
        return createIntent(context, fragmentClassName, title, null);
    }

    /** args become the fragment's arguments. */
    public static Intent createIntent(Context context, String fragmentClassName, String title, Bundle args) {
        Intent intent = new Intent(context, AC_ContainFGBase.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClassName);
        intent.putExtra(EXTRA_TITLE, title);
        if (args != null) {
            intent.putExtra(EXTRA_ARGS, args);
        }
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_contain_fg_base);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (TextUtils.isEmpty(title)) {
            findViewById(R.id.lib_title_bar).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.lib_tv_title)).setText(title);
            findViewById(R.id.lib_iv_back).setOnClickListener(v -> finish());
        }
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // The named class must exist and have a public no-argument constructor, or instantiate
            // throws.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            // When the intent carries no args, the fragment's arguments stay null.
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().add(R.id.lib_fl_content, fragment).commit();
        }
    }

    public void setOnKeyDownListener(OnKeyDownListener listener) {
        onKeyDownListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener only observes the key press; the result still comes from super.
        if (onKeyDownListener != null) {
            onKeyDownListener.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
