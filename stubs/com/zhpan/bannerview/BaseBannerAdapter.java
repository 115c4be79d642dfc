// Stand-in for BannerViewPager 3.x's adapter (com.zhpan.bannerview.BaseBannerAdapter): subclasses give
// the page layout (it must be match_parent) and bind each page; in loop mode the pages repeat.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    private static final int LOOP_ROUNDS = 500;
    protected List<T> mList = new ArrayList<>();
    private boolean canLoop;

    void setData(List<T> data, boolean canLoop) {
        mList = new ArrayList<>(data);
        this.canLoop = canLoop;
        notifyDataSetChanged();
    }

    public int getListSize() {
        return mList.size();
    }

    @Override
    public int getItemCount() {
        return canLoop && mList.size() > 1 ? mList.size() * LOOP_ROUNDS : mList.size();
    }

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        int page = position % mList.size();
        bindData(holder, mList.get(page), page, mList.size());
    }

    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public abstract int getLayoutId(int viewType);
}
