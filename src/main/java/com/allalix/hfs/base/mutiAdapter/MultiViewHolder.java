/*
 * Base view holder for MultiTypeAdapter items that keeps the helper that created it and, once
 * setAdapter is called, the owning adapter, which is null until then. Subclasses fill the view for
 * one data item in bind.
 */
package com.allalix.hfs.base.mutiAdapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 说明：多类型adapter，viewHodler
 */
public abstract class MultiViewHolder<T> extends RecyclerView.ViewHolder {
    public MultiTypeHelper helper;
    public MultiTypeAdapter adapter;

    public MultiViewHolder(View itemView, MultiTypeHelper helper) {
        super(itemView);
        this.helper = helper;
    }

    public abstract void bind(T data);

    public MultiTypeHelper getHelper() {
        return helper;
    }

    public MultiTypeAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(MultiTypeAdapter<T> adapter) {
        this.adapter = adapter;
    }
}
