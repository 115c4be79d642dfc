// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.home;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
    }
}
