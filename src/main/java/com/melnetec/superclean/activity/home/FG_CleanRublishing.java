// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.melnetec.superclean.bean.FileItem;

import java.util.ArrayList;

public class FG_CleanRublishing extends Fragment {

    public static Bundle buildArgs(int type, int size) {
        return new Bundle();
    }

    public static Bundle buildCleanArgs(int type, long totalSize, ArrayList<FileItem> files) {
        return new Bundle();
    }
}
