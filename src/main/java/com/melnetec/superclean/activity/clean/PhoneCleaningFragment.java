// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.clean;

import androidx.fragment.app.Fragment;

public class PhoneCleaningFragment extends Fragment {

    public static PhoneCleaningFragment newInstance(long cleanSize) {
        return new PhoneCleaningFragment();
    }
}
