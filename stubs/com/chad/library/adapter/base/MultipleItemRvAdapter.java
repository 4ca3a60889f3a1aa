// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x: an adapter whose item types are drawn by registered providers.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    private SparseArray<BaseItemProvider> mItemProviders;
    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(@Nullable List<T> data) {
        super(data);
    }

    /** Registers the providers; call it from the subclass constructor. */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
        mItemProviders = mProviderDelegate.getItemProviders();
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? getViewType(item) : -255;
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseItemProvider provider = mItemProviders.get(viewType);
        if (provider == null) {
            throw new IllegalStateException("no ItemProvider registered for viewType " + viewType);
        }
        provider.mContext = parent.getContext();
        V holder = createBaseViewHolder(parent, provider.layout());
        // As the library does: with no item click listener on the adapter, a row's click goes to its provider. It is
        // bound once, when the row is made, so a handler that the provider's convert sets on the row stays.
        if (getOnItemClickListener() == null) {
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition() - getHeaderLayoutCount();
                if (position >= 0) {
                    provider.onClick(holder, mData.get(position), position);
                }
            });
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(@NonNull V helper, T item) {
        BaseItemProvider provider = mItemProviders.get(helper.getItemViewType());
        provider.mContext = helper.itemView.getContext();
        provider.mData = mData;
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        provider.convert(helper, item, position);
    }
}
