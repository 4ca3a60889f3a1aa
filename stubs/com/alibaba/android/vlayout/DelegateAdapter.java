// Stand-in for vlayout's DelegateAdapter (not served): shows its sub-adapters one after another in
// one RecyclerView; each sub-adapter's view types are kept apart by the adapter's index.
package com.alibaba.android.vlayout;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPES_PER_ADAPTER = 1000;
    private final List<Adapter> adapters = new ArrayList<>();
    /** A change inside a sub-adapter redraws the whole list. */
    private final RecyclerView.AdapterDataObserver forward = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    };

    /**
     * Both arguments are ignored here, unlike vlayout, which hands the adapter's layout helpers to
     * the given layout manager.
     */
    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
    }

    @SuppressWarnings("unchecked")
    public void setAdapters(List<Adapter> list) {
        for (Adapter adapter : adapters) {
            adapter.unregisterAdapterDataObserver(forward);
        }
        adapters.clear();
        if (list != null) {
            adapters.addAll(list);
        }
        for (Adapter adapter : adapters) {
            adapter.registerAdapterDataObserver(forward);
        }
        notifyDataSetChanged();
    }

    /** The sub-adapter index at global position and the position inside it. */
    private int[] find(int position) {
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < count) {
                return new int[]{i, position};
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = find(position);
        return at[0] * TYPES_PER_ADAPTER + adapters.get(at[0]).getItemViewType(at[1]);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return adapters.get(viewType / TYPES_PER_ADAPTER).onCreateViewHolder(parent, viewType % TYPES_PER_ADAPTER);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = find(position);
        // Only onBindViewHolder is called here; vlayout also calls onBindViewHolderWithOffset,
        // which this stub never reaches.
        adapters.get(at[0]).onBindViewHolder(holder, at[1]);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();

        public void onBindViewHolderWithOffset(VH holder, int position, int offsetTotal) {
        }
    }
}
