// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.app;

import androidx.fragment.app.Fragment;

public class AppManagerListFragment extends Fragment {

    public static AppManagerListFragment newInstance() {
        return new AppManagerListFragment();
    }
}
