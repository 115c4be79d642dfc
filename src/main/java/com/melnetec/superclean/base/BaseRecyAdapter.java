/*
 * Generic RecyclerView adapter: onCreateViewHolder inflates the subclass's row layout into a
 * BaseViewHolder, and onBindViewHolder hands the item at that position to bindItem. The list is
 * held by reference, so callers that change it must notify the adapter themselves.
 */
package com.melnetec.superclean.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list the caller keeps: each row is inflated from getItemLayout and
 * filled by bindItem.
 */
public abstract class BaseRecyAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    protected List<T> mData;

    public BaseRecyAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    /**
     * The view type is passed in so subclasses that override getItemViewType can return a
     * different layout for each kind of row.
     */
    protected abstract int getItemLayout(ViewGroup parent, int viewType);

    protected abstract void bindItem(BaseViewHolder holder, T item, int position);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(getItemLayout(parent, viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindItem(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return mData == null ? 0 : mData.size();
    }
}
