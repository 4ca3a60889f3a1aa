/*
 * Keeps the rows' items in one list that the adapter owns and reports each change to RecyclerView
 * through notify calls. A bound row looks up its position when it is clicked, and an optional
 * empty view follows the item count through one data observer.
 */
package com.allalix.hfs.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Subclasses create and fill the rows and call
 * super.onBindViewHolder, which makes the row report clicks to the OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final Context context;
    /** Same object as context; subclasses use both names. */
    public final Context mContext;
    public final List<T> dataList = new ArrayList<>();
    /** Same list as dataList; subclasses use both names. */
    public final List<T> mDataList = dataList;
    public OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.mContext = context;
    }

    /**
     * The given items are copied into dataList, so later changes to the caller's list do not show
     * here; null leaves the adapter empty.
     */
    public BaseRecyclerAdapter(Context context, List<T> data) {
        this(context);
        if (data != null) {
            dataList.addAll(data);
        }
    }

    public List<T> getDataList() {
        return dataList;
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Replaces every item and redraws the whole list; null empties it.
     */
    public void setData(List<T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty list returns before notifying, so nothing is redrawn for no change.
     */
    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Positions out of range are ignored instead of throwing; a valid removal animates only that
     * row.
     */
    public void removeItem(int position) {
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, because rows after a
                // removeItem shift without being bound again; NO_POSITION, while a row is being
                // removed, drops the click.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, adapterPosition);
                }
            }
        });
    }

    /** Shown instead of the list while it has no items. */
    public View emptyView;

    public void setEmptyView(View view) {
        // The observer is registered only the first time; later calls just swap the view. For
        // example, setEmptyView(a) then setEmptyView(b) keeps one observer, which now updates b.
        if (emptyView == null) {
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    updateEmptyView();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    updateEmptyView();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    updateEmptyView();
                }
            });
        }
        emptyView = view;
        // Applied at once, because the list may already be empty or full before any change is
        // notified.
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** Older name of OnItemClickListener. */
    public interface ItemClickListener extends OnItemClickListener {
    }
}
