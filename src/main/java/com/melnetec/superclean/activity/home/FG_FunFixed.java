// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.home;

import androidx.fragment.app.Fragment;

public class FG_FunFixed extends Fragment {
}
