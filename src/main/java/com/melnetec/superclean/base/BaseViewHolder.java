/*
 * Row holder that caches child views by id in a SparseArray, so repeated binds of a recycled row
 * skip findViewById. The setters are shortcuts that fetch the cached view and set one property.
 */
package com.melnetec.superclean.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for BaseRecyAdapter; looks views up by id once and caches them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with a ClassCastException
        // where the caller uses the result, not here.
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        // The type argument is given explicitly because the result is used at once, with no
        // assignment to infer the type from.
        this.<TextView>getView(viewId).setText(text);
    }

    /**
     * Drops the listener of the row this view showed before, so the state change is not written
     * into that row's item; binders attach the current row's listener after this call.
     */
    public void setChecked(int viewId, boolean checked) {
        CompoundButton button = getView(viewId);
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
    }

    public void setImageResource(int viewId, int resId) {
        this.<ImageView>getView(viewId).setImageResource(resId);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
