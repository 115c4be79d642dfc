// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.clean;

import androidx.fragment.app.Fragment;

public class PhoneRubbishFragment extends Fragment {

    public static PhoneRubbishFragment newInstance() {
        return new PhoneRubbishFragment();
    }

    public void refreshData() {
    }
}
