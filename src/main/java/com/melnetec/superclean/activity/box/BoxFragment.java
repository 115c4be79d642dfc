// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.box;

import androidx.fragment.app.Fragment;

public class BoxFragment extends Fragment {
}
